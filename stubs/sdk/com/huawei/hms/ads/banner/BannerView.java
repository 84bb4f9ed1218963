// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a banner view; loadAd() fills it with a solid placeholder and a close child.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loaded;
    private boolean shown;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener != null ? listener : new AdListener();
    }

    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adId == null || adId.isEmpty()) {
                listener.onAdFailed(40001);
                return;
            }
            if (!loaded) {
                loaded = true;
                setBackgroundColor(0xFFC62828);
                TextView text = new TextView(getContext());
                text.setText("HW banner ad " + adId);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                text.setMinHeight(120);
                addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView close = new TextView(getContext());
                close.setText("关闭");
                close.setTextColor(Color.WHITE);
                close.setPadding(16, 8, 16, 8);
                close.setOnClickListener(v -> listener.onAdClosed());
                addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                setOnClickListener(v -> listener.onAdClicked());
            }
            listener.onAdLoaded();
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
            listener.onAdImpression();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
