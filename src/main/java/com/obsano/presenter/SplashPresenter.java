package com.obsano.presenter;

/**
 * Checks the app version with the server at start.
 */
public interface SplashPresenter {
    void CheckVersionCode(String mainMID, String clientPlatForm, Double appVersion);
}
