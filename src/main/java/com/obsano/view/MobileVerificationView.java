/*
 * Callbacks for an empty entry, a completed verification, and a resent OTP reply.
 */
package com.obsano.view;

import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;

/**
 * Mobile verification screen.
 */
public interface MobileVerificationView {
    void onEmptyField();
    void onSuccess();
    void successResendOtp(ResendMobileOtp body);
}
