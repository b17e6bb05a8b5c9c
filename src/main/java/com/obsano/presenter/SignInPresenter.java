package com.obsano.presenter;

/**
 * Signs in with mobile and password.
 */
public interface SignInPresenter {
    void SignIn(String uMobile, String uPass);
}
