package com.synetix.joywok;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synetix.joywok.activity.BaseActionBarActivity;

/**
 * A web screen that loads the URL extra.
 */
public class WebViewActivity extends BaseActionBarActivity {

    public static final String URL = "URL";

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }
}
