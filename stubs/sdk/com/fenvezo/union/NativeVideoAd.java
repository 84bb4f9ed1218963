// Stand-in for the union ad SDK (com.fenvezo.union): loads a placeholder native video ad on construction.
package com.fenvezo.union;

import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import java.util.ArrayList;

public class NativeVideoAd {
    private NativeVideoAdListener listener;

    public NativeVideoAd(Context context, VideoLayoutType layoutType, String appKey, String slotGroupId, final API api) {
        AdPlaceholder.post(() -> {
            if (listener == null) return;
            if (api == null || api.slotId == null || api.slotId.isEmpty()) {
                listener.onAdFailed("empty slot id");
                return;
            }
            ArrayList<NativeVideoResponse> ads = new ArrayList<>();
            ads.add(new NativeVideoResponse());
            listener.onAdReady(ads);
        });
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setVoiceOn(boolean voiceOn) {
    }

    public void setListener(NativeVideoAdListener listener) {
        this.listener = listener;
    }
}
