package com.obsano.presenter;

/**
 * Registers a new client.
 */
public interface SignUpPresenter {
    void GoForSignUp(String umobile, String uName, String uEmail, String uPass, String uPassConf);
}
