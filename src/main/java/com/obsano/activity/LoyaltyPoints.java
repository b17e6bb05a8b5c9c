/*
 * Shows how many loyalty points the user holds. onCreate builds the toolbar and binds the details
 * card, then opens a loading dialog. It asks a LoyaltyPointsPresenterImpl, with this activity as
 * its view, for the history of the user named by the stored client token. The presenter answers
 * through successFetchingUserData or errorFetchingUserData, and both close that dialog. The
 * details card opens WebViewActivity on the stored loyalty link.
 */
package com.obsano.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.model.LoyaltyPointsPresenterImpl;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryRequest;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryResponse;
import com.obsano.presenter.LoyaltyPointsPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.LoyaltyPointsView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoyaltyPoints extends AppCompatActivity implements LoyaltyPointsView, View.OnClickListener {

    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgBackBtn, imgTableNumber, imgGiftIcon, imgSearchMenuIcon, imgLoginOrLogout;

    private PreferenceStorage preferenceStorage;

    private TextView txtToolbarTitle, txtLoginLater;
    private CardView cardViewLoyaltyDetails;

    private ProgressDialog progressDialog;
    private TextView txtShowLoyaltyPointsAvailable;
    private LoyaltyHistoryResponse loyaltyHistoryResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_points);

        getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(this);
        setCustomToolBar();

        init();

        getUserLoyaltyHistory();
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
                onBackPressed();
            }
        });
        txtToolbarTitle.setText(getString(R.string.loyaltyPoints));
    }

    private void init() {
        txtShowLoyaltyPointsAvailable = (TextView) findViewById(R.id.txtShowLoyaltyPointsAvailable);
        cardViewLoyaltyDetails = (CardView) findViewById(R.id.cardViewLoyaltyDetails);
        cardViewLoyaltyDetails.setOnClickListener(this);
    }

    private void getUserLoyaltyHistory() {
        // The dialog must be stored in the field before the request starts, because both result
        // callbacks dismiss it.
        progressDialog = ConstantMethods.ShowLoading(this, "Fetching your loyalty credits..");

        LoyaltyPointsPresenter loyaltyPointsPresenter = new LoyaltyPointsPresenterImpl(this);
        loyaltyPointsPresenter.getUserLoyaltyHistory(getLoyaltyHistoryRequest());
    }

    private LoyaltyHistoryRequest getLoyaltyHistoryRequest() {
        LoyaltyHistoryRequest loyaltyHistoryRequest = new LoyaltyHistoryRequest();
        loyaltyHistoryRequest.setClient_token(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN));
        return loyaltyHistoryRequest;
    }

    @Override
    public void successFetchingUserData(LoyaltyHistoryResponse response) {
        // The whole reply is serialised with Gson and logged before it is read.
        ConstantMethods.printResponse("LoyaltyResponse", new GsonBuilder().create().toJson(response));
        loyaltyHistoryResponse = response;
        if (loyaltyHistoryResponse.getCode() == 1) {
            try {
                // A null details object throws NullPointerException here, which the catch below
                // turns into a display of 0.
                if (loyaltyHistoryResponse.getDetails().getPoints() == 0) {
                    txtShowLoyaltyPointsAvailable.setText("0");
                } else {
                    txtShowLoyaltyPointsAvailable.setText(String.valueOf(loyaltyHistoryResponse.getDetails().getPoints()));
                }
            } catch (NullPointerException e) {
                txtShowLoyaltyPointsAvailable.setText("0");
            }

        } else if (loyaltyHistoryResponse.getCode() == 2) {

        }
        // Reached for every code, so the dialog closes even when nothing is shown.
        progressDialog.dismiss();
    }

    @Override
    public void errorFetchingUserData(String errMsg) {
        ConstantMethods.printResponse("LoyaltyResponse", errMsg);
        // Failures are only logged; the points view keeps the text from the layout.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardViewLoyaltyDetails:
                // The extras "url" and "toolbarTitle" carry the stored loyalty link and the page
                // title to the web view.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", preferenceStorage.getStringData(PreferenceStorage.KEY_LOYALTY_LINK))
                        .putExtra("toolbarTitle", "Loyalty Details"));
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
