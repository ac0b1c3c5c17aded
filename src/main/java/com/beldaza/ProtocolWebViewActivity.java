package com.beldaza;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "ad_url" extra (the privacy protocol), in the "orientation" extra when
 * one is given.
 */
public class ProtocolWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only set when the extra is present, so the activity otherwise keeps its default
        // orientation.
        if (getIntent().hasExtra("orientation")) {
            setRequestedOrientation(getIntent().getIntExtra("orientation", 0));
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link clicks in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("ad_url"));
    }
}
