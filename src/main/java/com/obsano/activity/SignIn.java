/*
 * Reads a mobile number and password, checks for a connection and hands both to a
 * SignInPresenterImpl built on this screen, which answers through the SignInView methods below. A
 * field or length problem becomes a toast, and the server's reply reaches SuccessSignIn. There the
 * session is stored in PreferenceStorage, or the server's message is shown. After success, a login
 * checkpoint kept in PreferenceStorage decides where the screen goes, and it is cleared once it
 * has been used.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.model.SignInPresenterImpl;
import com.obsano.pojo.SignInResponse.SignInResponse;
import com.obsano.presenter.SignInPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.SignInView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Password sign-in for a known mobile number (the "user_mobile" extra from LoginRegister). On
 * success the client token and the login are stored as the other screens read them.
 */
public class SignIn extends AppCompatActivity implements SignInView, View.OnClickListener {
    private EditText etSignInMobile, etSignInPassword;
    private Button btnSignIn;
    private TextView txtForgotPassword, txtToolbarTitle;
    private ImageView imgBackBtn;
    private PreferenceStorage preferenceStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(this);

        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Sign In");
        imgBackBtn.setOnClickListener(this);

        etSignInMobile = findViewById(R.id.etSignInMobile);
        etSignInPassword = findViewById(R.id.etSignInPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        btnSignIn.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

        // The number comes prefilled but stays editable, so the mobile stored after success is
        // whatever the field holds at that moment.
        etSignInMobile.setText(getIntent().getStringExtra("user_mobile"));
    }

    private void signIn() {
        // Without a connection no presenter is built and no request is sent; only the alert shows.
        if (ConstantMethods.isInternetAvailable(this)) {
            SignInPresenter signInPresenter = new SignInPresenterImpl(this);
            // The presenter gets the raw field text, untrimmed.
            signInPresenter.SignIn(etSignInMobile.getText().toString(), etSignInPassword.getText().toString());
        } else {
            Dialogs.showSimpleAlertWithDisMissBtn(this, "Alert", "No Internet connection!!", "OK");
        }
    }

    @Override
    public void EmptyField() {
        ConstantMethods.ShowToastMsg(this, Constants.noEmptyFieldMsg);
    }

    @Override
    public void PasswordLengthErr() {
        ConstantMethods.ShowToastMsg(this, "Password must have at least 6 characters");
    }

    /**
     * Code "1" stores the token, the mobile and the login; when login began at the cart it returns
     * there, otherwise it opens the outlets. Any other code shows the server's message.
     */
    @Override
    public void SuccessSignIn(SignInResponse body) {
        // A null body counts as failure, and the constant-first equals keeps a null code from
        // throwing; only the string "1" is success.
        if (body != null && "1".equals(body.getCode())) {
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_TOKEN, body.getDetails().getToken());
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_MOBILE, etSignInMobile.getText().toString());
            preferenceStorage.saveLoggin(PreferenceStorage.KEY_ISLOGGEDIN, true);
            // When sign-in began at the cart, the checkpoint equals Constants.checkPoint. Clearing
            // it makes a later sign-in go to the outlets, and finish alone then returns to
            // whatever screen lies beneath.
            if (preferenceStorage.getStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT).equals(Constants.checkPoint)) {
                preferenceStorage.saveStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT, "");
            } else {
                startActivity(new Intent(this, FindRestaurant.class));
            }
            // Both success paths finish, so Back does not return to this form.
            finish();
        } else {
            // A null body has no message of its own, so the generic Constants.errorMessage is
            // shown instead.
            Dialogs.showSimpleAlertWithDisMissBtn(this, "Alert", body == null ? Constants.errorMessage : body.getMsg(), "OK");
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the back arrow, the sign-in button and the forgot-password link,
        // told apart by view id.
        switch (view.getId()) {
            case R.id.imgBackBtn:
                finish();
                break;
            case R.id.btnSignIn:
                signIn();
                break;
            case R.id.txtForgotPassword:
                // ForgotPassword reads the number under "u_mobile".
                startActivity(new Intent(this, ForgotPassword.class).putExtra("u_mobile", etSignInMobile.getText().toString()));
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
