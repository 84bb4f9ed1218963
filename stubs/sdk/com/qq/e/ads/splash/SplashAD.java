// Stand-in for the GDT ad SDK (com.qq.e): a splash ad shown as a solid placeholder with a skip child in the given container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String slotId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String slotId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void fetchAndShowIn(final ViewGroup container) {
        post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            FrameLayout view = new FrameLayout(activity) {
                private boolean exposed;

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!exposed) {
                        exposed = true;
                        post(listener::onADExposure);
                    }
                }
            };
            view.setBackgroundColor(0xFF2E7D32);
            TextView text = new TextView(activity);
            text.setText("GDT splash ad " + slotId);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = new TextView(activity);
            skip.setText("跳过");
            skip.setTextColor(Color.WHITE);
            skip.setPadding(16, 8, 16, 8);
            skip.setOnClickListener(v -> listener.onADDismissed());
            view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view.setOnClickListener(v -> listener.onADClicked());
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            if (container != null) {
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listener.onADPresent();
        });
    }

    public int getECPMLevel() {
        return 0;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
