/*
 * Collects a mobile number and acts as the view half of a presenter pair. On Proceed it checks
 * connectivity, builds a LoginRegisterPersenterImpl with this activity as both context and view,
 * and hands it the typed number and the stored new-login flag. The presenter answers through the
 * LoginRegisterView callbacks. Validation errors shake the inline error text, the old flow routes
 * on the reply's next_step, and the new flow stores the client id and opens OTP verification. Each
 * route forward also finishes this screen.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsano.R;
import com.obsano.model.LoginRegisterPersenterImpl;
import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.login_register.LoginOrRegister;
import com.obsano.presenter.LoginRegisterPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.LoginRegisterView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginRegister extends AppCompatActivity implements LoginRegisterView, View.OnClickListener {

    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgBackBtn, imgTableNumber, imgGiftIcon, imgSearchMenuIcon, imgLoginOrLogout;

    private TextView txtToolbarTitle, txtLoginLater;

    /**
     * A new presenter is built on every Proceed tap, so no presenter state carries over between
     * attempts.
     */
    private LoginRegisterPresenter loginRegisterPresenter;

    private EditText etEnterMobile;
    private Button btnProceed, btnLoginLater;

    private TextView txtLoginErr;
    private PreferenceStorage preferenceStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The layout supplies its own toolbar, so the framework action bar is hidden.
        getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(this);
        setCustomToolBar();

        init();
    }

    private void setCustomToolBar() {
        layoutCustomToolbarLayout = (LinearLayout) findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn = (ImageView) findViewById(R.id.imgBackBtn);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        imgTableNumber = (ImageView) findViewById(R.id.imgTableNumber);
        imgGiftIcon = (ImageView) findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = (ImageView) findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = (ImageView) findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = (TextView) findViewById(R.id.txtLoginLater);

        imgBackBtn.setVisibility(View.VISIBLE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        imgTableNumber.setVisibility(View.GONE);
        imgGiftIcon.setVisibility(View.GONE);
        imgSearchMenuIcon.setVisibility(View.GONE);
        imgLoginOrLogout.setVisibility(View.GONE);
        txtLoginLater.setVisibility(View.GONE);

        layoutCustomToolbarLayout.setVisibility(View.VISIBLE);


        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txtToolbarTitle.setText(getString(R.string.loginPageTitle));
    }


    @Override
    public void onBackPressed() {
        // The keypad is also hidden on the way out; getCurrentFocus is null when no view holds
        // focus, hence the check before using its window token.
        super.onBackPressed();
        // Hide Softkeypad
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }


    private void init() {
        etEnterMobile = (EditText) findViewById(R.id.etEnterMobile);
        txtLoginErr = (TextView) findViewById(R.id.txtLoginErr);

        btnProceed = (Button) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);

        btnLoginLater = (Button) findViewById(R.id.btnLoginLater);
        btnLoginLater.setOnClickListener(this);

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        try {
            etEnterMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (InflateException e) {
            Toast.makeText(this, "" + e.getLocalizedMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void MobileFieldEmpty() {
        // This callback handles an empty number: it sets the resource message and plays the
        // ConstantMethods.shakeView animation so that the change is noticed.
        txtLoginErr.setText(getString(R.string.errEnterMobile));
        txtLoginErr.startAnimation(ConstantMethods.shakeView(this));
    }

    @Override
    public void MobileLengthErr() {
        // Follows the same pattern as MobileFieldEmpty, for a number of the wrong length, but with
        // a fixed English message.
        txtLoginErr.setText("Please enter correct mobile number");
        txtLoginErr.startAnimation(ConstantMethods.shakeView(this));
    }

    public void LoginLater() {
        // Skipping login takes the same path as back, so the keypad is hidden here too.
        onBackPressed();
    }

    public void ProceedForLogin() {
        // Connectivity is checked before any presenter exists, so an offline tap never reaches the
        // request code.
        if (ConstantMethods.isInternetAvailable(this)) {
            loginRegisterPresenter = new LoginRegisterPersenterImpl(this, this);
            loginRegisterPresenter.CheckLoginOrRegister(etEnterMobile.getText().toString(), preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE));
        } else {
            // No internet: offer to retry
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so the user has to pick one of its two buttons.
            aBuilder.setMessage("No Internet connection!!").setCancelable(false)
                    .setNegativeButton("Cancle",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                           dialogInterface.dismiss();
                           // Retry calls this method again, so connectivity is checked anew and a
                           // further failure shows a fresh dialog.
                           ProceedForLogin();
                        }
                    });

           aBuilder.show();
        }

    }

    @Override
    public void SuccessSignInOrRegisterOldLoginFlow(LoginOrRegister response) {
        // The client id is stored before routing, whatever next_step holds.
        preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_ID, response.getDetails().getClient_id());
        // next_step picks the next screen. "login" opens SignIn with the number under
        // "user_mobile". "mobile_verification" and "register" open OtpVerification and SignUp with
        // the number under "u_mobile". Any other value only shows the general error toast.
        if (response.getDetails().getNext_step().equals("login")) {
            startActivity(new Intent(this, SignIn.class).putExtra("user_mobile", etEnterMobile.getText().toString()));
        } else if (response.getDetails().getNext_step().equals("mobile_verification")) {
            startActivity(new Intent(this, OtpVerification.class).putExtra("u_mobile", etEnterMobile.getText().toString()));
        } else if (response.getDetails().getNext_step().equals("register")) {
            startActivity(new Intent(this, SignUp.class).putExtra("u_mobile", etEnterMobile.getText().toString()));
        } else {
            ConstantMethods.ShowToastMsg(this, Constants.errorMessage);
        }
        // Runs on every branch, including the toast case, so this screen always closes after an
        // old-flow reply.
        finish();
    }

    @Override
    public void successOtpResponseNewLoginFlow(LoginResponseNewLoginFlow response) {
        // Only code 1 moves forward; any other code shows the server's message and leaves this
        // screen open for another try.
        if (response.getCode() == 1) {
            if (TextUtils.isEmpty(response.getDetails().getClient_id())) {
                // An empty client id stops the flow with a message, and the activity stays open.
                Dialogs.showSimpleAlertWithDisMissBtn(this, "Message", "No client id received\nPlease contact your Admin", "OK");
            } else {
                preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_ID, String.valueOf(response.getDetails().getClient_id()));
                // The OTP screen gets the typed number, the name from the reply and the referral
                // flag, which String.valueOf turns into text.
                startActivity(new Intent(this, OtpVerification.class)
                        .putExtra("u_mobile", etEnterMobile.getText().toString())
                        .putExtra("u_name", response.getDetails().getName())
                        .putExtra("is_referral", String.valueOf(response.getDetails().isIs_referral())));
                finish();
            }
        } else {
            Dialogs.showSimpleAlertWithDisMissBtn(this, "Error", response.getMsg(), "OK");
        }
    }


    @Override
    public void errorMessage(String msg) {

    }

    @Override
    public void onClick(View view) {
        // Routes the two buttons; Proceed and Login later are the only views wired to this
        // listener.
        switch (view.getId()) {
            case R.id.btnLoginLater:
                LoginLater();
                break;
            case R.id.btnProceed:
                ProceedForLogin();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
