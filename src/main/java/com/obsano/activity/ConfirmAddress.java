/*
 * Final address step before the cart. Shows the address saved under KEY_MAP_FULL_ADDRESS in a
 * read-only field and asks for an apartment and a landmark. On confirm it copies both into
 * Constants.mapApartment and Constants.mapLandmark, then opens FinalCartItems. The address is read
 * again on every resume, so a change saved elsewhere appears when the user returns. Only the back
 * button and the title are shown in the custom toolbar.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsano.R;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.ConfirmAddressView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ConfirmAddress extends AppCompatActivity implements ConfirmAddressView {
    private TextView txtStreet, txtCity, txtState, txtPincode, txtApartment, txtLandmark, txtLoginLater;
    private PreferenceStorage preferenceStorage;
    private Button btnConfirmAddress;
    private ImageView imgBackBtn, imgTableNumber, imgGiftIcon, imgSearchMenuIcon, imgLoginOrLogout;
    private TextView txtToolbarTitle;
    private LinearLayout layoutCustomToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_address);

        getSupportActionBar().hide();

        preferenceStorage = new PreferenceStorage(this);

        txtApartment = (TextView) findViewById(R.id.txtApartment);
        txtLandmark = (TextView) findViewById(R.id.txtLandmark);
        txtStreet = (TextView) findViewById(R.id.txtStreet);

        // setAddress uses txtStreet, so it must run after the lookups above.
        setAddress();

        setCustomToolBar();

        btnConfirmAddress = (Button) findViewById(R.id.btnConfirmAddress);
        btnConfirmAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the apartment is required; an empty landmark is accepted and stored as an
                // empty string. An apartment of only spaces passes, because the text is not
                // trimmed.
                if (txtApartment.getText().toString().equals("")) {
                    Toast.makeText(ConfirmAddress.this, getString(R.string.enterApartmentNum), Toast.LENGTH_SHORT).show();
                } else {
                    // Both values go into static Constants rather than intent extras; the Intent
                    // below carries nothing.
                    Constants.mapApartment = txtApartment.getText().toString();
                    Constants.mapLandmark = txtLandmark.getText().toString();
                    startActivity(new Intent(ConfirmAddress.this, FinalCartItems.class));
                }

            }
        });
    }

    private void setCustomToolBar() {
        layoutCustomToolbarLayout = (LinearLayout) findViewById(R.id.layoutCustomToolbarLayout);

        imgBackBtn = (ImageView) findViewById(R.id.imgBackBtn);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);

        imgTableNumber = (ImageView) findViewById(R.id.imgTableNumber);
        imgGiftIcon = (ImageView) findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = (ImageView) findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = (ImageView) findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = (TextView) findViewById(R.id.txtLoginLater);

        // Back and title are shown; every other toolbar control is hidden on this screen.
        imgBackBtn.setVisibility(View.VISIBLE);
        txtToolbarTitle.setVisibility(View.VISIBLE);

        imgTableNumber.setVisibility(View.GONE);
        imgGiftIcon.setVisibility(View.GONE);
        imgSearchMenuIcon.setVisibility(View.GONE);
        imgLoginOrLogout.setVisibility(View.GONE);
        txtLoginLater.setVisibility(View.GONE);

        layoutCustomToolbarLayout.setVisibility(View.VISIBLE);

        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves the same as the system back button.
                onBackPressed();
            }
        });

        txtToolbarTitle.setText(getString(R.string.setDeliveryAddress));
    }

    private void setAddress() {
        txtStreet.setText(preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
        // Disabled so the address cannot be typed here; it only ever comes from storage.
        txtStreet.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume picks up an address saved while another screen was in front.
        setAddress();
    }

    @Override
    public void emptyField() {
        // Shows the same apartment prompt as the confirm button's own check.
        ConstantMethods.ShowToastMsg(ConfirmAddress.this, getString(R.string.enterApartmentNum));
    }

    @Override
    public void successConfirmAddress() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
