/*
 * Shows a privacy policy web page below a back button that closes the screen. The WebView is
 * created in code, sized to fill its container, loaded from a fixed URL, and taken down again in
 * onDestroy.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvirex.mjpet.R;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    private ImageView backImg;
    private WebView web_view;
    private FrameLayout web_view_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initView();
    }

    private void initView() {

        backImg = findViewById(R.id.book_back);
        backImg.setOnClickListener(this);

        web_view_container = findViewById(R.id.web_view_container);

        String startUrl = "http://wx.app-host.example/html/wz_wifi_privacy.html";
        // Built with the application context rather than this activity and added by hand, so
        // onDestroy must remove and destroy it.
        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        web_view.setLayoutParams(layoutParams);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view_container.addView(web_view);
        web_view.loadUrl(startUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detach first, then destroy, so no view in the hierarchy still holds the destroyed
        // WebView.
        web_view_container.removeAllViews();
        web_view.destroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_back:
                finish();
                break;
        }
    }

}
