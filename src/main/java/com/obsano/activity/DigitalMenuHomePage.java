/*
 * Entry screen for the digital menu, with a background image and three cards. One card opens
 * FindRestaurant; the other two open a full-screen offer dialog, passing 1 or 2. Back ends the
 * whole app instead of returning to an earlier screen.
 */
package com.obsano.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obsano.R;
import com.squareup.picasso.Picasso;

public class DigitalMenuHomePage extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgDigitalMenuBackground;
    private CardView cardView_GoToDigitalMenu, cardView_GoToDigitalMenuNewIntro, cardView_GoToDigitalMenuOffers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_menu_home_page);

        getSupportActionBar().hide();

        loadViews();
    }

    private void loadViews() {
        imgDigitalMenuBackground = (ImageView) findViewById(R.id.imgDigitalMenuBackground);
        // fit() waits until the ImageView is measured and then scales the drawable to that size,
        // so the image is decoded no larger than the view.
        Picasso.with(DigitalMenuHomePage.this)
                .load(R.drawable.img_digital_menu_home)
                .fit()
                .into(imgDigitalMenuBackground);

        cardView_GoToDigitalMenu = (CardView) findViewById(R.id.cardView_GoToDigitalMenu);
        cardView_GoToDigitalMenu.setOnClickListener(this);

        cardView_GoToDigitalMenuNewIntro = (CardView) findViewById(R.id.cardView_GoToDigitalMenuNewIntro);
        cardView_GoToDigitalMenuNewIntro.setOnClickListener(this);

        cardView_GoToDigitalMenuOffers = (CardView) findViewById(R.id.cardView_GoToDigitalMenuOffers);
        cardView_GoToDigitalMenuOffers.setOnClickListener(this);
    }

    public void showDialogOffer(int imgPosition) {
        final Dialog offerDialog = new Dialog(this);
        offerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        offerDialog.setContentView(R.layout.layout_digital_menu_offer);

        // Cancelable, so the back button or a tap outside closes the dialog.
        offerDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(offerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Matching the parent in both directions, with a transparent decor background, lets the
        // offer layout cover the whole screen without a visible dialog frame.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.DialogAnimation;
        lp.gravity = Gravity.CENTER;

        offerDialog.getWindow().setAttributes(lp);
        // Without this the default dialog window background would show around the layout.
        offerDialog.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imgDigitalMenuShowOffer = (ImageView) offerDialog.findViewById(R.id.imgDigitalMenuShowOffer);

        imgDigitalMenuShowOffer.setImageResource(R.drawable.img_digital_menu_offer_1);

        offerDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardView_GoToDigitalMenu:
                startActivity(new Intent(DigitalMenuHomePage.this, FindRestaurant.class));
                break;
            case R.id.cardView_GoToDigitalMenuNewIntro:
                showDialogOffer(1);
                break;
            case R.id.cardView_GoToDigitalMenuOffers:
                showDialogOffer(2);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes every activity in this task and then ends the process, so any static state in
        // other classes is discarded.
        finishAffinity();
        System.exit(0);
    }
}
