/*
 * Shows the ad module in use by hand. It first initialises the SDK, then builds a column of three
 * buttons above a banner container and a log line. Each button creates an AdView for one ad format
 * with its own listener, and every callback adds a line to the log. The interstitial is shown from
 * its ready callback and the rewarded video from its cached callback, so each appears as soon as
 * it can.
 */
package com.fenvezo.polyunion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.RewardVideoAdListener;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.polyunion.view.InitSDKConfig;

/**
 * The ad module's example: a banner, an interstitial and a rewarded video through AdView, each
 * event written to the log line.
 */
public class AdExampleActivity extends Activity {

    TextView log;
    FrameLayout bannerContainer;
    /**
     * Kept as fields so that the listeners can call showAd on the view once it can be shown.
     */
    AdView interstitial;
    AdView reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any AdView is built, since each button creates one.
        AdView.initSDK(this, new InitSDKConfig.Builder().AppId("demo-app").TTAppName("demo").debug(true).build());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        bannerContainer = new FrameLayout(this);
        // Each tap adds another banner view on top of those already in the container.
        root.addView(button("横幅广告", () -> bannerContainer.addView(new AdView(this, AdView.AD_TYPE_BANNER, config("banner-demo"), listener("banner")),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))));
        root.addView(button("插屏广告", () -> interstitial = new AdView(this, AdView.AD_TYPE_INTERSTITIAL, config("interstitial-demo"), listener("interstitial"))));
        root.addView(button("激励视频", () -> reward = new AdView(this, config("reward-demo"), rewardListener())));
        // The banner container is 300 px high and sits below the buttons.
        root.addView(bannerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        root.addView(log);
        setContentView(root);
    }

    private Button button(String text, Runnable onClick) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> onClick.run());
        return b;
    }

    /**
     * Every format here asks for a 360 by 100 dp ad; only the slot id differs.
     */
    private static AdRequestConfig config(String slotId) {
        return new AdRequestConfig.Builder().slotId(slotId).widthDp(360).heightDp(100).build();
    }

    private void log(String line) {
        log.append(line + "\n");
    }

    private AdViewListener listener(String name) {
        return new AdViewListener() {
            public void onAdReady() {
                log(name + " ready");
                // The same listener factory also serves the banner, hence the name check. The
                // field is set only when the constructor returns, hence the null check.
                if (interstitial != null && name.equals("interstitial")) interstitial.showAd();
            }

            public void onAdShow() {
                log(name + " show");
            }

            public void onAdClick(String info) {
                log(name + " click");
            }

            public void onAdDismissed(String info) {
                log(name + " dismissed");
            }

            public void onAdFailed(String reason) {
                log(name + " failed: " + reason);
            }

            public void onAdSwitch() {
                log(name + " switch");
            }
        };
    }

    private RewardVideoAdListener rewardListener() {
        return new RewardVideoAdListener() {
            public void onAdReady() {
                log("reward ready");
            }

            public void onVideoCached() {
                log("reward cached");
                // The video is shown once it is cached, not at onAdReady.
                reward.showAd();
            }

            public void onAdShow() {
                log("reward show");
            }

            public void onAdClick(String info) {
                log("reward click");
            }

            public void onVideoComplete() {
                log("reward complete");
            }

            public void onAdReward() {
                log("reward granted");
            }

            public void onAdClose() {
                log("reward close");
            }

            public void onAdFailed(String reason) {
                log("reward failed: " + reason);
            }
        };
    }
}
