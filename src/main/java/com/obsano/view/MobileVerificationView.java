package com.obsano.view;

/**
 * Mobile verification screen.
 */
public interface MobileVerificationView {
    void onEmptyField();
    void onSuccess();
}
