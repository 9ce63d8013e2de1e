/*
 * Reads the title and address from the launching intent, puts the title in the bar and loads the
 * address into the layout's WebView.
 */
package com.cyvavio.youandi.view.main.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavio.youandi.R;

/**
 * Shows a page: extras title and url.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleBar(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps links tapped inside the page loading in this WebView instead
        // of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
