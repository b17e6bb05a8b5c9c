/*
 * Lists brands and promotional banners from shared Constants lists, and shows the user's current
 * address in a header. onCreate and onResume start GeocodeAddressIntentService with the
 * coordinates in Constants.lat and Constants.lng. The service reports back through
 * AddressResultReceiver, which saves the address text under KEY_MAP_FULL_ADDRESS in
 * PreferenceStorage and then calls setData to copy it into the header. Tapping a brand or an
 * "offer" banner sets Constants.MERCHANT_ID before opening FindRestaurant, while a "banner" slide
 * opens a popup image. Constants.shouldValidate is raised on every resume and lowered only before
 * opening MarkerActivity.
 */
package com.obsano.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.obsano.R;
import com.obsano.activity.getlocation.GeocodeAddressIntentService;
import com.obsano.activity.getlocation.LocationModel;
import com.obsano.activity.getlocation.MarkerActivity;
import com.obsano.adapters.ShowBrandImagesAdapter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click listener for the map icon and for every slide, so onClick and
 * onSliderClick receive those taps.
 */
public class BrandSelection extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    /**
     * txtNoBrandsFound is made visible only when the brand list is null or empty.
     */
    private TextView txtShowAddress, txtNoBrandsFound;
    private RecyclerView recyclerViewShowBrands;
    private ImageView imgGoToMap;
    /**
     * Last location sent back by the geocoding service; it is written on a successful result and
     * read inside the runnable posted to the UI thread.
     */
    private LocationModel locationModel;
    private SliderLayout sliderBrandsShow;
    /**
     * Keeps the address text between visits, so the header can show the last saved address before
     * a new lookup result arrives.
     */
    private PreferenceStorage preferenceStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_selection);

        getSupportActionBar().hide();

        preferenceStorage = new PreferenceStorage(this);

        // init reads Constants.BRAND_BANNER_IMAGE and Constants.BRANDs_DETAIL, so they must be
        // filled before this activity starts; a null or empty list falls back to a toast or the
        // no-brands text.
        init();

        // The first lookup starts here only when coordinates exist; onResume, which follows
        // onCreate, starts another one regardless.
        if (Constants.lat != null) {
            Log.i("latLng", String.valueOf(Constants.lat + ", " + Constants.lng));
            fetchAddress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onClick sets this back to false just before opening the map screen.
        Constants.shouldValidate = true;

        // Shows the saved address at once; the lookup started next replaces it when its result
        // arrives.
        setData();
        fetchAddress();
    }

    private void init() {
        txtShowAddress = (TextView) findViewById(R.id.txtShowAddress);
        txtNoBrandsFound = (TextView) findViewById(R.id.txtNoBrandsFound);
        imgGoToMap = (ImageView) findViewById(R.id.imgGoToMap);
        imgGoToMap.setOnClickListener(this);

        sliderBrandsShow = (SliderLayout) findViewById(R.id.sliderBrandsShow);

        setSlidersImages();

        recyclerViewShowBrands = (RecyclerView) findViewById(R.id.recyclerViewShowBrands);
        // Declares that the list's own size does not depend on adapter contents, so content
        // changes need no relayout of the RecyclerView itself.
        recyclerViewShowBrands.setHasFixedSize(true);
        recyclerViewShowBrands.setLayoutManager(new LinearLayoutManager(this));

        setBrandImages();
    }

    private void setSlidersImages() {
        if (Constants.BRAND_BANNER_IMAGE != null && Constants.BRAND_BANNER_IMAGE.size() > 0) {
            HashMap<String, String> file_maps = new HashMap<String, String>();
            String dotOnSliderImage = "";
            // Each banner gets a key of dots one longer than the previous one: index 0 gets "."
            // and index 2 gets "...". The keys are unique, so no banner overwrites another in the
            // map, and onSliderClick recovers the index as key length minus one.
            for (int i = 0; i < Constants.BRAND_BANNER_IMAGE.size(); i++) {
                dotOnSliderImage += ".";
                file_maps.put(dotOnSliderImage, Constants.BRAND_BANNER_IMAGE.get(i).getImage());
            }
            // HashMap iteration order is not insertion order, so slides may appear in a different
            // order than the banner list; the key stored in each slide's bundle keeps the click
            // mapping right anyway.
            for (String name : file_maps.keySet()) {

                Log.i("slidersliderslider", String.valueOf(name));

                TextSliderView textSliderView = new TextSliderView(this);

                textSliderView
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);

                // A bundle must be attached first, otherwise getBundle has nowhere to store the
                // key under "extra".
                textSliderView.bundle(new Bundle());

                textSliderView.getBundle()
                        .putString("extra", name);

                sliderBrandsShow.addSlider(textSliderView);
            }
            sliderBrandsShow.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderBrandsShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderBrandsShow.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays 3000 ms before the slider cycles to the next one.
            sliderBrandsShow.setDuration(3000);

        } else {
            // With no banners the slider stays empty and only a toast is shown.
            ConstantMethods.ShowToastMsg(BrandSelection.this, "No Slider Images found.");
        }
    }

    private void setBrandImages() {
        if (Constants.BRANDs_DETAIL != null && Constants.BRANDs_DETAIL.size() > 0) {
            // The adapter gets the shared list itself, so the position passed to sendposition
            // indexes Constants.BRANDs_DETAIL directly.
            ShowBrandImagesAdapter showBrandImagesAdapter = new ShowBrandImagesAdapter(BrandSelection.this, Constants.BRANDs_DETAIL, new ShowBrandImagesAdapter.BrandImageClick() {
                @Override
                public void sendposition(int position) {
                    Constants.MERCHANT_ID = Constants.BRANDs_DETAIL.get(position).getMerchant_list();
                    Constants.MERCHANT_ID_Major = "547";
                    // An empty image_click extra marks a brand-list tap; the offer path in
                    // onSliderClick passes "image_click" instead.
                    startActivity(new Intent(BrandSelection.this, FindRestaurant.class).putExtra("image_click", ""));
                }
            });
            recyclerViewShowBrands.setAdapter(showBrandImagesAdapter);
        } else {
            txtNoBrandsFound.setVisibility(View.VISIBLE);
        }
    }

    private void setData() {
        // Only reads storage, so the header shows whatever was last saved, whether by a lookup
        // result or by another screen.
        txtShowAddress.setText(preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
        Log.i("txtShowAddress", txtShowAddress.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgGoToMap:
                Constants.shouldValidate = false;
                startActivity(new Intent(BrandSelection.this, MarkerActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this task's activities, brings up the home screen and then ends the process, so
        // back from this screen leaves the app and discards all static Constants state.
        finishAffinity();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

        Log.i("slidersliderslider", String.valueOf(slider.getBundle()
                .get("extra")));

        // Example: a slide keyed ".." gives position 1, the second banner.
        String sliderKey = String.valueOf(slider.getBundle().get("extra"));

        // The slide key is a run of dots; its length identifies the banner index
        int position = sliderKey.length() - 1;

        // Types other than "banner" and "offer" do nothing on tap.
        if (Constants.BRAND_BANNER_IMAGE.get(position).getType().equals("banner")) {

            final Dialog dialogBanner = new Dialog(this);
            dialogBanner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogBanner.setContentView(R.layout.layout_banner);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogBanner.getWindow().getAttributes());
            // Full width, height sized to the content, centred, with the DialogAnimation style for
            // opening and closing.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.DialogAnimation;
            lp.gravity = Gravity.CENTER;

            dialogBanner.getWindow().setAttributes(lp);
            // A transparent decor background lets only the layout's own background show around the
            // image.
            dialogBanner.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView imgBannerImage = (ImageView) dialogBanner.findViewById(R.id.imgBannerImage);
            ImageView imgDismissBanner = (ImageView) dialogBanner.findViewById(R.id.imgDismissBanner);


            // Picasso loads asynchronously; resize to 1280 by 668 with centerCrop fills exactly
            // that size and crops any overflow.
            Picasso.with(BrandSelection.this)
                    .load(Constants.BRAND_BANNER_IMAGE.get(position).getImage())
                    .resize(1280, 668)
                    .centerCrop()
                    .into(imgBannerImage);

            imgDismissBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBanner.dismiss();
                }
            });

            dialogBanner.show();

        } else if (Constants.BRAND_BANNER_IMAGE.get(position).getType().equals("offer")) {

            // The loop does not stop at a match, so the last brand with the banner's brand id
            // wins; if none matches, MERCHANT_ID keeps whatever an earlier tap left in it.
            for (int i = 0; i < Constants.BRANDs_DETAIL.size(); i++) {
                if (Constants.BRANDs_DETAIL.get(i)
                        .getBrand_id()
                        .equals(
                                Constants.BRAND_BANNER_IMAGE.get(position).getBrand_id()

                        )) {
                    Constants.MERCHANT_ID =
                            Constants.BRANDs_DETAIL.get(i).getMerchant_list();
                }
            }
            // FindRestaurant opens even when no brand matched.
            startActivity(new Intent(BrandSelection.this, FindRestaurant.class)
                    .putExtra("image_click", "image_click"));
        }
    }

    private void fetchAddress() {
        Log.i("Constantslat ", Constants.lat
                + " = "
                + Constants.lng
        );
        // A null handler makes onReceiveResult run on whatever thread sends the result, not the
        // main thread, which is why both branches post their view work with runOnUiThread.
        AddressResultReceiver mResultReceiver = new AddressResultReceiver(null);
        Intent intent = new Intent(BrandSelection.this, GeocodeAddressIntentService.class);
        // These extra keys and the fetch type value must match what GeocodeAddressIntentService
        // reads; the coordinates are read from Constants at call time.
        intent.putExtra("com.markeratcenter.RECEIVER", mResultReceiver);
        intent.putExtra("com.markeratcenter.FETCH_TYPE_EXTRA", 2);
        intent.putExtra("com.markeratcenter.LOCATION_LATITUDE_DATA_EXTRA", Constants.lat);
        intent.putExtra("com.markeratcenter.LOCATION_LONGITUDE_DATA_EXTRA", Constants.lng);
        Log.e("StartingService", "Starting Service");
        startService(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * A subclass of ResultReceiver
     */
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }


        /**
         * A result code of 0 means success; every other code is handled as failure. Both outcomes
         * refresh the header; success, and a failure with no saved address, mark the map address as
         * selected.
         */
        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
            /**
             * Since the incoming data is unknown, we must check
             * the resultCode that was passed in the intent, so we can
             * provide the handling for this specific data.
             */
            // This should catch the address object in the Bundle
            if (resultCode == 0) {

                Address address = resultData.getParcelable("com.markeratcenter.RESULT_ADDRESS");
                // Stored in the field before posting, so the runnable can read it later on the UI
                // thread.
                locationModel = (LocationModel) resultData.getSerializable("location");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Example: fields "12", "Main St", "Springfield", "IL", "USA" give "12,
                        // Main St, Springfield, IL, USA"; a null field appears as the text "null".
                        String locationText = locationModel.getThrough_fair() + ", " +
                                locationModel.getStreet() + ", " +
                                locationModel.getCity() + ", " +
                                locationModel.getState() + ", " +
                                locationModel.getCountry();

                        Log.i("getStreet", locationText);

                        // A success always overwrites the saved address, unlike the failure branch
                        // below.
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, String.valueOf(locationText));
                        setData();
                    }
                });


            }

            // This should catch the address string in the Bundle
            else {
                // On failure a saved address stays; only when none is saved, a fixed notice is
                // saved in its place, so later screens that read KEY_MAP_FULL_ADDRESS will show
                // that notice.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The service's failure message is only logged; it is neither shown nor
                        // saved.
                        final String locationText = resultData.getString("com.markeratcenter.RESULT_DATA_KEY");
                        Log.i("getStreet__", locationText);

                        if (preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS).equals("")) {
                            preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
                            preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, "Couldn't get the location. Make sure location is enable on the device");
                        }
                        // setData runs in both branches, so the header matches storage after every
                        // result.
                        setData();
                    }
                });
            }


        }

    }
}
