/*
 * Sends the app's merchant id, platform and version to the V1 version-code endpoint and tells the
 * splash view whether the check succeeded. CheckVersionCode packs the three values into one
 * request object, logs the request URL, and sends it asynchronously. A 2xx reply passes its body
 * unread to onSuccessFetchVersionData, and nothing here compares versions.
 */
package com.obsano.model;

import android.util.Log;

import com.obsano.pojo.versioncode.SendInputParamsForVer_Code;
import com.obsano.pojo.versioncode.V1.VersionCode;
import com.obsano.presenter.SplashPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.SplashView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashPresenterImpl implements SplashPresenter {
    private SplashView splashView;

    public SplashPresenterImpl(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void CheckVersionCode(String mainMID, String clientPlatForm, Double appVersion) {


        // appVersion is a boxed Double and is set on the request as given.
        SendInputParamsForVer_Code ver_code = new SendInputParamsForVer_Code();
        ver_code.setMerchant_id(mainMID);
        ver_code.setClient_platform(clientPlatForm);
        ver_code.setVersion_code(appVersion);



        Call<VersionCode> call = RestClient.getApiClient(Constants.baseUrlNewV1).getVersionCode(ver_code);
        // call.request() builds the request without sending it, so the URL can be logged before
        // enqueue.
        Log.i("responseresponse",String.valueOf(call.request().url()));
        call.enqueue(new Callback<VersionCode>() {
            @Override
            public void onResponse(Call<VersionCode> call, Response<VersionCode> response) {

                if (response.isSuccessful()) {
                    Log.i("responseErr_Success",String.valueOf(response.body()));
                    splashView.onSuccessFetchVersionData(response.body());
                } else {
                    // Error statuses and network failures both call onFailureFetchVersionData with
                    // no details, so the view cannot tell them apart; only the log lines differ.
                    splashView.onFailureFetchVersionData();
                    Log.i("responseErr_failure",String.valueOf(response.errorBody()));

                }
            }

            @Override
            public void onFailure(Call<VersionCode> call, Throwable t) {
                splashView.onFailureFetchVersionData();
                Log.i("responseErr_fail",String.valueOf(t.getMessage()));
            }
        });


    }
}
