/*
 * Loads one page given by the opening intent and puts the given title on the toolbar; the back
 * arrow closes the screen.
 */
package com.obsano.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the page of the "url" extra under the "toolbarTitle" extra. Links open inside the page.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView imgBackBtn;
    private TextView txtToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().hide();

        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        // Without the extra the toolbar title is left empty.
        txtToolbarTitle.setText(getIntent().getStringExtra("toolbarTitle"));
        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        // A plain WebViewClient makes the WebView load followed links itself rather than handing
        // them to another app; JavaScript stays at its default, off.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
