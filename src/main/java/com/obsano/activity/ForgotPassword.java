/*
 * Collects a mobile number, optionally prefilled from the u_mobile extra, and asks a presenter to
 * request a password-reset OTP. The presenter answers through the view callbacks: emptyFields when
 * it rejects the input, SuccessRequestOtp with the server reply. On code "1" the activity opens
 * OTP verification and closes, and otherwise it shows the server's message.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obsano.R;
import com.obsano.model.ForgotPasswordPresenterImpl;
import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;
import com.obsano.presenter.ForgotPasswordPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.view.ForgotPasswordView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPassword extends AppCompatActivity implements ForgotPasswordView
{
    EditText etUserMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();

        etUserMobile = (EditText)findViewById(R.id.etUserMobile);

        if(getIntent().getStringExtra("u_mobile") != null)
            etUserMobile.setText(getIntent().getStringExtra("u_mobile"));

    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler; each tap creates
     * a new presenter.
     */
    public void RequestOtp(View view)
    {
        ForgotPasswordPresenter forgotPasswordPresenter = new  ForgotPasswordPresenterImpl(this);
        forgotPasswordPresenter.requestOtp(etUserMobile.getText().toString());
    }

    @Override
    public void emptyFields() {
     ConstantMethods.ShowToastMsg(ForgotPassword.this,"Plese enter Mobile");
    }

    @Override
    public void SuccessRequestOtp(ForgotPasswordPojo body)
    {
        Log.i("getMsg",body.getMsg());
        Log.i("getMsg" ,body.getCode());
        // The code is compared as a string, so only an exact "1" counts as success.
        if(body.getCode().equals("1"))
        {
            // Passes the mobile the OTP was requested for: the field text, as the user edited it.
            startActivity(new Intent(ForgotPassword.this,OtpVerification.class)
                    .putExtra("u_mobile"  ,etUserMobile.getText().toString())
                    .putExtra("forgotPass", "forgotPass"));
            // Finishing means back from OTP verification does not return to this screen.
            finish();
        }
        else
        {
            ConstantMethods.ShowToastMsg(ForgotPassword.this,body.getMsg());
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
