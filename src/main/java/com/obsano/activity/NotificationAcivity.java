/*
 * Shows the signed-in client's notifications in a list and opens any one of them in a detail
 * dialog. On create it hides the stock action bar, sets up a toolbar with only a back button and a
 * title, prepares the list, then posts the stored client token to the notification endpoint. A
 * successful reply fills the list. A row click and the optional "notification_id" intent extra
 * both pass an id to the same detail lookup. When the list is empty, the request fails or the
 * device is offline, the empty-state image and text replace the list.
 */
package com.obsano.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsano.R;
import com.obsano.adapters.NotificationAdapter;
import com.obsano.pojo.Noti_Fication.Param_Notification;
import com.obsano.pojo.Noti_Fication.Response_Notification;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationAcivity extends AppCompatActivity {
    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgSearchMenuIcon, imgLoginOrLogout, imageViewNotification, imgBackBtn, imgTableNumber, imgGiftIcon;
    private TextView txtToolbarTitle, txtLoginLater;
    private RecyclerView recyclerViewForNotification;
    private TextView txtNoNotification;
    /**
     * Source of the client token sent with the notification request.
     */
    private PreferenceStorage preferenceStorage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_acivity);
        getSupportActionBar().hide();
        // Must exist before checkForNotifications, which reads the client token from it.
        preferenceStorage = new PreferenceStorage(this);
        setCustomToolBar();
        // Views must be bound before the request starts, because both callbacks and the offline
        // branch change their visibility.
        loadViews();
        checkForNotifications();

    }


    private void setCustomToolBar() {

        layoutCustomToolbarLayout = findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        imgTableNumber = findViewById(R.id.imgTableNumber);
        imgGiftIcon = findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = findViewById(R.id.txtLoginLater);

        // Only the back button and the title stay visible; every other toolbar control is hidden
        // on this screen.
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
                // Goes through the overridden onBackPressed below, so a screen opened from a
                // notification goes to Splash instead of simply closing.
                NotificationAcivity.this.onBackPressed();
            }
        });

        txtToolbarTitle.setText(getString(R.string.notificationTitle));


    }

    private void loadViews() {
        imageViewNotification = (ImageView) findViewById(R.id.imageViewNotification);
        txtNoNotification = (TextView) findViewById(R.id.txtNoNotification);

        recyclerViewForNotification = findViewById(R.id.recyclerViewForNotification);
        recyclerViewForNotification.setHasFixedSize(true);
        recyclerViewForNotification.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewForNotification.addItemDecoration(new android.support.v7.widget
                .DividerItemDecoration(recyclerViewForNotification.getContext(), DividerItemDecoration.VERTICAL));
    }

    private void checkForNotifications() {
        if (ConstantMethods.isInternetAvailable(this)) {
            // Declared final so both the response and the failure callback can dismiss it once the
            // request ends.
            final ProgressDialog progressDialog = ConstantMethods.ShowLoading(this, "Checking...");
            progressDialog.show();

            Param_Notification param = new Param_Notification();
            param.setClient_token(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN));

            Call<Response_Notification> call =
                    RestClient.getApiClient(Constants.baseUrlNewV1).getAllNotifications(param);
            call.enqueue(new Callback<Response_Notification>() {
                @Override
                public void onResponse(Call<Response_Notification> call, final Response<Response_Notification>
                        response) {
                    if (response.isSuccessful()) {
                        setAdapterForNotifications(response.body());
                        // A non-empty extra means the screen was opened for one notification. It
                        // is parsed as a decimal integer, so "42" becomes 42, and then matched
                        // against the item ids of the reply just shown.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("notification_id"))) {
                            showDetailedNotification(response.body(), Integer.parseInt(getIntent()
                                    .getStringExtra("notification_id")));
                        }
                    } else {
                        // A non-successful HTTP reply is only logged, so the list and empty-state
                        // views keep whatever visibility they had.
                        Log.i("responseErr", response.errorBody().toString());


                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Response_Notification> call, Throwable t) {
                    Log.i("responseErr_", String.valueOf(t.getLocalizedMessage()));
                    imageViewNotification.setVisibility(View.VISIBLE);
                    txtNoNotification.setVisibility(View.VISIBLE);
                    recyclerViewForNotification.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            });
        } else {
            imageViewNotification.setVisibility(View.VISIBLE);
            txtNoNotification.setVisibility(View.VISIBLE);
            recyclerViewForNotification.setVisibility(View.GONE);
            // The dialog cannot be cancelled, so the user must choose. OK finishes the activity,
            // and Retry runs this whole check again, which builds a new dialog if the device is
            // still offline.
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setMessage(getString(R.string.noInternet)).setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            NotificationAcivity.this.finish();
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            checkForNotifications();
                        }
                    });
            aBuilder.show();
        }
    }

    private void setAdapterForNotifications(Response_Notification body) {
        // The reply must carry non-null details and data. An empty list takes the empty-state
        // branch instead of installing an adapter.
        if (body.getDetails().getData().size() > 0) {
            final NotificationAdapter adapter = new NotificationAdapter(this, body.getDetails()
                    .getData(), new NotificationAdapter.ClickListner() {
                @Override
                public void sendPosition(int pos) {
                    // The adapter reports a row position, and this turns it into that row's id so
                    // that clicks and the intent extra share one lookup. For example, position 0
                    // holding id 17 calls showDetailedNotification(body, 17).
                    showDetailedNotification(body, body.getDetails().getData().get(pos).getId());
                }
            });
            recyclerViewForNotification.setAdapter(adapter);
            imageViewNotification.setVisibility(View.GONE);
            txtNoNotification.setVisibility(View.GONE);
            recyclerViewForNotification.setVisibility(View.VISIBLE);
        } else {
            imageViewNotification.setVisibility(View.VISIBLE);
            txtNoNotification.setVisibility(View.VISIBLE);
            recyclerViewForNotification.setVisibility(View.GONE);
        }
    }

    private void showDetailedNotification(Response_Notification body, int notification_id) {
        Log.i("notification_id", String.valueOf(notification_id));
        // Linear scan over the whole list. Every item whose id matches opens its own dialog, so a
        // repeated id stacks dialogs and an unknown id opens nothing.
        for (int i = 0; i < body.getDetails().getData().size(); i++) {
            if (notification_id == body.getDetails().getData().get(i).getId()) {

                Toast.makeText(this, "" + notification_id, Toast.LENGTH_SHORT).show();
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_detailed_notification);
                // Starts from the dialog's current window attributes, then makes it full width, as
                // tall as its content and centred, using the DialogAnimation style.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.windowAnimations = R.style.DialogAnimation;
                lp.gravity = Gravity.CENTER;

                dialog.getWindow().setAttributes(lp);
                dialog.setCancelable(true);
                TextView txtNitificationTitle = (TextView) dialog.findViewById(R.id.txtNitificationTitle);
                TextView txtNitificationMsg = (TextView) dialog.findViewById(R.id.txtNitificationMsg);
                // This local variable shadows the field of the same name and refers to the image
                // inside the dialog, not the empty-state image.
                ImageView imageViewNotification = (ImageView) dialog.findViewById(R.id.imageViewNotification);

                txtNitificationTitle.setText(body.getDetails().getData().get(i).getTitle());
                txtNitificationMsg.setText(body.getDetails().getData().get(i).getMessage());

                // A null or empty image URL hides the image view instead of leaving a blank space.
                if (!TextUtils.isEmpty(body.getDetails().getData().get(i).getImage())) {
                    Picasso.with(this).load(body.getDetails().getData().get(i).getImage())
                            .into(imageViewNotification);
                } else {
                    imageViewNotification.setVisibility(View.GONE);
                }
                dialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened for a notification, back starts Splash rather than finishing;
        // otherwise it just closes.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("notification_id"))) {
            startActivity(new Intent(this, Splash.class));
        } else {
            finish();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with Calligraphy so that its fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
