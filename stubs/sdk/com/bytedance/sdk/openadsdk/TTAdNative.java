// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): ad loader; each load delivers one placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import java.util.List;

public class TTAdNative {
    static final int EMPTY_ID_CODE = 40001;
    static final String EMPTY_ID_MESSAGE = "empty slot id";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        default void onFullScreenVideoCached() {
        }

        default void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        }
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        default void onRewardVideoCached() {
        }

        default void onRewardVideoCached(TTRewardVideoAd ad) {
        }
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /**
     * Unlike the real SDK, no network request is made: an empty or missing code id fails with a
     * fixed code, and any other id gets one placeholder ad.
     */
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        AdPlaceholder.post(() -> {
            if (slot == null || slot.hasNoCodeId()) {
                listener.onError(EMPTY_ID_CODE, EMPTY_ID_MESSAGE);
                return;
            }
            listener.onFeedAdLoad(AdPlaceholder.one(new TTFeedAd(slot.codeId)));
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        AdPlaceholder.post(() -> {
            if (slot == null || slot.hasNoCodeId()) {
                listener.onError(EMPTY_ID_CODE, EMPTY_ID_MESSAGE);
                return;
            }
            listener.onNativeExpressAdLoad(AdPlaceholder.one(new TTNativeExpressAd(context, slot)));
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdPlaceholder.post(() -> {
            if (slot == null || slot.hasNoCodeId()) {
                listener.onError(EMPTY_ID_CODE, EMPTY_ID_MESSAGE);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            // Both cached callbacks fire right after the load, where the real SDK waits for the
            // video to download.
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdPlaceholder.post(() -> {
            if (slot == null || slot.hasNoCodeId()) {
                listener.onError(EMPTY_ID_CODE, EMPTY_ID_MESSAGE);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * The timeout is ignored and onTimeout is never called, unlike the real SDK.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        AdPlaceholder.post(() -> {
            if (slot == null || slot.hasNoCodeId()) {
                listener.onError(EMPTY_ID_CODE, EMPTY_ID_MESSAGE);
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
        });
    }
}
