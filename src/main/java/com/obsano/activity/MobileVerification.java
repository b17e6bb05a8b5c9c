package com.obsano.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.model.MobileVerificationPresenterImpl;
import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;
import com.obsano.presenter.MobileVerificationPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.view.MobileVerificationView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Checks the OTP typed by the user against the "client_id" extra of the launching intent, and
 * sends a new one to its "u_mobile" extra. The presenter reports back through the
 * MobileVerificationView callbacks below.
 */
public class MobileVerification extends AppCompatActivity implements MobileVerificationView {
    EditText etEnterOTP;
    TextView txtOTPErr;

    SwipeRefreshLayout refreshLayoutMobVerification;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        etEnterOTP=findViewById(R.id.etEnterOTP);
        txtOTPErr = findViewById(R.id.txtOTPErr);

        refreshLayoutMobVerification=findViewById(R.id.refreshLayoutMobVerification);
        // A pull-to-refresh runs the same check as the submit button, which reports back by
        // itself, so the spinner stops at once.
        refreshLayoutMobVerification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkOtp();
                refreshLayoutMobVerification.setRefreshing(false);
            }
        });

    }


    public void SubmitOtp(View view) {

        checkOtp();

    }

    public void ResendOTP(View view) {
        new MobileVerificationPresenterImpl(this).resendOtp(getIntent().getStringExtra("u_mobile"));
    }

    /**
     * A new presenter is built on every check. If the intent has no "client_id" extra, null is
     * passed on unchanged.
     */
    private void checkOtp() {
        MobileVerificationPresenter mobileVerificationPresenter = new MobileVerificationPresenterImpl(this);
        mobileVerificationPresenter.verifyOtp(etEnterOTP.getText().toString(),getIntent().getStringExtra("client_id"));
    }


    @Override
    public void onEmptyField() {
        ConstantMethods.ShowToastMsg(this, "Please enter OTP.");
    }

    @Override
    public void onSuccess() {
        ConstantMethods.ShowToastMsg(this, "Success");
    }

    @Override
    public void successResendOtp(ResendMobileOtp body) {
        ConstantMethods.ShowToastMsg(this, body.getMsg());
    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
