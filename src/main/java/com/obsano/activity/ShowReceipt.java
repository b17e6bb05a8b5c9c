/*
 * Shows the receipt for the order just placed, reading the order id, payment type and payable
 * amount from preferences, and passes an order-placed message to MyFirebaseMessagingService.
 * Leaving through back or the home card clears the local cart tables and the stored order values,
 * then opens the dine-in category menu or the restaurant finder, depending on a stored flag.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.obsano.FireBase.MyFirebaseMessagingService;
import com.obsano.R;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowReceipt extends AppCompatActivity {
    TextView txtOrderId, txtPaymentType, txtAmoutPayable;
    PreferenceStorage preferenceStorage;
    CardView cardViewHomeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_receipt);
        this.setTitle("Receipt");
        this.getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(ShowReceipt.this);

        txtOrderId = findViewById(R.id.txtOrderId);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        txtAmoutPayable = findViewById(R.id.txtAmoutPayable);

        txtOrderId.setText("Order ID : " + preferenceStorage.getStringData(PreferenceStorage.KEY_ORDER_ID));
        txtPaymentType.setText("Payment type : " + preferenceStorage.getStringData(PreferenceStorage.KEY_ORDER_PAY_TYPE));
        txtAmoutPayable.setText("Total payable : " + Constants.rupeeSymbol + preferenceStorage.getStringData(PreferenceStorage.KEY_ORDER_AMOUNT_PAYABLE));

        cardViewHomeBtn = findViewById(R.id.cardViewHomeBtn);
        // The home card reuses onBackPressed so both exits run the same cleanup.
        cardViewHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        MyFirebaseMessagingService.CheckForImageUrl(ShowReceipt.this, getString(R.string.yourOrderIsPlaced), getString(R.string.yourOrderIdIs) + preferenceStorage.getStringData(PreferenceStorage.KEY_ORDER_ID), "", "");

    }


    /**
     * Cleanup runs before finish and the next screen starts, so the stored order values and cart
     * tables are already empty when the next screen opens; super is not called, so the only
     * navigation is the explicit startActivity below.
     */
    @Override
    public void onBackPressed() {
        ConstantMethods.DeleteDataFromTables(ShowReceipt.this);
        // Resetting this flag tells the menu screen to treat its next load as a first load.
        Constants.isMenuLoadedFirstTime = false;
        preferenceStorage.saveStringData(PreferenceStorage.KEY_ORDER_ID, "");
        preferenceStorage.saveStringData(PreferenceStorage.KEY_ORDER_PAY_TYPE, "");
        preferenceStorage.saveStringData(PreferenceStorage.KEY_ORDER_AMOUNT_PAYABLE, "");
        finish();
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN))
            startActivity(new Intent(ShowReceipt.this, RestaurentCategoryMenu.class));
        else startActivity(new Intent(ShowReceipt.this, FindRestaurant.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
