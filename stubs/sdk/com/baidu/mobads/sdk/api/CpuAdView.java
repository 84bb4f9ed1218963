// Stand-in for the Baidu content (CPU) SDK (com.baidu.mobads.sdk.api): a content channel view, a placeholder.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class CpuAdView extends FrameLayout {
    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onAdClick();

        void onAdImpression(String impressionInfo);

        void onContentClick();

        void onContentImpression(String impressionInfo);
    }

    public CpuAdView(Context context, String appSid, final int channelId, CPUWebAdRequestParam param,
                     final CpuAdViewInternalStatusListener listener) {
        super(context);
        if (appSid == null || appSid.isEmpty()) {
            Placeholder.post(() -> listener.loadDataError("empty app id"));
            return;
        }
        Placeholder.dress(this, "Baidu content channel " + channelId,
                () -> listener.onContentImpression(String.valueOf(channelId)), listener::onContentClick, null);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
