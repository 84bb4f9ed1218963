/*
 * Shows the page from extra url in a WebView built in code and placed in the layout's container,
 * and detaches and destroys it when the screen goes.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.NetworkUtils;

/**
 * A web page: the address in extra "url".
 */
public class WebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.book_back).setOnClickListener(v -> finish());
        mWebView = new WebView(this);
        // With a WebViewClient set, links load inside this view and are not handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.web_view_container)).addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra("url");
        // Without the extra, the view stays empty.
        if (url != null) {
            mWebView.loadUrl(NetworkUtils.server(url));
        }
    }

    @Override
    protected void onDestroy() {
        ((FrameLayout) findViewById(R.id.web_view_container)).removeAllViews();
        // Destroyed only after it leaves the view tree, as WebView.destroy expects.
        mWebView.destroy();
        super.onDestroy();
    }
}
