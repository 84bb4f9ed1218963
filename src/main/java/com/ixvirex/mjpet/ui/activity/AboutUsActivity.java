/*
 * Reads the version name through a device-info helper and formats it into the mine_version string;
 * the back control only finishes the activity.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.oblevel.sdk.news.utils.DeviceInfoUtils;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first; findViewById returns null before it.
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.book_back).setOnClickListener(v -> finish());
        String version = DeviceInfoUtils.INSTANCE.getVersionName(this);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.mine_version, version));
    }
}
