package com.obsano.view;

import com.obsano.pojo.versioncode.V1.VersionCode;

/**
 * Start screen that checks the app version.
 */
public interface SplashView {
    void onSuccessFetchVersionData(VersionCode body);
    void onFailureFetchVersionData();
}
