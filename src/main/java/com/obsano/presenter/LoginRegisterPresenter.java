package com.obsano.presenter;

/**
 * Checks a mobile number and starts the old or the new login flow.
 */
public interface LoginRegisterPresenter {
    void CheckLoginOrRegister(String mobileNumber, boolean isNewLogin);
}
