// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): loads a placeholder native feed ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import java.util.List;

public class BaiduNativeManager {
    private final String slotId;

    public BaiduNativeManager(Context context, String slotId) {
        this.slotId = slotId;
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    /**
     * The parameters are ignored here, while the Baidu SDK applies them to its ad request.
     */
    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) listener.onNoAd(40001, "empty slot id");
            else listener.onNativeLoad(AdPlaceholder.one(new NativeResponse(slotId)));
        });
    }
}
