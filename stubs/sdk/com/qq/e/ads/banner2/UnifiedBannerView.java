// Stand-in for the GDT ad SDK (com.qq.e): a banner view; loadAD() fills it with a solid placeholder and a close child.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String slotId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String slotId, UnifiedBannerADListener listener) {
        super(activity);
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            if (!loaded) {
                loaded = true;
                setBackgroundColor(0xFF2E7D32);
                TextView text = new TextView(getContext());
                text.setText("GDT banner ad " + slotId);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                text.setMinHeight(120);
                addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView close = new TextView(getContext());
                close.setText("关闭");
                close.setTextColor(Color.WHITE);
                close.setPadding(16, 8, 16, 8);
                close.setOnClickListener(v -> listener.onADClosed());
                addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                setOnClickListener(v -> listener.onADClicked());
            }
            listener.onADReceive();
            exposeIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(this::exposeIfShown);
    }

    private void exposeIfShown() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }
}
