package com.obsano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.obsano.R;
import com.obsano.activity.GPSAddress.GetGPSAddress;
import com.obsano.model.SplashPresenterImpl;
import com.obsano.pojo.versioncode.V1.VersionCode;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.SplashView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher. Checks the app's version with the server, keeps the merchant's configuration the reply
 * carries, and opens the first screen of this build: the digital menu, the brands, or the outlets.
 * A failed check is reported with the choice to retry.
 */
public class Splash extends AppCompatActivity implements SplashView {
    private PreferenceStorage preferenceStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(this);

        // The device position, when it can be had, lets the next screens show the address and the
        // distance to each outlet.
        new GetGPSAddress(this);

        checkVersion();
    }

    private void checkVersion() {
        if (ConstantMethods.isInternetAvailable(this)) {
            new SplashPresenterImpl(this).CheckVersionCode(Constants.MERCHANT_ID_Major, "Android", getAppVersion());
        } else {
            showRetryDialog(getString(R.string.noInternet));
        }
    }

    /**
     * The version name as a number (e.g. "1.5" gives 1.5); the version code when the name is not
     * one.
     */
    private Double getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            try {
                return Double.valueOf(packageInfo.versionName);
            } catch (NumberFormatException | NullPointerException e) {
                return (double) packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0.0;
        }
    }

    /**
     * Code 1 means this version may be used: the configuration is kept and the first screen opens.
     * Any other code shows the server's message.
     */
    @Override
    public void onSuccessFetchVersionData(VersionCode body) {
        if (body != null && body.getCode() == 1) {
            saveMerchantConfiguration(body.getDetails());
            if (Constants.IS_DIGITAL_MENU) {
                startActivity(new Intent(this, DigitalMenuHomePage.class));
            } else if (Constants.IS_CHINA_GATE) {
                startActivity(new Intent(this, BrandSelection.class));
            } else {
                startActivity(new Intent(this, FindRestaurant.class));
            }
            finish();
        } else {
            showRetryDialog(body == null ? Constants.errorMessage : body.getMsg());
        }
    }

    @Override
    public void onFailureFetchVersionData() {
        showRetryDialog("Unable to reach the server. Please try again.");
    }

    private void saveMerchantConfiguration(VersionCode.Details details) {
        Constants.BRANDs_DETAIL = details.getBrands();
        Constants.BRAND_BANNER_IMAGE = details.getBanners();
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE, details.isIs_new_login_available());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_ABOUT_US_LINK, details.getAbout_us_link());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_PRIVARCY_POLICY_LINK, details.getPrivacy_policy_link());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_CONTACT_US_LINK, details.getContact_us_link());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_TABLE_BOOKING_LINK, details.getTable_booking_link());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_LOYALTY_LINK, details.getLoyalty_link());
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_LOYALTY, details.isIs_loyalty());
        preferenceStorage.saveIntData(PreferenceStorage.KEY_IS_AREA_WISE, details.getIs_area_wise());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_IS_BOGO_OFFER_ACTIVE, details.getIs_bogo_offer_active());
        preferenceStorage.saveStringData(PreferenceStorage.KEY_BOGO_OFFER_MIN_AMNT, details.getBogo_offer_min_amount());
        Log.i("Splash", "merchant configuration stored");
    }

    /**
     * Retry checks again; Exit closes the app.
     */
    private void showRetryDialog(String message) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setMessage(message).setCancelable(false)
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        checkVersion();
                    }
                });
        aBuilder.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
