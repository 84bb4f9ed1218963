// Stand-in for the Baidu content (CPU) SDK (com.baidu.mobads.sdk.api): a content channel view, a placeholder.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;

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
            AdPlaceholder.post(() -> listener.loadDataError("empty app id"));
            return;
        }
        // Shows a local placeholder instead of loading Baidu's content channel page, and the
        // request param is ignored.
        AdPlaceholder.dress(this, 0xFFFF8F00, "Baidu content channel " + channelId, 0,
                () -> listener.onContentImpression(String.valueOf(channelId)), listener::onContentClick, null, null);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
