package com.obsano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.utils.ConstantMethods;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Online payment page. FinalCartItems opens it with the gateway page in "url" and the page the
 * gateway reaches after a completed payment in "success_url", having stored the order id, pay type
 * and amount that ShowReceipt shows. Reaching success_url opens the receipt; leaving the screen
 * any other way reports that the payment did not complete and goes back to the order summary.
 */
public class PaymentWebActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView imgBackBtn;
    private TextView txtToolbarTitle;
    private String successUrl;
    private boolean isPaymentDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web);
        getSupportActionBar().hide();

        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Payment");
        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        successUrl = getIntent().getStringExtra("success_url");

        webView = findViewById(R.id.webViewPayment);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isPaymentDone && successUrl != null && !successUrl.isEmpty() && url.startsWith(successUrl)) {
                    isPaymentDone = true;
                    view.stopLoading();
                    startActivity(new Intent(PaymentWebActivity.this, ShowReceipt.class));
                    ConstantMethods.vibrateMobile(PaymentWebActivity.this);
                    finish();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        ConstantMethods.ShowToastMsg(this, "Payment was not completed");
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
