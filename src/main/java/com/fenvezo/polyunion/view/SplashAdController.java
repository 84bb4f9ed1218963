/*
 * Loads and shows one splash ad from a single mediation channel into a FrameLayout supplied by the
 * caller. It picks the SDK path from the channel's source and forwards that SDK's callbacks to the
 * owning AdView's listener. It reports each event through the channel config or AdEventReporter.
 * The constructor starts the load at once, and every failure path hands control back through
 * adView.requestNextDsp so the owner can try another channel. State shared across callbacks covers
 * the per-SDK ad objects, the home-key receiver flags of the GDT path, the Huawei loaded/timed-out
 * flags and watchdog, the skip-button countdown of the FENVEZO path and the TOUTIAO download
 * state.
 */
package com.fenvezo.polyunion.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DownloadConfirmListeners;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.ScreenUtil;
import com.fenvezo.polyunion.util.SplashClickEyeManager;
import com.fenvezo.polyunion.util.TaskScheduler;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.AdViewListener;
import com.fenvezo.union.VideoPlayListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * loadAd is private and runs only from the constructor, so each instance makes exactly one request
 * for its one DspAdChannel. pause, resume and destroy are the only lifecycle hooks the owner can
 * call afterwards.
 */
class SplashAdController
{
    private Activity activity;
    private AdView adView;
    private AdSlotConfig.DspAdChannel adInfo;
    private FrameLayout container;
    /**
     * Bound to the main looper, so the countdown and dismissRunnable always run on the UI thread.
     * dismissRunnable and destroy both clear it completely.
     */
    private Handler handler;

    /**
     * Created only on the FENVEZO path. getMaterialType and the onAdShow skip-button check read
     * its splash material type.
     */
    private com.fenvezo.union.AdView fenvezoAdView;
    /**
     * Besides holding the ad, a non-null value tells the home-key receiver that the GDT path is
     * active, so a home press is only recorded, not acted on.
     */
    private SplashAD gdtSplashAd;
    private TTAdNative ttAdNative;

    private SplashAd baiduSplashAd;
    private JadSplash jdSplash;
    /**
     * loadHuaweiAd returns early while this is non-null, so a second load on the same controller
     * adds no second view. destroy nulls it after destroyView.
     */
    private SplashView huaweiSplashView;

    private SplashClickEyeManager clickEyeManager;
    /**
     * Set only by setupClickEye on the TOUTIAO path, and only when both the ad and its view are
     * non-null.
     */
    private SplashClickEyeListener clickEyeListener;

    /**
     * Seconds shown on the skip button. It starts at 5, drops by one per countdownRunnable tick
     * and is never reset, so each controller counts down once.
     */
    private int skipCountdown = 5;
    /**
     * Null until showSkipButton runs. onDialogDismissed and the FENVEZO onAdFailed handler check
     * it before use.
     */
    private TextView skipButton;

    private int height = 0;
    /**
     * Pixel size from the caller. JD converts it to dp, TOUTIAO passes it as the accepted image
     * size, and FENVEZO applies it only when both values are positive.
     */
    private int width = 0;
    private AdRequestConfig adConfig;

    /**
     * Lets only the first TOUTIAO onAdShow report a show and notify the listener; any later call
     * only logs.
     */
    private boolean adShown;

    /**
     * The WindowManager comes from the application context and is used only by the home-key
     * receiver to remove detailWindow. The handler and windowManager must exist before loadAd,
     * because SDK callbacks and the GDT receiver can use them.
     */
    SplashAdController(Activity activity, AdView adView, AdRequestConfig adConfig, AdSlotConfig.DspAdChannel adInfo, FrameLayout container,
                       int width, int height, String adCurrPkgName)
    {
        this.activity = activity;
        this.adConfig = adConfig;
        this.adView = adView;
        this.adInfo = adInfo;
        this.container = container;
        this.width = width;
        this.height = height;
        handler = new Handler(Looper.getMainLooper());
        windowManager = (WindowManager) this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // This is marked before loadAd, because loadAd may already fail this channel
        // synchronously through requestNextDsp.
        adInfo.markRequestStart();
        loadAd();
    }

    /**
     * Clears every pending handler message, countdownRunnable included, before notifying
     * dismissal, so the skip label stops updating once the ad is closed. Any exception from the
     * listener is logged and does not propagate out of the handler.
     */
    Runnable dismissRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                handler.removeCallbacksAndMessages(null);
                adView.getListener().onAdDismissed("");
            } catch (Exception e)
            {
                Log.e(e);
            }
        }
    };

    /**
     * loadAndShow both fetches and displays the ad inside container. Results arrive only through
     * the listener: onADLoaded marks the ad ready, onAdFailed moves to the next channel, and
     * onAdDismissed closes.
     */
    private void loadBaiduAd()
    {
        SplashInteractionListener listener = new SplashInteractionListener()
        {
            @Override
            public void onAdPresent()
            {
                Log.i("BaiduSDK SplashAd onAdPresent");
                adInfo.reportShow(activity, null);
                adView.getListener().onAdShow();
            }

            @Override
            public void onAdClick()
            {
                Log.i("BaiduSDK SplashAd onAdClick");
                adInfo.reportClickEvent(activity, null);
                adView.getListener().onAdClick("");
            }

            @Override
            public void onADLoaded()//开屏广告加载成功
            {
                Log.i("BaiduSDK SplashAd onADLoaded");
                adInfo.reportSourceSuccess(activity, null, "");
                adView.setAdLoaded(true);
                adView.getListener().onAdReady();
            }

            @Override
            public void onAdFailed(String reason)//开屏广告加载失败
            {
                // A null reason becomes an empty string for the log and requestNextDsp.
                // reportSourceError still receives the raw reason as its message.
                String msg = reason == null ? "" : reason;
                Log.i("BaiduSDK SplashAd onAdFailed: " + msg);
                adInfo.reportSourceError(activity, null, reason, msg);
                adView.requestNextDsp(msg);
            }

            @Override
            public void onAdDismissed()
            {
                Log.i("BaiduSDK SplashAd onAdDismissed");
                adInfo.reportCloseDefault(activity, null);
                adView.getListener().onAdDismissed("");
            }

            @Override
            public void onLpClosed()
            {
                Log.i("BaiduSDK SplashAd onLpClosed");
                AdEventReporter.reportEvent(activity, adInfo, "AD_CLOSE_OVERLAY", null, null);
            }
        };
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // SDK options are passed as string extras, so booleans are written as "true"/"false".
        builder.addExtra("timeout", "4200");
        builder.addExtra("displayDownloadInfo", "true");
        // region_click is the inverse of whole-screen clicking: isWholeScreenClickable true sends
        // "false", and false sends "true".
        if (adConfig.isWholeScreenClickable()) {
            builder.addExtra("region_click", "false");
        } else {
            builder.addExtra("region_click", "true");
        }
        // use_dialog_frame mirrors isShowDownloadConfirmDialog directly.
        if (adConfig.isShowDownloadConfirmDialog()) {
            builder.addExtra("use_dialog_frame", "true");
        } else {
            builder.addExtra("use_dialog_frame", "false");
        }
        RequestParameters params = builder.build();
        baiduSplashAd = new SplashAd(activity, adInfo.getSlotId(), params, listener);
        baiduSplashAd.loadAndShow(container);
    }

    /**
     * Registers the home-key receiver before fetchAndShowIn, so a home press during the fetch sets
     * gdtHomeKeyPressed. Exposure, click and dismissal clear the flag and drop the receiver.
     * onNoAD with code 4004 consumes the flag by calling handleHomeKeyExit before the usual error
     * hand-off.
     */
    private void loadGdtAd() {
        SplashADListener splashADListener = new SplashADListener()
        {
            @Override
            public void onADExposure()
            {
                // Once the ad is on screen, a home press no longer needs special handling, so the
                // flag is cleared and the receiver released.
                gdtHomeKeyPressed = false;
                unregisterHomeKeyReceiver();
                adInfo.reportShow(activity, null);
                adView.getListener().onAdShow();
            }

            @Override
            public void onADDismissed()
            {
                Log.i("gdt splashad onAdDismissed");
                gdtHomeKeyPressed = false;
                unregisterHomeKeyReceiver();
                adInfo.reportCloseAuto(activity, AdEventReporter.getGdtAdInfo(gdtSplashAd), true);
                // The no-argument Handler binds to the looper of the thread running this callback.
                // The listener's onAdDismissed therefore fires 30 ms after the close report, not
                // inline.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.getListener().onAdDismissed("");
                    }
                }, 30);
            }

            @Override
            public void onADPresent()
            {
                Log.i("gdt splashad onADPresent");
                AdEventReporter.reportEvent(activity, adInfo, "AD_PRESENT", null, AdEventReporter.getGdtAdInfo(gdtSplashAd));
            }

            @Override
            public void onADLoaded(long expireTimestamp)//开屏广告加载结束
            {
                // The download-confirm listener is attached only after load, and only when the
                // config asks for a confirm dialog.
                adView.setAdLoaded(true);
                adInfo.reportSourceSuccess(activity, AdEventReporter.getGdtAdInfo(gdtSplashAd), "");
                adView.getListener().onAdReady();
                if (gdtSplashAd != null) {
                    Log.i("GDT SplashAd ecpm: " + gdtSplashAd.getECPMLevel());
                    if (gdtSplashAd != null && adConfig.isShowDownloadConfirmDialog()) {
                        gdtSplashAd.setDownloadConfirmListener(DownloadConfirmListeners.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }
            }

            @Override
            public void onADClicked() {
                gdtHomeKeyPressed = false;
                unregisterHomeKeyReceiver();
                adInfo.reportClickEvent(activity, null);
                adView.getListener().onAdClick("");
            }

            @Override
            public void onADTick(long millisUntilFinished)
            {

            }

            @Override
            public void onNoAD(AdError error)//开屏广告加载失败
            {
                // This branch only adds the handleHomeKeyExit call. Whatever the code, execution
                // continues to the error report and requestNextDsp below.
                if (error.getErrorCode() == 4004) {
                    if (gdtHomeKeyPressed) {
                        gdtHomeKeyPressed = false;
                        unregisterHomeKeyReceiver();
                        adView.handleHomeKeyExit();
                    }
                }
                adInfo.reportSourceError(activity, error == null ? null : String.valueOf(error.getErrorCode()), error != null ? error.getErrorMsg() : null, "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                adView.requestNextDsp("onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }
        };
        // The timeout is fetched from the owner as a long and narrowed to int for the SplashAD
        // constructor.
        int fetchDelay = (int) adView.getGdtSplashTimeoutMillis();
        gdtSplashAd = new SplashAD(activity, adInfo.getSlotId(), splashADListener, fetchDelay);
        registerHomeKeyReceiver();
        gdtSplashAd.fetchAndShowIn(container);
    }

    /**
     * Adds a full-size SplashView to container, attaches display and load listeners and loads a
     * portrait ad. It then schedules a 3500 ms watchdog. Whichever comes first, a load result or
     * the watchdog, decides the outcome, and the hwLoaded and hwTimedOut flags make the other one
     * a no-op.
     */
    private void loadHuaweiAd() {
        if(huaweiSplashView != null){
            return;
        }

        if (huaweiSplashView == null) {
            huaweiSplashView = new SplashView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(huaweiSplashView, params);
        }

        //设置音频焦点类型
        huaweiSplashView.setAudioFocusType(1);

        huaweiSplashView.setAdDisplayListener(new SplashAdDisplayListener()
        {
            @Override
            public void onAdShowed()
            {
                super.onAdShowed();
                Log.i("HW SplashAd onAdShowed");
                adInfo.reportShow(activity, null);
                adView.getListener().onAdShow();
            }

            @Override
            public void onAdClick()
            {
                super.onAdClick();
                Log.i("HW SplashAd onAdClick");
                adInfo.reportClickEvent(activity, null);
                adView.getListener().onAdClick("");
            }
        });

        // 构造广告请求参数对象AdParam
        AdParam adParam = new AdParam.Builder().setRequestLocation(true).build();
        //加载开屏广告
        huaweiSplashView.load(adInfo.getSlotId(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam,
                new SplashView.SplashAdLoadListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        super.onAdLoaded();
                        // hwLoaded is set before the timeout check so a watchdog that has not yet
                        // run will return without acting. If the watchdog already fired, for
                        // example at 3500 ms with this result arriving at 4000 ms, the result is
                        // dropped. The listener then sees no ready after the controller has moved
                        // on.
                        hwLoaded = true;
                        if (hwTimedOut) {
                            return;
                        }
                        Log.i("HW SplashAd onAdLoaded");
                        adView.setAdLoaded(true);
                        adInfo.reportSourceSuccess(activity, null, "");
                        adView.getListener().onAdReady();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        super.onAdFailedToLoad(errorCode);
                        // Same guard as onAdLoaded: a failure after the watchdog fired must not
                        // call requestNextDsp a second time.
                        hwLoaded = true;
                        if (hwTimedOut) {
                            return;
                        }
                        Log.i("HW SplashAd onAdFailedToLoad: " + errorCode);
                        adInfo.reportSourceError(activity, String.valueOf(errorCode), null, "onNoAD: " + errorCode);
                        adView.requestNextDsp("onNoAD: " + errorCode);
                    }

                    @Override
                    public void onAdDismissed()
                    {
                        super.onAdDismissed();
                        Log.i("HW SplashAd onAdDismissed");
                        adInfo.reportCloseAuto(activity, null, true);
                        adView.getListener().onAdDismissed("");
                    }

                });

        // The task is kept in hwTimeoutTask so destroy can cancel it. The requestNextDsp hand-off
        // is posted to the main thread through ThreadUtils, while the error report runs on
        // whatever thread executes the task.
        TaskScheduler.schedule(hwTimeoutTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // A load result, success or failure, has already been handled, so the watchdog
                // does nothing.
                if (hwLoaded)
                {
                    return;
                }
                hwTimedOut = true;
                adInfo.reportSourceError(activity, null, "HW SplashAD Request Internal Timeout", "onNoAD: " + "HW SplashAD Request Internal Timeout");
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.requestNextDsp("onNoAD: " + "HW SplashAD Request Internal Timeout");
                    }
                });
            }
        }, 3500);
    }

    /**
     * Checks the activity and the size before building placement params. The SDK loads first and
     * then renders, and only a successful render calls showAd into container. Load failure and
     * render failure both move on to the next channel.
     */
    private void loadJdAd() {
        JadListener adListener = new JadListener() {
            // 广告加载成功
            public void onAdLoadSuccess() {
                Log.i("JD SplashAd onAdLoadSuccess");
                adView.setAdLoaded(true);
                adInfo.reportSourceSuccess(activity, null, "");
                adView.getListener().onAdReady();
            }

            // 广告加载失败
            public void onAdLoadFailed(int errCode, String msg) {
                Log.i("JD SplashAd onAdLoadFailed: " + errCode + "-" + msg);
                adInfo.reportSourceError(activity, String.valueOf(errCode), msg, "onNoAD: " + errCode + msg);
                adView.requestNextDsp("onNoAD: " + errCode + msg);
            }

            // 广告渲染成功，接入方自己完成展示逻辑
            public void onAdRenderSuccess(View view) {
                Log.i("JD SplashAd onAdRenderSuccess");
                jdSplash.showAd(container);
                HashMap<String, String> props = new HashMap<>();
                props.put("success", AdStatus.YES);
                AdEventReporter.reportEvent(activity, adInfo, "AD_RENDER_RESULT", props, null);
            }

            // 广告渲染失败
            public void onAdRenderFailed(int code, String msg) {
                Log.i("JD SplashAd onAdRenderFailed");
                HashMap<String, String> props = new HashMap<>();
                props.put("success", AdStatus.NO);
                props.put("err_code", "" + code);
                props.put("err_msg", msg);
                AdEventReporter.reportEvent(activity, adInfo, "AD_RENDER_RESULT", props, null);
                adView.requestNextDsp("onRenderFail: " + code + msg);
            }

            // 关闭广告回调
            public void onAdDismissed() {
                Log.i("JD SplashAd onAdDismissed");
                adInfo.reportCloseAuto(activity, null, true);
                adView.getListener().onAdDismissed("");
            }

            // 广告曝光回调
            public void onAdExposure() {
                Log.i("JD SplashAd onAdExposure");
                adInfo.reportShow(activity, null);
                adView.getListener().onAdShow();
            }

            // 广告点击回调
            public void onAdClicked() {
                Log.i("JD SplashAd onAdClicked");
                adInfo.reportClickEvent(activity, null);
                adView.getListener().onAdClick("");
            }
        };

        // The field is typed Activity, so this check fails only when activity is null.
        if (!(activity instanceof Activity)) {
            String errmsg = "JD SplashAd 必须传入 Activity 上下文";
            Log.e(errmsg);
            adView.requestNextDsp(errmsg);
            return;
        }
        if (activity.isFinishing()) {
            String errmsg = "JD SplashAd 上下文 Activity 已结束";
            Log.e(errmsg);
            adView.requestNextDsp(errmsg);
            return;
        }

        float aspectRatio = adConfig.getJdAdAspectRatio();
        // The ad needs either an explicit height or a usable aspect ratio. Any ratio below 0.001,
        // including 0, counts as unset when height is 0.
        if (height == 0 && aspectRatio < 0.001f) {
            Log.e("JD SplashAd 必须传入宽高比");
            adView.requestNextDsp("JD InterstitialAd 必须传入宽高比");
            return;
        }

        float adWidth = ScreenUtil.pxToDp(activity, width);
        // With height 0 the dp height is derived from the width. For example, if pxToDp yields 360
        // for the width and the ratio is 0.5625, the height is 360 / 0.5625 = 640.
        float adHeight = height == 0 ? (adWidth / aspectRatio) : ScreenUtil.pxToDp(activity, height);
        Log.i("JD SplashAd Size: " + adWidth + "-" + adHeight);
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(adInfo.getSlotId())
                .setSize(adWidth, adHeight)
                .setSupportDeepLink(true)
                .setTolerateTime(5)
                .setSkipTime(5) //跳过广告时间，单位s
                .build();
        jdSplash = new JadSplash(activity, params, adListener);
        jdSplash.loadAd();
    }

    /**
     * Loads through the SDK's load manager and, on success, builds the splash view and swaps it
     * into container with a short fade-in. A null manager or a null loaded ad moves on to the next
     * channel. The slot id must parse as a long, because Long.parseLong throws for a non-numeric
     * id.
     */
    private void loadKsAd() {
        final KsLoadManager manager = KsAdSDK.getLoadManager();
        if (manager != null) {
            KsScene scene = new KsScene.Builder(Long.parseLong(adInfo.getSlotId())).build();
            KsLoadManager.SplashScreenAdListener adListener = new KsLoadManager.SplashScreenAdListener()
            {
                @Override
                public void onError(int code, String msg)
                {
                    Log.i("KS SplashAd onError");
                    adInfo.reportSourceError(activity, String.valueOf(code), msg, "onError: " + code + msg);
                    adView.requestNextDsp("onError: " + code + msg);
                }

                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onSplashScreenAdLoad(final KsSplashScreenAd ad)
                {
                    if (ad == null) {
                        adInfo.reportSourceError(activity, null, "Null ad", "onSplashScreenAdLoad: null");
                        adView.requestNextDsp("onSplashScreenAdLoad: null");
                        return;
                    }
                    Log.i("KS SplashAd onSplashScreenAdLoad");
                    // Here the listener hears onAdReady before the success report and setAdLoaded
                    // run.
                    adView.getListener().onAdReady();
                    adInfo.reportSourceSuccess(activity, AdEventReporter.getKsAdInfo(ad), "");
                    adView.setAdLoaded(true);

                    final View splashView = ad.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener()
                    {
                        @Override
                        public void onAdClicked()
                        {
                            Log.i("KS SplashAd: onAdClicked");
                            adInfo.reportClickEvent(activity, AdEventReporter.getKsAdInfo(ad));
                            adView.getListener().onAdClick("");
                        }

                        @Override
                        public void onAdShowEnd()
                        {
                            Log.i("KS SplashAd: onAdShowEnd");
                            // Natural end of display counts as an automatic close (isauto YES). A
                            // user skip goes through onSkippedAd with reportCloseDefault instead.
                            adView.getListener().onAdDismissed("");
                            HashMap<String, String> props = new HashMap<>();
                            props.put("isauto", AdStatus.YES);
                            AdEventReporter.reportEvent(activity, adInfo, "AD_CLOSE", props, AdEventReporter.getKsAdInfo(ad));
                        }

                        @Override
                        public void onAdShowError(int code, String extra)
                        {
                            Log.i("KS SplashAd: onAdShowError");
                            // A display error after a successful load is reported to the listener
                            // as onAdFailed. It does not call requestNextDsp, so no other channel
                            // is tried from here.
                            adView.getListener().onAdFailed("code: " + code + " extra: " + extra);
                            HashMap<String, String> props = new HashMap<>();
                            props.put("err_code", String.valueOf(code));
                            props.put("err_msg", extra);
                            AdEventReporter.reportEvent(activity, adInfo, "AD_ERROR", props, null);
                        }

                        @Override
                        public void onAdShowStart()
                        {
                            Log.i("KS SplashAd: onAdShowStart");
                            adInfo.reportShow(activity, AdEventReporter.getKsAdInfo(ad));
                            adView.getListener().onAdShow();
                        }

                        @Override
                        public void onSkippedAd()
                        {
                            Log.i("kuaishou SplashAd: onSkippedAd");
                            adInfo.reportCloseDefault(activity, AdEventReporter.getKsAdInfo(ad));
                            adView.getListener().onAdDismissed("callback:onSkippedAd");
                        }

                        public void onDownloadTipsDialogShow() {
                            Log.i("kuaishou onDownloadTipsDialogShow");
                        }

                        public void onDownloadTipsDialogDismiss() {
                            Log.i("kuaishou onDownloadTipsDialogDismiss");
                        }
                        
                        public void onDownloadTipsDialogCancel() {
                            Log.i("kuaishou onDownloadTipsDialogCancel");
                        }
                    });
                    // This replaces whatever the container holds.
                    container.removeAllViews();
                    splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    container.addView(splashView);
                    // The fade animates the whole container's alpha from 0 to 1 over 200 ms, not
                    // just the new view.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                    animator.setDuration(200);
                    animator.start();
                }
            };
            manager.loadSplashScreenAd(scene, adListener);
        } else
        {
            adView.requestNextDsp("KsAdSDK.getAdManager() == null");
        }
    }

    /**
     * Turns off click-eye support on the shared SplashClickEyeManager before building the request.
     * The load timeout comes from the config, or 3600 when the config is null. On load, the splash
     * view replaces container's contents, click-eye and interaction listeners are attached, and a
     * download listener is bound for download-type ads.
     */
    private void loadToutiaoAd()
    {
        Log.i("start request tt splash ad ");
        // 创建TTAdNative对象,用于调用广告请求接口
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // 创建AdSlot,设置广告请求参数
        SplashClickEyeManager.getInstance(activity).setSupportSplashClickEye(false);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getSlotId()) // 广告代码位ID
                .setSplashButtonType(adConfig.isWholeScreenClickable() ? 1 : 2) //点击类型：1表示全屏点击、2表示扭转按钮
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(adConfig.getWidthDp(), adConfig.getHeightDp())
                .setSupportDeepLink(true) // 设置是否支持deeplink
                .setAdCount(1) // 加载数量
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  // 奖励的数量
                .setDownloadType(adConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                .setUserID("") //用户id
                .setMediaExtra("") //附加参数
                .build();
        // 请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                Log.i("TT SplashAd onError: " + code + message);
                adInfo.reportSourceError(activity, String.valueOf(code), message, "onError: " + code + message);
                adView.requestNextDsp("onError: " + code + message);
            }

            @Override
            public void onTimeout()
            {
                Log.i("TT SplashAd onTimeout");
                adInfo.reportSourceError(activity, null, "onTimeout", "onTimeout");
                adView.requestNextDsp("onTimeout");
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ttSplashAd)
            {
                if (ttSplashAd == null)
                {
                    adInfo.reportSourceError(activity, null, "Null ad", "onSplashAdLoad: ttSplashAd null");
                    adView.requestNextDsp("onSplashAdLoad: ttSplashAd null");
                    return;
                }
                Log.i("TT SplashAd onSplashAdLoad");

                // Loaded state and the success report happen even when container is null.
                // onAdReady and adding the view happen only when it is non-null.
                adView.setAdLoaded(true);
                adInfo.reportSourceSuccess(activity, AdEventReporter.getTtAdInfo(ttSplashAd), "");
                View splashView = ttSplashAd.getSplashView();
                // Click-eye setup runs before the view is added, and it needs both the ad and its
                // view to be non-null.
                setupClickEye(ttSplashAd, splashView);
                if (container != null)
                {
                    adView.getListener().onAdReady();
                    container.removeAllViews();
                    container.addView(splashView);
                }

                //设置开屏广告互动监听回调
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener()
                {
                    @Override
                    public void onAdClicked(View view, int type)
                    {
                        Log.i("TT SplashAd onAdClicked");
                        adInfo.reportClickEvent(activity, AdEventReporter.getTtAdInfo(ttSplashAd));
                        adView.getListener().onAdClick("");
                    }

                    @Override
                    public void onAdShow(View view, int type)
                    {
                        Log.i("TT SplashAd onAdShow");
                        if (!adShown)
                        {
                            adShown = true;
                            adInfo.reportShow(activity, AdEventReporter.getTtAdInfo(ttSplashAd));
                            adView.getListener().onAdShow();
                        }
                    }

                    @Override
                    public void onAdSkip()
                    {
                        Log.i("TT SplashAd onAdSkip");
                        adInfo.reportCloseDefault(activity, AdEventReporter.getTtAdInfo(ttSplashAd));
                        adView.getListener().onAdDismissed("");
                    }

                    @Override
                    public void onAdTimeOver()
                    {
                        // Unlike onAdSkip, running out of time notifies dismissal first and then
                        // reports an automatic AD_CLOSE.
                        Log.i("TT SplashAd onAdTimeOver");
                        adView.getListener().onAdDismissed("");
                        HashMap<String, String> props = new HashMap<>();
                        props.put("isauto", AdStatus.YES);
                        AdEventReporter.reportEvent(activity, adInfo, "AD_CLOSE", props, AdEventReporter.getTtAdInfo(ttSplashAd));
                    }
                });
                bindDownloadListener(ttSplashAd);
            }
        }, adConfig == null ? 3600 : adConfig.getToutiaoSplashTimeoutMillis());
    }

    /**
     * Used only by the home-key receiver to remove detailWindow.
     */
    private WindowManager windowManager;

    private BroadcastReceiver homeKeyReceiver;
    /**
     * When non-null on a homekey or recentapps broadcast, it is removed from windowManager and
     * nulled, and the receiver is dropped.
     */
    private LinearLayout detailWindow;
    /**
     * Keeps unregisterHomeKeyReceiver from unregistering twice. It is set true after each
     * unregister and reset to false after a successful register.
     */
    private boolean receiverUnregistered = false;

    /**
     * Last reported TOUTIAO download state. Each download callback reports only when the state
     * changes, so repeated progress calls in one state produce one event.
     */
    private int downloadState = AdStatus.DOWNLOAD_IDLE;

    private boolean hwLoaded = false;
    /**
     * Shared between the Huawei load callbacks and the watchdog task, as described in
     * loadHuaweiAd.
     */
    private boolean hwTimedOut = false;

    private TimerTask hwTimeoutTask;

    /**
     * Used only to resume the skip countdown when the FENVEZO dialog closes. It schedules the next
     * tick one second out.
     */
    private void startCountdown() {
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Each tick lowers skipCountdown by one, updates the label and reschedules itself until the
     * count reaches 0. Starting from 5, the label reads 4 after one second and 0 after five, and
     * no further tick is posted.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            skipCountdown--;
            skipButton.setText("跳过 " + skipCountdown);
            if (skipCountdown <= 0) {
                handler.removeCallbacks(this);
            } else {
                // Removing first drops any other queued copy, such as one posted by
                // startCountdown. At most one tick stays pending, so the count still falls by one
                // per second.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Safe to call repeatedly: it acts only while a receiver exists and is still registered, and
     * any exception from unregisterReceiver is swallowed.
     */
    private void unregisterHomeKeyReceiver() {
        try {
            if (homeKeyReceiver != null && !receiverUnregistered) {
                activity.unregisterReceiver(homeKeyReceiver);
                receiverUnregistered = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases this controller's resources. The receiver is dropped and all handler messages
     * cleared and the Huawei watchdog cancelled, so the countdown, dismissal and watchdog cannot
     * fire afterwards. The GDT and TOUTIAO objects are only dereferenced, while the others are
     * destroyed.
     */
    void destroy() {
        unregisterHomeKeyReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (hwTimeoutTask != null) {
            hwTimeoutTask.cancel();
        }
        if (fenvezoAdView != null) {
            fenvezoAdView.onDestroyAd();
        }
        if (gdtSplashAd != null)
        {
            gdtSplashAd = null;
        }
        if (ttAdNative != null)
        {
            ttAdNative = null;
        }
        if (baiduSplashAd != null) {
            baiduSplashAd.destroy();
        }
        if (jdSplash != null) {
            jdSplash.destroy();
            jdSplash = null;
        }
        if (huaweiSplashView != null)
        {
            huaweiSplashView.destroyView();
            huaweiSplashView = null;
        }
    }

    /**
     * Only the Huawei SplashView receives pause and resume; the other SDK paths ignore these
     * calls.
     */
    void pause() {
        if (huaweiSplashView != null) {
            huaweiSplashView.pauseView();
        }
    }

    void resume() {
        if (huaweiSplashView != null) {
            huaweiSplashView.resumeView();
        }
    }

    /**
     * Set by the receiver when the home key is pressed during a GDT fetch. onNoAD reads it for
     * error 4004, and every GDT outcome callback clears it.
     */
    private boolean gdtHomeKeyPressed = false;
    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reads the "reason" extra. On the GDT path a
     * "homekey" reason only sets gdtHomeKeyPressed and drops the receiver. Otherwise "homekey" or
     * "recentapps" removes detailWindow when present. Errors inside handling are logged, and a
     * registration failure is printed.
     */
    private void registerHomeKeyReceiver() {
        Log.i("initHomeKeyReceiver");
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.i( "mHomeKeyReceiver onReceive action: " + action);
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    try {
                        if ("homekey".equals(reason)) {
                            // The GDT check comes first, so a home press on the GDT path never
                            // reaches the detailWindow removal.
                            if (gdtSplashAd != null) {
                                gdtHomeKeyPressed = true;
                                unregisterHomeKeyReceiver();
                                return;
                            }
                            if (detailWindow != null) {
                                Log.i("receive SYSTEM_HOME_KEY,remove OAD detailWindow");
                                windowManager.removeView(detailWindow);
                                detailWindow = null;
                                activity.unregisterReceiver(homeKeyReceiver);
                                receiverUnregistered = true;
                                return;
                            }
                            return;
                        }
                        // "recentapps" is handled only when detailWindow is non-null, and it never
                        // touches gdtHomeKeyPressed.
                        if ("recentapps".equals(reason) && detailWindow != null) {
                            Log.i("receive SYSTEM_HOME_KEY_LONG,remove OAD detailWindow");
                            windowManager.removeView(detailWindow);
                            detailWindow = null;
                            activity.unregisterReceiver(homeKeyReceiver);
                            receiverUnregistered = true;
                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            activity.registerReceiver(homeKeyReceiver, intentFilter);
            // Reset only after registerReceiver succeeds, so a failed registration leaves the
            // previous flag value unchanged.
            receiverUnregistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a white label showing the countdown and adds it at the top-right of container, then
     * starts the one-second ticks. Padding and margins are dp scaled by screen density: at density
     * 3 the padding is 36 px by 18 px and the margins 48 px. Clicking posts dismissRunnable and
     * reports a default close.
     */
    private void showSkipButton() {
        float density = AdUtils.getScreenMetrics(activity).density;
        skipButton = new TextView(activity);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setText("跳过 " + skipCountdown);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setPadding((int)(12 * density), (int)(6 * density), (int)(12 * density), (int)(6 * density));
        AdUtils.setRoundBackground(activity, skipButton);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.setMargins(0, (int)(16 * density), (int)(16 * density), 0);
        skipButton.setLayoutParams(lp);
        if (skipButton.getParent() != null) {
            ((ViewGroup) skipButton.getParent()).removeView(skipButton);
        }
        if (container != null) {
            container.addView(skipButton);
        }
        // Same scheduling as startCountdown. The first tick comes one second after the label
        // appears with the starting value.
        handler.postDelayed(countdownRunnable, 1000);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click runs on the main thread, so the close report below completes before
                // the posted dismissRunnable runs.
                handler.post(dismissRunnable);
                adInfo.reportCloseDefault(activity, null);
            }
        });
    }

    /**
     * Dispatches on the channel's source. KUAISHOU is first checked with isAdTypeSupportOnAdSource
     * for the splash type, and an unsupported setup or any unlisted source goes straight to
     * requestNextDsp.
     */
    private void loadAd()
    {
        AdSource adSource = adInfo.getSource();
        switch (adSource)
        {
            case TOUTIAO:
                loadToutiaoAd();
                break;
            case KUAISHOU:
                if (!adView.isAdTypeSupportOnAdSource(AdView.AD_TYPE_SPLASH, AdSource.KUAISHOU)) {
                    String msg = "快手开屏不支持OTA开屏场景";
                    Log.e(msg);
                    adView.requestNextDsp(msg);
                    return;
                }
                loadKsAd();
                break;
            case FENVEZO:
                loadFenvezoAd();
                break;
            case GDT:
                loadGdtAd();
                break;
            case BAIDU:
                loadBaiduAd();
                break;
            case HUAWEI:
                loadHuaweiAd();
                break;
            case JD:
                loadJdAd();
                break;
            default:
                adView.requestNextDsp("不可用的dsp广告位");
                break;
        }
    }

    /**
     * Builds the API descriptor from the channel's ids and creates the view with the SplashAd
     * size. Video and ad listeners are attached, and the view is added to container. Every
     * listener notification and all skip-button work are re-posted to the main thread through
     * ThreadUtils.
     */
    private void loadFenvezoAd()
    {
        // Prefixing "" turns the channel code into the String the API constructor takes.
        API api = new API("" + adInfo.getChannelCode(), adInfo.getAppId(), adInfo.getSlotId(), adInfo.getCriteriaId(), adInfo.getSearchId());

        fenvezoAdView = new com.fenvezo.union.AdView(activity, AdSize.SplashAd, adInfo.getAppKey(),
                adInfo.getSlotGroupId(), api);
        if (width > 0 && height > 0)
        {
            // setAdSize is static and keyed by slot id, and it runs only when both dimensions are
            // positive.
            com.fenvezo.union.AdView.setAdSize(adInfo.getSlotId(), width, height);
        }

        fenvezoAdView.setVideoListener(new VideoPlayListener()
        {
            @Override
            public void onVideoPlayStart()
            {
                AdEventReporter.reportEvent(activity, adInfo, "VIDEO_START", null, null);
            }

            @Override
            public void onVideoPlayPause()
            {
                AdEventReporter.reportEvent(activity, adInfo, "VIDEO_PAUSE", null, null);
            }

            @Override
            public void onVideoPlayEnd()
            {
                AdEventReporter.reportEvent(activity, adInfo, "VIDEO_COMPLETE", null, null);
            }

            @Override
            public void onVideoError()
            {
                AdEventReporter.reportEvent(activity, adInfo, "VIDEO_ERROR", null, null);
            }
        });

        fenvezoAdView.setListener(new AdViewListener()
        {
            @Override
            public void onAdSwitch()
            {
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.getListener().onAdSwitch();
                    }
                });
            }

            @Override
            public void onAdReady()
            {
                // setAdLoaded runs on the callback's own thread; only the listener notification is
                // posted to the main thread.
                adView.setAdLoaded(true);
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.getListener().onAdReady();
                    }
                });
            }

            @Override
            public void onAdShow()
            {
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.getListener().onAdShow();
                        // material type 3 is video, which has no skip button here
                        if(fenvezoAdView.getSplashAdMaterialType() != 3) {
                            showSkipButton();
                        }
                    }
                });
            }

            // The skip countdown pauses while the SDK's dialog is shown and resumes when it
            // closes, if a skip button is counting down at all.
            @Override
            public void onDialogShow() {
                stopCountdown();
            }

            @Override
            public void onDialogDismissed() {
                if (skipButton != null) {
                    startCountdown();
                }
            }

            @Override
            public void onAdDismissed()
            {
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.getListener().onAdDismissed("");
                    }
                });
            }

            @Override
            public void onAdFailed(String reason)
            {
                // Removing the skip button is posted to the main thread, but requestNextDsp is
                // called directly on the callback's thread.
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (skipButton != null)
                            container.removeView(skipButton);
                    }
                });
                adView.requestNextDsp(reason);
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onPlayCompleted() {

            }

            @Override
            public void onAdClick(final String adInfoStr)
            {
                ThreadUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.getListener().onAdClick(adInfoStr);
                    }
                });
            }
        });
        container.addView(fenvezoAdView);
    }

    /**
     * Creates the click-eye listener with container and the open-page-home-page flag from the
     * config. It then hands the ad, its view and the activity's decor view to the shared
     * SplashClickEyeManager. Nothing happens if either argument is null.
     */
    private void setupClickEye(TTSplashAd ttSplashAd, View splashView)
    {
        if (ttSplashAd != null && splashView != null)
        {
            {
                clickEyeListener = new SplashClickEyeListener(activity, ttSplashAd, container, adConfig.isOpenPageHomePage());
                ttSplashAd.setSplashClickEyeListener(clickEyeListener);
                clickEyeManager = SplashClickEyeManager.getInstance(activity);
                clickEyeManager.setSplashInfo(ttSplashAd, splashView, activity.getWindow().getDecorView(), activity);
            }
        }
    }

    /**
     * Attaches a download listener only to download-type ads. Each callback reports an event when
     * the state first changes, using downloadState to suppress repeats.
     */
    private void bindDownloadListener(final TTSplashAd ttSplashAd)
    {
        // interaction type 4: download ad
        if (ttSplashAd != null && ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
        {
            ttSplashAd.setDownloadListener(new TTAppDownloadListener()
            {
                @Override
                public void onIdle()
                {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                {
                    if (downloadState != AdStatus.DOWNLOAD_ACTIVE)
                    {
                        downloadState = AdStatus.DOWNLOAD_ACTIVE;
                        HashMap<String, String> props = new HashMap<>();
                        // Progress is a percentage computed in long arithmetic and then cast. For
                        // example, 512 of 2048 bytes gives 25. It is skipped when totalBytes is 0
                        // or negative, which avoids division by zero.
                        if (totalBytes > 0)
                            props.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                        props.put("app_name", appName);
                        AdEventReporter.reportEvent(activity, adInfo, "APP_DOWNLOAD_START", props, AdEventReporter.getTtAdInfo(ttSplashAd));
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                {
                    if (downloadState != AdStatus.DOWNLOAD_PAUSED)
                    {
                        downloadState = AdStatus.DOWNLOAD_PAUSED;
                        HashMap<String, String> props = new HashMap<>();
                        if (totalBytes > 0)
                            props.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                        props.put("app_name", appName);
                        AdEventReporter.reportEvent(activity, adInfo, "APP_DOWNLOAD_PAUSE", props, AdEventReporter.getTtAdInfo(ttSplashAd));
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                {
                    if (downloadState != AdStatus.DOWNLOAD_FAILED)
                    {
                        downloadState = AdStatus.DOWNLOAD_FAILED;
                        HashMap<String, String> props = new HashMap<>();
                        if (totalBytes > 0)
                            props.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                        props.put("app_name", appName);
                        // Failure and completion share the APP_DOWNLOAD_RESULT event and are told
                        // apart by the success property.
                        props.put("success", AdStatus.NO);
                        AdEventReporter.reportEvent(activity, adInfo, "APP_DOWNLOAD_RESULT", props, AdEventReporter.getTtAdInfo(ttSplashAd));
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName)
                {
                    if (downloadState != AdStatus.DOWNLOAD_FINISHED)
                    {
                        downloadState = AdStatus.DOWNLOAD_FINISHED;
                        HashMap<String, String> props = new HashMap<>();
                        props.put("app_name", appName);
                        props.put("success", AdStatus.YES);
                        AdEventReporter.reportEvent(activity, adInfo, "APP_DOWNLOAD_RESULT", props, AdEventReporter.getTtAdInfo(ttSplashAd));
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName)
                {
                    if (downloadState != AdStatus.APP_INSTALLED)
                    {
                        downloadState = AdStatus.APP_INSTALLED;
                        HashMap<String, String> props = new HashMap<>();
                        props.put("app_name", appName);
                        AdEventReporter.reportEvent(activity, adInfo, "APP_INSTALL_SUCCESS", props, AdEventReporter.getTtAdInfo(ttSplashAd));
                    }
                }
            });
        }
    }

    /**
     * Passes material types 1, 2 and 3 through. Any other value, or a channel without an fenvezo
     * view, gives -1.
     */
    public int getMaterialType() {
        if(fenvezoAdView != null) {
            int type = fenvezoAdView.getSplashAdMaterialType();
            switch(type) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return -1;
            }
        }
        return -1;
    }
}
