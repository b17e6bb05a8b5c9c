package com.obsano.presenter;

/**
 * Sets a new password.
 */
public interface ResetPasswordPresenter {
    void setNewPassword(String password_1, String password_2, String clientToken);
}
