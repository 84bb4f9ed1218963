package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixvirex.mjpet.R;
import com.oblevel.sdk.news.data.bean.NewsBean;
import com.oblevel.sdk.news.ui.WebViewFragment;

/**
 * A news item's page: the NewsBean in extra "bean", shown by the news module's WebViewFragment.
 */
public class WebViewDemoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.book_back).setOnClickListener(v -> finish());
        NewsBean bean = getIntent().getParcelableExtra("bean");
        if (bean != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_view_container, WebViewFragment.newInstance(bean, null))
                    .commit();
        }
    }
}
