/*
 * Runs the OTP step of sign-in and password recovery. Two flows are chosen by the stored new-login
 * flag, which decides the fields shown, the presenter calls made and the callback that answers. On
 * success the token and mobile are saved, the user is marked logged in, and the screen either
 * closes back to a saved checkpoint or opens FindRestaurant. In the forgot-password path,
 * forgotPassSuccess stores the returned token under KEY_CLIENT_ID before opening ResetPassword,
 * which reads it from there. A 30-second countdown on the resend button also decides when a resend
 * is allowed.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obsano.R;
import com.obsano.model.OtpVerificationPresenterImpl;
import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;
import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.OtpResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.ParamsForOtpNewLoginFlow;
import com.obsano.pojo.OtpVerificationResponse.OtpVerificationResponse;
import com.obsano.presenter.OtpVerificationPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.OtpVerificationView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the presenter's view and as the click handler for both action buttons, so onClick
 * dispatches by view id.
 */
public class OtpVerification extends AppCompatActivity implements OtpVerificationView, View.OnClickListener {
    private Button btnResendOtp, btnOtpVerify;
    private EditText etUserName,etOtpEntered,etReferalCode;
    private TextView txtOtpErrMsg;
    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgBackBtn;
    private TextView txtToolbarTitle;
    private PreferenceStorage preferenceStorage;
    /**
     * Held so onDestroy can cancel it; each resend replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;

    private ImageView imgTableNumber,imgGiftIcon,imgSearchMenuIcon,imgLoginOrLogout;
    private TextView txtLoginLater;
    /**
     * Seconds left in the current countdown, decreased by one per tick and shown on the resend
     * button.
     */
    private Double timeRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        // The layout supplies its own toolbar, so the action bar is hidden.
        getSupportActionBar().hide();

        preferenceStorage = new PreferenceStorage(this);
        setCustomToolBar();
        init();
        // Started here so a resend is blocked for the first 30 seconds after the screen opens.
        startCountDownTimer();
    }
    /**
     * Binds the shared toolbar layout for this screen: only the back button and the title are
     * shown, and the table, gift, search, login icons and "login later" text are hidden.
     */
    private void setCustomToolBar() {
        layoutCustomToolbarLayout = findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);

        imgTableNumber = findViewById(R.id.imgTableNumber);
        imgGiftIcon = findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = findViewById(R.id.txtLoginLater);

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
                // Goes through this class's onBackPressed, so the back arrow also reopens
                // LoginRegister.
                onBackPressed();
            }
        });

        txtToolbarTitle.setText(getString(R.string.otpVerification));
    }

    /**
     * Binds the form and sets field visibility from the launching intent and stored flags.
     */
    public void init() {
        btnResendOtp=findViewById(R.id.btnResendOtp);
        btnResendOtp.setOnClickListener(this);
        btnOtpVerify=findViewById(R.id.btnOtpVerify);
        btnOtpVerify.setOnClickListener(this);
        etOtpEntered=findViewById(R.id.etOtpEntered);
        etUserName=findViewById(R.id.etUserName);
        etReferalCode=findViewById(R.id.etReferalCode);
        txtOtpErrMsg=findViewById(R.id.txtOtpErrMsg);
        // A missing or empty "is_referral" extra leaves the referral field as the layout sets it;
        // "true" shows it, and any other value hides it.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("is_referral"))){
            if(getIntent().getStringExtra("is_referral").matches("true")){
                etReferalCode.setVisibility(View.VISIBLE);
            }else {
                etReferalCode.setVisibility(View.GONE);
            }
        }

        // The name field is shown only in the new login flow, prefilled from the "u_name" extra
        // when one is given.
        if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)){
            etUserName.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(getIntent().getStringExtra("u_name"))){
                etUserName.setText(getIntent().getStringExtra("u_name"));
            }

        }


    }
    /**
     * Resets the count to 30 and ticks once a second. For example, the first tick turns 30.0 into
     * 29.0 and shows "29 Seconds". onFinish swaps in "Resend OTP", and ResendOTP checks for that
     * text to unlock a resend.
     */
    private void startCountDownTimer() {
        timeRemaining=Double.valueOf(30);
        countDownTimer =new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                timeRemaining=timeRemaining-1;
                btnResendOtp.setText(String.valueOf(timeRemaining.intValue())+" Seconds");
            }
            public void onFinish() {
                btnResendOtp.setText("Resend OTP");
            }
        }.start();
    }

    private void hideKeyboard() {
        // Only hide the keyboard when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A resend is allowed only while the button text contains "Resend", which is true only after a
     * countdown has finished. While it runs, the user gets a wait toast instead.
     */
    public void ResendOTP() {
        if(btnResendOtp.getText().toString().contains("Resend")){
            // Restarting the countdown first relocks the button before the request goes out.
            startCountDownTimer();
            OtpVerificationPresenter otpVerificationPresenter = new OtpVerificationPresenterImpl(OtpVerification.this);
            if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)){
                // The new flow needs only the mobile number. The older flow also sends the typed
                // OTP, the name, the client id and the flag.
                otpVerificationPresenter.resendOtpNewLoginFlow(getIntent().getStringExtra("u_mobile"));
            }else {
                otpVerificationPresenter.resendOtp(getIntent().getStringExtra("u_mobile"),etOtpEntered.getText().toString(),etUserName.getText().toString(),preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_ID),preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE));
            }

        }else {
            Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the typed OTP only when a connection is available; otherwise it shows a blocking
     * dialog.
     */
    public void verifyOtp() {
        if (ConstantMethods.isInternetAvailable(OtpVerification.this)) {
            // The Firebase token is stored first, so the new-flow call below reads it back from
            // preferences.
            preferenceStorage.saveStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID, FirebaseInstanceId.getInstance().getToken());


            OtpVerificationPresenter otpVerificationPresenter = new OtpVerificationPresenterImpl(OtpVerification.this);
            if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)){
                ParamsForOtpNewLoginFlow params = new ParamsForOtpNewLoginFlow();
                // The stored client id and merchant id must be integer strings, or parseInt throws
                // NumberFormatException before any request is made.
                params.setClient_id(Integer.parseInt(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_ID)));
                params.setMain_merchant_id(Integer.parseInt(preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID)));
                params.setName(etUserName.getText().toString());
                params.setOtp(etOtpEntered.getText().toString());
                params.setReferral_code(etReferalCode.getText().toString());
                otpVerificationPresenter.verifyOtpNewLoginFlow(OtpVerification.this, params, preferenceStorage.getStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID));
            }else {
                // The older flow also passes the "forgotPass" extra, which leads to either
                // SuccessOtpVerification or forgotPassSuccess.
                otpVerificationPresenter.OtpVeryfying(etOtpEntered.getText().toString(), etUserName.getText().toString(), preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_ID),preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE),getIntent().getStringExtra("u_mobile"),getIntent().getStringExtra("forgotPass"));
            }

        }
        else {

            AlertDialog.Builder aBuilder=new AlertDialog.Builder(OtpVerification.this);
            aBuilder.setMessage("No Internet connection!!").setCancelable(false).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Retry calls verifyOtp again, which checks the connection again and can show
                    // this dialog again.
                    verifyOtp();

                }
            });
            aBuilder.show();


        }

    }

    @Override
    public void EmptyField() {
        ConstantMethods.ShowToastMsg(OtpVerification.this, Constants.noEmptyFieldMsg);

    }

    @Override
    public void WrongOtpError(String msg) {
        Dialogs.standardDialogShow_1btn(OtpVerification.this, "Alert", Constants.inCorrectOtp, "OK", "false");
    }

    @Override
    public void SuccessOtpVerification(OtpVerificationResponse body) {
        // Saves the token from the response and the mobile from the "u_mobile" extra, then marks
        // the session logged in.
        preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_TOKEN,body.getDetails().getToken());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_MOBILE,getIntent().getStringExtra("u_mobile"));
        preferenceStorage.saveLoggin(PreferenceStorage.KEY_ISLOGGEDIN,true);
        hideKeyboard();

        // As in the new flow, a login begun at the cart returns there. Otherwise this activity is
        // not finished, so it stays below FindRestaurant on the back stack.
        if (preferenceStorage.getStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT).equals(Constants.checkPoint)) {
            // The checkpoint is cleared so a later login does not return here again.
            preferenceStorage.saveStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT, "");
            finish();
        } else {
            startActivity(new Intent(OtpVerification.this, FindRestaurant.class));
        }
        Log.i("getMsg", String.valueOf(body.getMsg()));

    }

    @Override
    public void successOtpVerificationNewLoginFlow(OtpResponseNewLoginFlow body) {
        hideKeyboard();
        // Code 1 is success; any other code shows the server message and leaves the user on this
        // screen to try again.
        if (body.getCode()==1){
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_TOKEN,body.getDetails().getToken());
            // Unlike the older flow, the typed name is also saved as the client name.
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_NAME,etUserName.getText().toString());
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_MOBILE,getIntent().getStringExtra("u_mobile"));
            preferenceStorage.saveLoggin(PreferenceStorage.KEY_ISLOGGEDIN,true);
            if(preferenceStorage.getStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT).equals(Constants.checkPoint)){
                preferenceStorage.saveStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT, "");
                finish();
            }else {
                Intent intent = new Intent(OtpVerification.this, FindRestaurant.class);
                startActivity(intent);
                // Here the screen is finished after opening FindRestaurant, so back does not
                // return to the OTP form.
                finish();
            }


        }else {
            ConstantMethods.ShowToastMsg(OtpVerification.this, body.getMsg());
        }

    }

    @Override
    public void errorMsg(String msg) {
        Dialogs.showSimpleAlertWithDisMissBtn(OtpVerification.this, "Error", msg, "OK");
    }

    @Override
    public void successResendOtp(ResendMobileOtp body) {
        ConstantMethods.ShowToastMsg(OtpVerification.this, body.getMsg());
    }

    @Override
    public void successResendOtpNewLoginFlow(LoginResponseNewLoginFlow body) {
        ConstantMethods.ShowToastMsg(OtpVerification.this,"OTP has been sent successfully");
    }

    @Override
    public void forgotPassSuccess(OtpVerificationResponse body) {
        // Code "2" shows the server message. Code "1" continues to ResetPassword, and any other
        // code does nothing.
        if (body.getCode().equals("2")) {
            ConstantMethods.ShowToastMsg(OtpVerification.this, body.getMsg());
        } else if (body.getCode().equals("1")) {
            // The token is saved under the client-id key because ResetPassword reads that key to
            // authorize the new password.
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_ID,body.getDetails().getToken());
            startActivity(new Intent(OtpVerification.this, ResetPassword.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOtpVerify:
                verifyOtp();
                break;
            case R.id.btnResendOtp:
                ResendOTP();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
        startActivity(new Intent(OtpVerification.this, LoginRegister.class));
    }
    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it no longer updates the finished screen's views.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for the Calligraphy library, which applies the app's custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
