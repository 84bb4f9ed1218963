// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a splash view; load() fills it with a solid placeholder and a skip child.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();
    private boolean loaded;
    private boolean shown;

    public SplashView(Context context) {
        super(context);
    }

    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener != null ? listener : new SplashAdDisplayListener();
    }

    public void load(final String adId, int orientation, AdParam param, final SplashAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adId == null || adId.isEmpty()) {
                loadListener.onAdFailedToLoad(40001);
                return;
            }
            loaded = true;
            setBackgroundColor(0xFFC62828);
            TextView text = new TextView(getContext());
            text.setText("HW splash ad " + adId);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = new TextView(getContext());
            skip.setText("跳过");
            skip.setTextColor(Color.WHITE);
            skip.setPadding(16, 8, 16, 8);
            skip.setOnClickListener(v -> loadListener.onAdDismissed());
            addView(skip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setOnClickListener(v -> displayListener.onAdClick());
            loadListener.onAdLoaded();
            showIfAttached();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(this::showIfAttached);
    }

    private void showIfAttached() {
        if (loaded && !shown && isAttachedToWindow()) {
            shown = true;
            displayListener.onAdShowed();
        }
    }

    public void destroyView() {
    }

    public void pauseView() {
    }

    public void resumeView() {
    }
}
