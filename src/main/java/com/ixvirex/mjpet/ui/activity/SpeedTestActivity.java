package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.wifi.speedtest.SpeedProgressBar;
import com.ixvirex.mjpet.wifi.speedtest.SpeedTestManager;
import com.ixvirex.mjpet.wifi.speedtest.SpeedTestPoint;

/**
 * The speed test screen (extra "ssid"): starts a test on opening; when it ends the button starts
 * another one.
 */
public class SpeedTestActivity extends Activity {

    private SpeedTestManager mSpeedTestManager;
    private TextView mTestButton;

    private final View.OnClickListener mStartTest = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSpeedTestManager.startSpeedTest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        ((TextView) findViewById(R.id.tv_ap_name)).setText(getIntent().getStringExtra("ssid"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        SpeedProgressBar progressBar = findViewById(R.id.speed_progress_bar);
        SpeedTestPoint point = findViewById(R.id.speed_point);
        mTestButton = findViewById(R.id.tv_network_test_btn);
        mSpeedTestManager = new SpeedTestManager(this, progressBar, point, findViewById(R.id.speed_root));
        // The manager takes the button's listener away while a test runs; it comes back here.
        mSpeedTestManager.setOnSpeedTestRunningListener(isRunning -> {
            if (!isRunning) {
                mTestButton.setTextColor(getResources().getColor(R.color.white));
                mTestButton.setOnClickListener(mStartTest);
            }
        });
        mTestButton.setOnClickListener(mStartTest);
        mSpeedTestManager.startSpeedTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Samples of a test still running are dropped once the screen is gone.
        SpeedTestManager.isExit = true;
        mSpeedTestManager.exitSpeedTest();
    }
}
