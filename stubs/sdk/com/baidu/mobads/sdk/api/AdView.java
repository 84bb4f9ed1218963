// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a banner view that loads itself as a placeholder.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import org.json.JSONObject;

public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, final String slotId) {
        super(context);
        AdPlaceholder.post(() -> {
            if (listener == null) return;
            if (slotId == null || slotId.isEmpty()) {
                listener.onAdFailed("empty slot id");
                return;
            }
            listener.onAdReady(this);
            // Shows a local placeholder instead of fetching an ad from Baidu's servers as the real
            // SDK does.
            AdPlaceholder.dress(this, 0xFFFF8F00, "Baidu ad " + slotId, 0,
                    () -> listener.onAdShow(new JSONObject()),
                    () -> listener.onAdClick(new JSONObject()), "关闭",
                    () -> listener.onAdClose(new JSONObject()));
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
    }
}
