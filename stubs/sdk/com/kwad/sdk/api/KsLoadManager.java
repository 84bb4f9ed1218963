// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): loads placeholder ads and content pages.
package com.kwad.sdk.api;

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
        Placeholder.post(() -> {
            if (scene.posId <= 0) listener.onError(40001, "empty slot id");
            else listener.onFeedAdLoad(Placeholder.one(new KsFeedAd()));
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        Placeholder.post(() -> {
            if (scene.posId <= 0) listener.onError(40001, "empty slot id");
            else listener.onNativeAdLoad(Placeholder.one(new KsNativeAd(scene.posId)));
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        Placeholder.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onRequestResult(1);
            listener.onFullScreenVideoAdLoad(Placeholder.one(new KsFullScreenVideoAd(scene.posId)));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        Placeholder.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(Placeholder.one(new KsRewardVideoAd(scene.posId)));
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        Placeholder.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
        });
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage(Placeholder.page("Kuaishou feed page " + scene.posId));
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(Placeholder.page("Kuaishou content page " + scene.posId));
    }
}
