/*
 * Final step of password recovery. It takes the two typed passwords and the token that
 * OtpVerification stored under KEY_CLIENT_ID, then hands them to the reset presenter. The
 * callbacks report empty or mismatched fields, errors, or the server result. On success that same
 * token is copied into KEY_CLIENT_TOKEN so the user is logged in, and the screen closes.
 */
package com.obsano.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.obsano.R;
import com.obsano.model.ResetPasswordPresenterImpl;
import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;
import com.obsano.presenter.ResetPasswordPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.ResetPasswordView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ResetPassword extends AppCompatActivity implements ResetPasswordView {
    EditText etPassword_1, etPassword_2;
    PreferenceStorage preferenceStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // The layout provides its own header, so the action bar is hidden.
        getSupportActionBar().hide();
        preferenceStorage=new PreferenceStorage(this);
        etPassword_1=findViewById(R.id.etPassword_1);
        etPassword_2=findViewById(R.id.etPassword_2);
    }

    @Override
    public void emptyFields() {
        ConstantMethods.ShowToastMsg(ResetPassword.this, "Please enter all fields");
    }

    @Override
    public void fieldsNotMatched() {
        ConstantMethods.ShowToastMsg(ResetPassword.this, "Password do not matched");
    }

    @Override
    public void successPasswordReset(ForgotPasswordPojo body) {
        // On code "1" the user is marked logged in, with the client token the OTP check answered,
        // and the screen closes. Other codes keep the screen open with the server message.
        if (body.getCode().equals("1")) {
            ConstantMethods.ShowToastMsg(ResetPassword.this, body.getMsg());
            preferenceStorage.saveStringData(PreferenceStorage.KEY_CLIENT_TOKEN, preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_ID));
            preferenceStorage.saveLoggin(PreferenceStorage.KEY_ISLOGGEDIN,true);
            finish();
        } else {
            ConstantMethods.ShowToastMsg(ResetPassword.this, body.getMsg());
        }
    }

    @Override
    public void errorMessage(String msg) {
        ConstantMethods.ShowToastMsg(ResetPassword.this, msg);
    }

    /**
     * Each press builds a new presenter and passes both entries plus the token stored by the OTP
     * step.
     */
    public void ResetPassword(View view) {
        ResetPasswordPresenter resetPasswordPresenter=new ResetPasswordPresenterImpl(ResetPassword.this);
        resetPasswordPresenter.setNewPassword(etPassword_1.getText().toString(),etPassword_2.getText().toString(),preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_ID));
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for the Calligraphy library so the custom fonts apply here too.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
