// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): loads placeholder ads and content pages.
package com.kwad.sdk.api;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import java.util.List;

public class KsLoadManager {
    KsLoadManager() {
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        AdPlaceholder.post(() -> {
            // Fails only for a non-positive id, else returns exactly one ad in a posted task; the
            // real SDK requests ads over the network and can fail for other reasons.
            if (scene.posId <= 0) listener.onError(40001, "empty slot id");
            else listener.onFeedAdLoad(AdPlaceholder.one(new KsFeedAd()));
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId <= 0) listener.onError(40001, "empty slot id");
            else listener.onNativeAdLoad(AdPlaceholder.one(new KsNativeAd(scene.posId)));
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40001, "empty slot id");
                return;
            }
            // Always reports 1 here, whatever adNum the scene asked for.
            listener.onRequestResult(1);
            listener.onFullScreenVideoAdLoad(AdPlaceholder.one(new KsFullScreenVideoAd(scene.posId)));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(AdPlaceholder.one(new KsRewardVideoAd(scene.posId)));
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        AdPlaceholder.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
        });
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage(AdPlaceholder.page(0xFFFF8F00, "Kuaishou feed page " + scene.posId));
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(AdPlaceholder.page(0xFFFF8F00, "Kuaishou content page " + scene.posId));
    }
}
