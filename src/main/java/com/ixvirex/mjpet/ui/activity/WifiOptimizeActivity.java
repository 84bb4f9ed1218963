/*
 * Plays the animation from the assets file wifi_optimize/data.json, then after a fixed delay stops
 * it and shows the done text; the screen does nothing else in between.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.wifi.optimize.SafeLottieAnimationView;

/**
 * The Wi-Fi optimize screen: plays the optimize animation for a while, then says it is done.
 */
public class WifiOptimizeActivity extends Activity {
    /**
     * The delay in milliseconds: the done text shows 3 seconds after the animation starts.
     */
    private static final long OPTIMIZE_TIME = 3000;

    private SafeLottieAnimationView mAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_optimize);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        final TextView state = findViewById(R.id.optimize_state);
        mAnimationView = findViewById(R.id.optimize_anim);
        // The animation's images are looked up under this assets folder.
        mAnimationView.setImageAssetsFolder("wifi_optimize/images/");
        mAnimationView.setAnimation("wifi_optimize/data.json");
        mAnimationView.playAnimation();
        // Posted on the view, so the callback runs on the main thread once the delay has passed.
        mAnimationView.postDelayed(() -> {
            mAnimationView.cancelAnimation();
            state.setText(R.string.wifi_optimize_done);
        }, OPTIMIZE_TIME);
    }
}
