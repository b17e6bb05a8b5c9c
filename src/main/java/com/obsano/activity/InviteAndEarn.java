/*
 * Shows the invite screen in one of two states, chosen in onCreate from the stored login flag. A
 * logged-in user gets the share card. An asynchronous Retrofit call to the loyalty history
 * endpoint, sent with the stored client token, then fills in the referral code and the points
 * earned per referral. Other users get a short prompt and a button that opens LoginRegister. The
 * referalCode field links the two halves: the response callback writes it and a tap on the share
 * card reads it.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryRequest;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryResponse;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InviteAndEarn extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgBackBtn, imgTableNumber, imgGiftIcon, imgSearchMenuIcon, imgLoginOrLogout;

    private TextView txtToolbarTitle, txtLoginLater;

    private TextView txtReferalHeadline;
    private TextView txtReferalCode, txt_sr_no_1, txt_sr_no_2, txt_sr_no_3, txt_refer_line_1, txt_refer_line_2, txt_refer_line_3;
    /**
     * Set only by a successful history reply; until then it is null, and that is what a tap on the
     * share card passes on.
     */
    private String referalCode;
    private CardView cardViewInviteButton_1;
    private PreferenceStorage preferenceStorage;
    private FloatingActionButton fabInviteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_and_earn);

        // The screen draws its own toolbar from the layout, so the framework action bar is hidden.
        getSupportActionBar().hide();

        preferenceStorage = new PreferenceStorage(this);
        setCustomToolBar();

        init();

        // The branch has to come after init because both paths use views that init looks up.
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ISLOGGEDIN)) {
            getReferalCode();
        } else {
            doNotShowReferalCode();
        }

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
        txtToolbarTitle.setText(getString(R.string.inviteAndEarn));
    }

    private void init() {
        txtReferalCode = (TextView) findViewById(R.id.txtReferalCode);
        txtReferalHeadline = (TextView) findViewById(R.id.txtReferalHeadline);
        txt_sr_no_1 = (TextView) findViewById(R.id.txt_sr_no_1);
        txt_sr_no_2 = (TextView) findViewById(R.id.txt_sr_no_2);
        txt_sr_no_3 = (TextView) findViewById(R.id.txt_sr_no_3);
        txt_refer_line_1 = (TextView) findViewById(R.id.txt_refer_line_1);
        txt_refer_line_2 = (TextView) findViewById(R.id.txt_refer_line_2);
        txt_refer_line_3 = (TextView) findViewById(R.id.txt_refer_line_3);

        cardViewInviteButton_1 = (CardView) findViewById(R.id.cardViewInviteButton_1);
        cardViewInviteButton_1.setOnClickListener(this);
        fabInviteBtn = (FloatingActionButton) findViewById(R.id.fabInviteBtn);
        fabInviteBtn.setOnClickListener(this);
    }

    private void getReferalCode() {
        // The share card is shown at once, before the reply arrives, and the floating button used
        // by the logged-out state is hidden.
        fabInviteBtn.setVisibility(View.GONE);
        cardViewInviteButton_1.setVisibility(View.VISIBLE);

        LoyaltyHistoryRequest history = new LoyaltyHistoryRequest();
        history.setClient_token(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN));


        // On Android, Retrofit runs the enqueued call off the main thread and delivers onResponse
        // or onFailure back on the main thread, so the callbacks can update views directly.
        Call<LoyaltyHistoryResponse> getRes = RestClient.getApiClient(Constants.baseUrlNewV1).userLoyaltyHistory(history);
        getRes.enqueue(new Callback<LoyaltyHistoryResponse>() {
            @Override
            public void onResponse(Call<LoyaltyHistoryResponse> call, Response<LoyaltyHistoryResponse> response) {
                // Success needs both a 2xx status and a body code of 1; only then are the details
                // read.
                if (response.isSuccessful() && response.body().getCode() == 1) {
                    // String.valueOf turns a null code into the text "null", so the empty check
                    // below replaces only a zero-length code.
                    referalCode = String.valueOf(response.body().getDetails().getReferral_code());

                    if (TextUtils.isEmpty(referalCode)) {
                        referalCode = "";
                    }
                    String earningPoints = String.valueOf(response.body().getDetails().getEarn_points());


                    if (TextUtils.isEmpty(earningPoints)) {
                        // A missing points value still leaves the third note readable, e.g. line_4
                        // + " ___ " + line_5.
                        earningPoints = "___";
                    }

                    showReferalCode(referalCode, earningPoints);
                } else {
                    // A reply of another code carries no details and shows the general error; a
                    // non-2xx HTTP response shows the text of its error body. A transport failure
                    // goes to onFailure instead.
                    Dialogs.showSimpleAlertWithDisMissBtn(InviteAndEarn.this, getString(R.string.alert),
                            response.isSuccessful() ? Constants.errorMessage : ConstantMethods.errorText(response), "OK");

                }
            }

            @Override
            public void onFailure(Call<LoyaltyHistoryResponse> call, Throwable t) {
                // Shows the throwable's localized message; String.valueOf prints "null" when it
                // has none.
                Dialogs.showSimpleAlertWithDisMissBtn(InviteAndEarn.this, getString(R.string.alert), String.valueOf(t.getLocalizedMessage()), "OK");
            }
        });
    }

    /**
     * Fills the three numbered notes. With code X and 50 points, the code view reads "Referral
     * Code", "X" and a dashed rule on three lines, and the third note joins line_4, " 50 " and
     * line_5.
     */
    private void showReferalCode(String referalCode, String earningPoints) {

        txtReferalHeadline.setText("Notes : ");

        txtReferalCode.setText("Referral Code\n" + referalCode + "\n----------");

        txt_sr_no_1.setText("1");
        txt_sr_no_2.setText("2");
        txt_sr_no_3.setText("3");

        txt_refer_line_1.setText(getString(R.string.line_1));
        // The app name sits between two string resources so that the second note names the app.
        txt_refer_line_2.setText(getString(R.string.line_2) + " " + getString(R.string.app_name) + " " + getString(R.string.line_3));
        txt_refer_line_3.setText(getString(R.string.line_4) + " " + earningPoints + " " + getString(R.string.line_5));

    }

    /**
     * In the logged-out state, this swaps which invite control is visible and centres and enlarges
     * the headline. It also blanks the numbers and the second and third notes, so only one note
     * remains.
     */
    private void doNotShowReferalCode() {
        fabInviteBtn.setVisibility(View.VISIBLE);
        cardViewInviteButton_1.setVisibility(View.GONE);
        txtReferalHeadline.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // setTextSize with no unit uses scaled pixels, so 18 follows the user's font size setting.
        txtReferalHeadline.setTextSize(18);

        txtReferalHeadline.setText(getString(R.string.shareYourHappiness));
        txtReferalCode.setText(getString(R.string.line_7));

        txt_refer_line_1.setText(getString(R.string.line_6));

        txt_sr_no_1.setText("");
        txt_sr_no_2.setText("");
        txt_sr_no_3.setText("");
        txt_refer_line_2.setText("");
        txt_refer_line_3.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardViewInviteButton_1:
                // Passes the current referral code, which is still null if no history reply has
                // succeeded yet.
                Dialogs.shareApp(this, referalCode);
                break;
            case R.id.fabInviteBtn:
                // This activity is not finished here, so backing out of the login flow returns to
                // it.
                startActivity(new Intent(this, LoginRegister.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Wrapping the base context lets the Calligraphy library apply its fonts to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
