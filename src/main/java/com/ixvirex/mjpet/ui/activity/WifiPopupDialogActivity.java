package com.ixvirex.mjpet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.TTAdManagerHolder;
import com.ixvirex.mjpet.utils.UIUtils;

import java.util.List;

/**
 * The popup shown when the phone joins a Wi-Fi network: a prompt, one express ad, a button to
 * the optimize screen and a close button.
 */
public class WifiPopupDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_popup);
        findViewById(R.id.popup_close).setOnClickListener(v -> finish());
        findViewById(R.id.popup_jump).setOnClickListener(v -> {
            startActivity(new Intent(this, WifiOptimizeActivity.class));
            finish();
        });
        loadAd((FrameLayout) findViewById(R.id.popup_ad_container));
    }

    private void loadAd(final FrameLayout container) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CommonUtils.getWifiPopDialogSlotId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(this) - 32 * 2, 0)
                .build();
        TTAdManagerHolder.get().createAdNative(getApplicationContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        container.removeAllViews();
                        container.addView(view);
                    }
                });
                ad.render();
            }
        });
    }
}
