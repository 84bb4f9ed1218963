// Stand-in for the JD ad SDK (com.jd.ad.sdk): a banner template ad; a load renders one solid placeholder view with a close child.
package com.jd.ad.sdk.imp.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadBanner {
    private final Activity activity;
    private final JadPlacementParams params;
    private final JadListener listener;

    public JadBanner(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = params == null ? null : params.getPlacementId();
            if (id == null || id.isEmpty()) {
                listener.onAdLoadFailed(40001, "empty placement id");
                return;
            }
            listener.onAdLoadSuccess();
            listener.onAdRenderSuccess(buildView("JD banner ad " + id, "关闭"));
        });
    }

    public void destroy() {
    }

    private View buildView(String label, String closeText) {
        FrameLayout v = new FrameLayout(activity) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed) {
                    exposed = true;
                    post(listener::onAdExposure);
                }
            }
        };
        v.setBackgroundColor(0xFFEF6C00);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(200);
        v.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(activity);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(x -> listener.onAdDismissed());
        v.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        v.setOnClickListener(x -> listener.onAdClicked());
        return v;
    }
}
