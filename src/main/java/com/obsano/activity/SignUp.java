/*
 * Collects mobile, name, email, password and its confirmation and, when a connection exists,
 * passes them in that order to a SignUpPresenterImpl built on this screen. Input problems come
 * back as one of four toasts through the SignUpView methods, and the server's answer comes back to
 * SuccessSignUp. Success hands the client id and the number, as typed in the field, to
 * MobileVerification and closes the form. A failure keeps the form open with an alert, so the user
 * can correct it and send again.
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
import com.obsano.model.SignUpPresenterImpl;
import com.obsano.pojo.signupresponse.SignUpResponse;
import com.obsano.presenter.SignUpPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.view.SignUpView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration for a new mobile number (the "u_mobile" extra from LoginRegister). The new client
 * then verifies the number in MobileVerification, which gets its client id and mobile.
 */
public class SignUp extends AppCompatActivity implements SignUpView, View.OnClickListener {
    private EditText etSignUpMobile, etSignUpName, etSignUpEmail, etSignUpPassword, etSignUpConfirmPassword;
    private Button btnSignUp;
    private TextView txtToolbarTitle;
    private ImageView imgBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportActionBar().hide();

        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Sign Up");
        imgBackBtn.setOnClickListener(this);

        etSignUpMobile = findViewById(R.id.etSignUpMobile);
        etSignUpName = findViewById(R.id.etSignUpName);
        etSignUpEmail = findViewById(R.id.etSignUpEmail);
        etSignUpPassword = findViewById(R.id.etSignUpPassword);
        etSignUpConfirmPassword = findViewById(R.id.etSignUpConfirmPassword);
        btnSignUp = findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);

        // Prefilled from the extra but editable, so the number sent on may differ from the one
        // LoginRegister had.
        etSignUpMobile.setText(getIntent().getStringExtra("u_mobile"));
    }

    private void signUp() {
        // Without a connection no presenter or request is made; the user sees an alert and can tap
        // again.
        if (ConstantMethods.isInternetAvailable(this)) {
            // A fresh presenter is made on each tap, bound to this screen as its view.
            SignUpPresenter signUpPresenter = new SignUpPresenterImpl(this);
            signUpPresenter.GoForSignUp(etSignUpMobile.getText().toString(), etSignUpName.getText().toString(),
                    etSignUpEmail.getText().toString(), etSignUpPassword.getText().toString(),
                    etSignUpConfirmPassword.getText().toString());
        } else {
            Dialogs.showSimpleAlertWithDisMissBtn(this, "Alert", "No Internet connection!!", "OK");
        }
    }

    @Override
    public void EmptyField() {
        ConstantMethods.ShowToastMsg(this, Constants.noEmptyFieldMsg);
    }

    @Override
    public void EmailPattern() {
        ConstantMethods.ShowToastMsg(this, "Please enter a valid email");
    }

    @Override
    public void PasswordLengthErr() {
        ConstantMethods.ShowToastMsg(this, "Password must have at least 6 characters");
    }

    @Override
    public void PasswordDoNotMatch() {
        ConstantMethods.ShowToastMsg(this, "Passwords do not match");
    }

    /**
     * body is null for a non-2xx reply. Code "1" opens MobileVerification with the new client's
     * id; any other code shows the server's message.
     */
    @Override
    public void SuccessSignUp(SignUpResponse body) {
        // Only the string "1" is success; the constant-first equals also copes with a null code.
        if (body != null && "1".equals(body.getCode())) {
            // The mobile is read from the field at this moment, not from the original extra.
            startActivity(new Intent(this, MobileVerification.class)
                    .putExtra("client_id", body.getDetails().getClient_id())
                    .putExtra("u_mobile", etSignUpMobile.getText().toString()));
            // Finishing removes the form, so Back from verification does not show it again.
            finish();
        } else {
            // A null body carries no message, hence the generic Constants.errorMessage.
            Dialogs.showSimpleAlertWithDisMissBtn(this, "Alert", body == null ? Constants.errorMessage : body.getMsg(), "OK");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow and the sign-up button are wired to this listener.
        switch (view.getId()) {
            case R.id.imgBackBtn:
                finish();
                break;
            case R.id.btnSignUp:
                signUp();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
