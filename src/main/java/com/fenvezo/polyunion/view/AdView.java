/*
 * Shows one ad of a slot by stepping through the slot's channels. The constructor calls
 * loadConfig, whose server answer is posted to the main-thread handler. That stores the channel
 * list and starts requestNextDsp. Each requestNextDsp step runs in a handler post, skips
 * unsupported channels, destroys the previous controller and builds the one for the ad type.
 * channels, nextChannel, adLoaded, homeKeyExit and destroyed are thus touched on the main thread.
 * Once adLoaded or destroyed is set, later steps do nothing. initSDK must run before construction,
 * since loadConfig reads the app id from initConfig.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.polyunion.listener.RewardVideoAdListener;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DeviceInfo;
import com.fenvezo.polyunion.util.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One banner, interstitial, rewarded video or splash ad of a slot. It fetches the slot's channels
 * from the server, then tries them in order: each channel's controller loads its network's ad and
 * calls requestNextDsp when that fails, until one loads or none is left.
 */
public class AdView extends RelativeLayout {

    /**
     * load treats any type other than banner, interstitial and rewarded video as splash.
     */
    public static final int AD_TYPE_BANNER = 20151018;
    public static final int AD_TYPE_SPLASH = 20151019;
    public static final int AD_TYPE_INTERSTITIAL = 20151020;
    public static final int AD_TYPE_REWARD_VIDEO = 20151021;

    private static final String SDK_VERSION = "1.0.0";
    private static final long GDT_SPLASH_TIMEOUT_MILLIS = 3000;
    /**
     * Holds defaults until initSDK replaces it; an AdView built earlier requests its config with
     * the default app id.
     */
    private static InitSDKConfig initConfig = new InitSDKConfig();

    /**
     * Bound to the main looper, so every channel step and config callback runs on the UI thread,
     * in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int adType;
    private final AdRequestConfig config;
    private AdViewListener listener;
    private RewardVideoAdListener rewardListener;
    private ArrayList<DspAdChannel> channels;
    /**
     * Index of the next channel to try. It only grows, so each channel is tried at most once per
     * AdView.
     */
    private int nextChannel;
    private boolean adLoaded;
    private boolean homeKeyExit;
    private boolean destroyed;

    /**
     * At most one of these is non-null at a time: destroyControllers runs before each load, and
     * load sets only the one for adType.
     */
    private BannerAdController banner;
    private MultiDspInterstitial interstitial;
    private RewardVideoLoader rewardVideo;
    private SplashAdController splash;
    private FrameLayout splashContainer;

    /**
     * A banner, interstitial or splash (an Activity context) ad; loading starts at once.
     */
    public AdView(Context context, int adType, AdRequestConfig config, AdViewListener listener) {
        super(context);
        this.adType = adType;
        this.config = config;
        this.listener = listener;
        // Only a splash gets a full-size container, which load hands to its controller.
        if (adType == AD_TYPE_SPLASH) {
            splashContainer = new FrameLayout(context);
            addView(splashContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Loading starts here, so the listener must already be set; there is no separate load
        // call.
        loadConfig();
    }

    /**
     * A rewarded video ad; loading starts at once, showAd plays it once it is ready.
     */
    public AdView(Context context, AdRequestConfig config, RewardVideoAdListener rewardListener) {
        super(context);
        this.adType = AD_TYPE_REWARD_VIDEO;
        this.config = config;
        this.rewardListener = rewardListener;
        loadConfig();
    }

    /**
     * Stores the config and sets up DeviceInfo. It saves the system "http.agent" value to the
     * "fenvezo.sdk.ua" preferences; String.valueOf stores "null" when that property is unset.
     */
    public static void initSDK(Context context, InitSDKConfig config) {
        initConfig = config;
        DeviceInfo.init(context, config.debug, config.oaidProvider);
        context.getSharedPreferences("fenvezo.sdk.ua", Context.MODE_PRIVATE).edit()
                .putString("User-Agent", String.valueOf(System.getProperty("http.agent"))).apply();
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    static String getAppId() {
        return initConfig.appId;
    }

    AdViewListener getListener() {
        return listener;
    }

    RewardVideoAdListener getRewardListener() {
        return rewardListener;
    }

    private void loadConfig() {
        // Both answers are posted to handler so the fields are only touched on the main thread,
        // whatever thread calls back.
        AdUtils.requestDspInfoAsync(getContext(), initConfig.appId, config.getSlotId(), config.getRealPkg(), new DspInfoBack() {
            @Override
            public void onDspInfosBack(final AdSlotConfig conf, long elapsedMs, int dspCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list order is the try order. A null list makes requestNextDsp fail
                        // at once.
                        channels = conf.getChannels();
                        // The first step has no reason, so an empty list fails with the default
                        // message.
                        requestNextDsp(null);
                    }
                });
            }

            @Override
            public void onError(final String msg, String searchId, int criteriaId, int dspCode, long elapsedMs) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the config request fails, no channel is tried and the listener gets
                        // the server's message.
                        fail(msg);
                    }
                });
            }
        });
    }

    /**
     * The current channel gave no ad: the next one is tried, on the main thread after the
     * caller returns.
     */
    public void requestNextDsp(final String reason) {
        // The reason is logged now, but the decision is made later in the posted step.
        if (reason != null) {
            Log.i("requestNextDsp: " + reason);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This drops steps queued by a late failure of an earlier controller once an ad
                // has loaded or the view is gone.
                if (destroyed || adLoaded) {
                    return;
                }
                // After a home-key exit the caller is told the ad was dismissed rather than trying
                // another channel.
                if (homeKeyExit) {
                    listener.onAdDismissed("homekey");
                    return;
                }
                // With two channels that both fail, nextChannel reaches 2 and the last reason is
                // reported, or the default message when the reason is null.
                if (channels == null || nextChannel >= channels.size()) {
                    fail(reason == null ? "无可用dsp广告位" : reason);
                    return;
                }
                // The index moves on before loading, so a failure reported during load picks the
                // following channel.
                DspAdChannel channel = channels.get(nextChannel++);
                // An unsupported channel is skipped through another posted step, with a reason
                // naming its source.
                if (!isAdTypeSupportOnAdSource(adType, channel.getSource())) {
                    requestNextDsp(channel.getSource() + " 不支持该广告类型");
                    return;
                }
                // The previous channel's controller is released before the next one is built.
                destroyControllers();
                load(channel);
            }
        });
    }

    private void load(DspAdChannel channel) {
        Context context = getContext();
        switch (adType) {
            case AD_TYPE_BANNER:
                banner = new BannerAdController(context, this, config, channel, false, adType,
                        config.getWidthDp(), config.getHeightDp(), 0, "");
                break;
            case AD_TYPE_INTERSTITIAL:
                interstitial = new MultiDspInterstitial(context, this, config, channel,
                        config.getWidthDp(), config.getHeightDp(), "");
                break;
            case AD_TYPE_REWARD_VIDEO:
                // Gets pixel sizes and a fresh random id for each attempt. It is the only
                // controller here that gets an explicit load call.
                rewardVideo = new RewardVideoLoader(context, this, config, channel,
                        config.getWidthPx(), config.getHeightPx(), UUID.randomUUID().toString());
                rewardVideo.load();
                break;
            default:
                // Width falls back to the screen width when widthPx is 0 or less. Height is passed
                // as is. The cast needs an Activity context, otherwise it throws
                // ClassCastException.
                int width = config.getWidthPx() > 0 ? config.getWidthPx() : AdUtils.getScreenMetrics(context).widthPixels;
                splash = new SplashAdController((Activity) context, this, config, channel, splashContainer,
                        width, config.getHeightPx(), context.getPackageName());
        }
    }

    /**
     * A rewarded video reports to rewardListener; every other type reports to listener.
     */
    private void fail(String reason) {
        if (adType == AD_TYPE_REWARD_VIDEO) {
            rewardListener.onAdFailed(reason);
        } else {
            listener.onAdFailed(reason);
        }
    }

    /**
     * true makes queued and later requestNextDsp steps return at once; false lets stepping resume.
     */
    public void setAdLoaded(boolean loaded) {
        adLoaded = loaded;
    }

    /**
     * Shows a loaded interstitial or rewarded video.
     */
    public void showAd() {
        // An interstitial is checked first. Nothing happens when neither is ready.
        if (interstitial != null && interstitial.isAdReady()) {
            interstitial.show();
        } else if (rewardVideo != null && rewardVideo.isReady()) {
            rewardVideo.show();
        }
    }

    /**
     * Queued steps are removed from handler, and the destroyed flag stops any step posted
     * afterwards.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        destroyControllers();
    }

    private void destroyControllers() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        if (rewardVideo != null) {
            rewardVideo.destroy();
            rewardVideo = null;
        }
        if (splash != null) {
            splash.destroy();
            splash = null;
        }
    }

    /**
     * The user left with the home key while a splash loaded: no further channel is tried.
     */
    void handleHomeKeyExit() {
        // Takes effect at the next requestNextDsp step, not immediately.
        homeKeyExit = true;
    }

    /**
     * A fixed 3000 ms, whatever the request config says.
     */
    long getGdtSplashTimeoutMillis() {
        return GDT_SPLASH_TIMEOUT_MILLIS;
    }

    /**
     * The e-commerce network serves native ads alone.
     */
    boolean isAdTypeSupportOnAdSource(int adType, AdSource source) {
        // The ad type is not consulted: EC channels are skipped for every type, including banner,
        // interstitial, splash and rewarded video.
        return source != AdSource.EC;
    }
}
