/*
 * Makes a WebView the whole screen and loads the address passed in the "target" extra, using the
 * WebView's default settings.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page whose address the "target" extra holds.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("target"));
    }
}
