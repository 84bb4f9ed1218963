// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): SDK entry, init and the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        if (callback != null) {
            AdPlaceholder.post(callback::success);
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
