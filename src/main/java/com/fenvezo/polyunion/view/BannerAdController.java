/*
 * Loads one banner ad from the ad source that a channel names, shows it inside a container view,
 * and passes that source's callbacks on to the container. The constructor records the request
 * start, runs one loader chosen by source, then attaches whatever view getAdView returns. Sources
 * whose view exists only after rendering add it themselves from their render callback. Loaders
 * route callbacks to reports on the channel, to the container's loaded flag and next-source
 * fallback, and to the container's listener, and close paths go through clearContainer. Public
 * methods then pause, resume, refresh, retime or release whichever source supports that call.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.R;
import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DownloadConfirmListeners;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//横幅广告控制类, 用于在相同位置尝试请求和展示多个广告平台的广告内容
class BannerAdController {
    /**
     * Context passed to every source and report; the GDT and JD loaders require it to be an
     * Activity, and TOUTIAO binds its dislike callback only when it is one.
     */
    Context context;
    /**
     * Host view for the ad: it receives the source's view, holds the loaded flag, moves on to the
     * next source on failure and owns the listener that every callback notifies.
     */
    AdView container;
    private JadBanner jdBanner;
    /**
     * Set only by the FENVEZO loader; getAdView and refreshBanner test it first.
     */
    com.fenvezo.union.AdView fenvezoAdView;
    /**
     * Request options read by the loaders: the JD aspect ratio, TOUTIAO's clickable-area and
     * download-confirm flags, and GDT's download-confirm flag.
     */
    private AdRequestConfig requestConfig;
    /**
     * Channel being tried; it supplies the ids for each request and receives the success, error,
     * show, click and close reports.
     */
    private DspAdChannel adInfo;
    private BannerView huaweiBannerView;
    /**
     * Read by clearContainer to choose between removing the window that holds the container and
     * detaching the container from its parent.
     */
    private boolean removeWithWindow = false;
    /**
     * Compared with AdView.AD_TYPE_BANNER, and only by the FENVEZO loader.
     */
    private int adStyle = -1;
    /**
     * Requested size; TOUTIAO passes both values as its express view size, and JD derives the
     * height from the width when adHeight is 0.
     */
    private int adWidth;
    private int adHeight;
    /**
     * Gates the FENVEZO ready notice; it starts true and this class never assigns it.
     */
    private boolean notifyReady = true;
    private com.baidu.mobads.sdk.api.AdView baiduAdView;
    /**
     * Bound to the main looper, so the close-button work posted from FENVEZO and BAIDU show events
     * runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Interval passed to FENVEZO and GDT when they load; setRefreshInterval changes the live
     * sources without updating this field.
     */
    private int refreshInterval = 30;

    UnifiedBannerView unifiedBannerView;

    /**
     * Created by addCloseButton; the exposure callbacks of GDT, TOUTIAO, HUAWEI and JD remove it
     * if it is still a child of the container.
     */
    private ImageView closeButton;

    //穿山甲
    private TTAdNative ttAdNative;
    /**
     * The TOUTIAO native loader, slot and load listener are built on the first load and kept, so a
     * refresh repeats the request with the size and flags from that first build.
     */
    private AdSlot adSlot;
    /**
     * Latest TOUTIAO ad; once it is set, refreshBanner reloads TOUTIAO and setRefreshInterval
     * applies to it.
     */
    private TTNativeExpressAd expressAd;
    private TTAdNative.NativeExpressAdListener expressAdListener;

    BannerAdController(Context context, AdView container,
                       AdRequestConfig adRequestConfig, DspAdChannel adChannel, boolean removeWithWindow,
                       int adStyle, int width, int height, int interval, String userId) {
        adInfo = adChannel;
        this.removeWithWindow = removeWithWindow;
        this.adStyle = adStyle;
        adWidth = width;
        adHeight = height;
        refreshInterval = interval;
        this.container = container;
        this.context = context;
        requestConfig = adRequestConfig;
        // The start is marked before dispatch, so it comes before any success or error report that
        // a loader sends, including an immediate fallback.
        adInfo.markRequestStart();
        // Each instance loads one source, so the other sources' fields stay null; getAdView,
        // refreshBanner and destroy find the active source by testing these fields.
        switch (adInfo.getSource()) {
            case FENVEZO:
                loadFenvezoBanner();
                break;
            case GDT:
                loadGdtBanner();
                break;
            case TOUTIAO:
                loadToutiaoBanner();
                break;
            case BAIDU:
                loadBaiduBanner();
                break;
            case HUAWEI:
                loadHuaweiBanner();
                break;
            case JD:
                loadJdBanner();
                break;
            default:
                // An unknown source hands straight to the next source without starting any load.
                container.requestNextDsp("不可用的dsp广告位");
        }
        // For FENVEZO, BAIDU and HUAWEI this attaches the view the loader built, and for GDT
        // getAdView also starts the request. TOUTIAO and JD yield null here, so the container is
        // only emptied and their view arrives from the render callback. This step also runs after
        // a loader has already fallen back.
        showView(getAdView());
    }

    private void loadJdBanner() {
        // JD needs an Activity that is not finishing; otherwise it hands off to the next source
        // before any JD object is created.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                Log.e("JD BannerAd 上下文 Activity 已结束");
                container.requestNextDsp("JD BannerAd 上下文 Activity 已结束");
                return;
            }
        } else {
            Log.e("JD BannerAd 需要传入 Activity 上下文");
            container.requestNextDsp("JD BannerAd 需要传入Activity上下文");
            return;
        }
        float aspectRatio = requestConfig.getJdAdAspectRatio();
        // A height must be derivable: either given, or computed from a ratio of at least 0.001. A
        // given height wins, and the ratio is then ignored.
        if (adHeight == 0 && aspectRatio < 0.001f) {
            Log.e("JD BannerAd 必须传入宽高比");
            container.requestNextDsp("JD BannerAd 必须传入宽高比");
            return;
        }
        // 未指定高度时按宽高比计算
        float width = adWidth;
        // Example: width 360 with ratio 6 gives a height of 60.0, while width 360 with a given
        // height of 100 stays 360 by 100.
        float height = adHeight != 0 ? adHeight : adWidth / aspectRatio;
        Log.i("JD BannerAd Size: " + width + "-" + height);
        JadPlacementParams params = new JadPlacementParams.Builder()
                // 广告位ID
                .setPlacementId(adInfo.getSlotId())
                // 广告尺寸
                .setSize(width, height)
                // 是否支持deeplink
                .setSupportDeepLink(true)
                //设置广告关闭后是否在当前布局中隐藏  true 隐藏  false 不隐藏
                .setCloseHide(false)
                .build();
        // The listener drives everything that follows: load success marks the ad loaded and
        // reports it ready, load failure falls back, and render success swaps in the view.
        jdBanner = new JadBanner((Activity)context, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                Log.i("JD BannerAd onAdLoadSuccess");
                container.setAdLoaded(true);
                adInfo.reportSourceSuccess(context, null, "");
                container.getListener().onAdReady();
            }

            @Override
            public void onAdLoadFailed(int code, String error) {
                Log.i("JD BannerAd onAdLoadFailed: " + code + "-" + error);
                adInfo.reportSourceError(context, String.valueOf(code), error, "onNoAD: " + code + error);
                container.requestNextDsp( "onNoAD: " + code + error);
            }

            @Override
            public void onAdRenderFailed(int code, String error) {
                Log.i("JD BannerAd onAdRenderFailed: " + code + "-" + error);
                Map<String, String> extraData = new HashMap<>();
                extraData.put("success", AdStatus.FAILURE);
                extraData.put("err_code", "" + code);
                extraData.put("err_msg", error);
                AdEventReporter.reportEvent(context, adInfo, "AD_RENDER_RESULT", extraData, null);
            }

            @Override
            public void onAdRenderSuccess(View adView) {
                Log.i("JD BannerAd onAdRenderSuccess");
                if (container != null) {
                    // The rendered view replaces every child of the container, including any close
                    // button.
                    container.removeAllViews();
                    container.addView(adView);
                }
                final Map<String, String> extraData = new HashMap<>();
                extraData.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, adInfo, "AD_RENDER_RESULT", extraData, null);
            }

            @Override
            public void onAdDismissed() {
                Log.i("JD BannerAd onAdDismissed");
                // The container is detached and emptied before the close is reported and the
                // listener is told.
                clearContainer();
                adInfo.reportCloseDefault(context, null);
                container.getListener().onAdDismissed("");
            }

            @Override
            public void onAdClicked() {
                Log.i("JD BannerAd onAdClicked");
                adInfo.reportClickEvent(context,null);
                container.getListener().onAdClick("");
            }

            @Override
            public void onAdExposure() {
                Log.i("JD BannerAd onAdExposure");
                onAdExposed();
                // For this source the close button is removed on exposure. It is added only on
                // Fenvezo and Baidu show events.
                if (closeButton != null && closeButton.getParent() == container) {
                    container.removeView(closeButton);
                }
                adInfo.reportShow(context, null);
                container.getListener().onAdShow();
            }
        });
        // Starts the request; every result comes back through the listener above.
        jdBanner.loadAd();
    }

    private void loadToutiaoBanner() {
        // Each of these three objects is created only once, so later calls from refreshBanner
        // reuse them unchanged.
        if (ttAdNative == null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        if (adSlot == null) {
            // Each request asks for one express ad at adWidth by adHeight, and the two config
            // flags each choose between two values passed to the slot builder.
            adSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getSlotId())
                    .setSplashButtonType(requestConfig.isWholeScreenClickable() ? 1 : 2)
                    .setSupportDeepLink(true)
                    .setDownloadType(requestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adWidth, adHeight)
                    .setImageAcceptedSize(640, 320)
                    .build();
        }
        if (expressAdListener == null) {
            expressAdListener = new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    Log.i("TT ExpressBanner onError: " + code + message);
                    adInfo.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                    container.requestNextDsp( "onError: " + code + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty result is treated like an error: it is reported and the next
                    // source is tried.
                    if (ads == null || ads.size() == 0) {
                        adInfo.reportSourceError(context, null, "Null or empty ad list"
                                , "onNativeExpressAdLoad: ads null");
                        container.requestNextDsp("onNativeExpressAdLoad: ads null");
                        return;
                    }
                    // Only the first ad is used. The field is overwritten on each load, so the
                    // callbacks built below read their extra data from whichever ad the field
                    // holds when they fire.
                    expressAd = ads.get(0);
                    if (expressAd == null ) {
                        adInfo.reportSourceError(context, null, "Null ad"
                                , "onNativeExpressAdLoad: ads null");
                        container.requestNextDsp("onNativeExpressAdLoad: ads null");
                        return;
                    }
                    Log.i("TT ExpressBanner onNativeExpressAdLoad");
                    // The ad is marked loaded and the success is reported here, before rendering,
                    // so a render can still fail after this point.
                    container.setAdLoaded(true);
                    adInfo.reportSourceSuccess(context, AdEventReporter.getAdExtra(expressAd), "");
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.i("TT ExpressBanner onAdClicked");
                            adInfo.reportClickEvent(context, AdEventReporter.getAdExtra(expressAd));
                            container.getListener().onAdClick("");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // As with the other sources' exposure, a leftover close button is
                            // taken out of the container.
                            if (closeButton != null && closeButton.getParent() == container) {
                                container.removeView(closeButton);
                            }
                            Log.i("TT ExpressBanner onAdShow");
                            adInfo.reportShow(context, AdEventReporter.getAdExtra(expressAd));
                            container.getListener().onAdShow();
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            Log.i("TT ExpressBanner onRenderFail: " + code + message);
                            // A render failure moves on to the next source first and is reported
                            // afterwards.
                            container.requestNextDsp("TT ExpressBanner onRenderFail: " + code + message);
                            final Map<String, String> extraData = new HashMap<>();
                            extraData.put("err_code", "" + code);
                            extraData.put("err_msg", message);
                            extraData.put("success", AdStatus.FAILURE);
                            AdEventReporter.reportEvent(context, adInfo, "AD_RENDER_RESULT",
                                    extraData, AdEventReporter.getAdExtra(expressAd));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.i("TT ExpressBanner onRenderSuccess");
                            if (container != null) {
                                // Render success swaps the rendered view in, replacing whatever
                                // the container held.
                                container.removeAllViews();
                                container.addView(view);
                            }
                            final Map<String, String> extraData = new HashMap<>();
                            extraData.put("success", AdStatus.SUCCESS);
                            AdEventReporter.reportEvent(context, adInfo, "AD_RENDER_RESULT",
                                    extraData, AdEventReporter.getAdExtra(expressAd));
                        }
                    });
                    if (expressAd != null) {
                        // The dislike menu needs an Activity; with any other context the failure
                        // is only logged and the ad is still rendered.
                        if (context instanceof Activity) {
                            bindDislikeCallback(expressAd, (Activity)context);
                        } else {
                            Log.e("Banner广告需要传入Activity类型参数");
                        }
                    }
                    // Returns a listener only for download-type ads, so other ads get no download
                    // listener.
                    ExpressDownloadListener downloadListener = ExpressDownloadListener.create(context.getApplicationContext(), expressAd, adInfo);
                    if (downloadListener != null) {
                        expressAd.setDownloadListener(downloadListener);
                    }
                    // Rendering is asynchronous; its outcome arrives at onRenderSuccess or
                    // onRenderFail above.
                    expressAd.render();
                }
            };
        }
        // Every call, whether the first load or a refresh, issues a new banner request with the
        // kept slot and listener.
        ttAdNative.loadBannerExpressAd(adSlot, expressAdListener);
    }

    /**
     * Only the HUAWEI view is paused or resumed; the other sources are left as they are.
     */
    void pauseBanner() {
        if (huaweiBannerView != null) {
            huaweiBannerView.pause();
        }
    }

    void resumeBanner() {
        if (huaweiBannerView != null) {
            huaweiBannerView.resume();
        }
    }

    // 如果有需要手动刷新广告的情况, 请调用此方法, 会尝试立刻重试获取广告
    public void refreshBanner() {
        // The active source is refreshed in this order: FENVEZO refreshes itself, GDT reloads its
        // view, and TOUTIAO repeats the whole load once an ad has arrived. BAIDU, HUAWEI and JD
        // are not refreshed.
        if (fenvezoAdView != null) {
            fenvezoAdView.refreshBannerNow();
        } else if (unifiedBannerView != null) {
            unifiedBannerView.loadAD();
        } else if (expressAd != null) {
            loadToutiaoBanner();
        }
    }

    /**
     * Shared by every close path. Exceptions are logged rather than thrown, so the caller still
     * goes on to report the close and notify the listener.
     */
    protected void clearContainer() {
        try {
            if (container != null) {
                if (removeWithWindow) {
                    removeFromWindow(container);
                } else if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                // The container is emptied after it is detached, so the old ad views are dropped
                // on both branches.
                container.removeAllViews();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private void loadFenvezoBanner() {
        // The request is built from the channel's ids. The view is created here and attached by
        // the constructor's showView, and this method starts no request itself.
        API api = new API(adInfo.getChannelCode() + "", adInfo.getAppId(),
                adInfo.getSlotId(), adInfo.getCriteriaId(), adInfo.getSearchId());
        // Only the banner ad type selects AdSize.Banner. Every other value selects
        // AdSize.NativeBanner.
        fenvezoAdView = new com.fenvezo.union.AdView(context, adStyle == AdView.AD_TYPE_BANNER ? AdSize.Banner : AdSize.NativeBanner,
                adInfo.getAppKey(), adInfo.getSlotGroupId(), api);
        fenvezoAdView.setBannerInterval(refreshInterval);
        fenvezoAdView.setListener(new AdViewListener() {

            @Override
            public void onAdShow() {
                // Fenvezo callbacks are moved to the main thread before they touch views or the
                // listener. onAdReady sets the loaded flag before that move, and onAdFailed hands
                // off to the next source on the calling thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onAdExposed();
                    }
                });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addCloseButton();
                        container.getListener().onAdShow();
                    }
                });
            }

            @Override
            public void onAdSwitch() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        container.getListener().onAdSwitch();
                    }
                });
            }

            @Override
            public void onAdReady() {
                container.setAdLoaded(true);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loaded flag is already set at this point even when the ready notice
                        // is suppressed.
                        if (notifyReady) {
                            container.getListener().onAdReady();
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(String reason) {
                container.requestNextDsp(reason);
            }

            // Dialog, skip and play-complete events are ignored for banners.
            @Override
            public void onDialogShow() {

            }

            @Override
            public void onAdDismissed() {
                // Dismissal detaches and empties the container on the main thread, then tells the
                // listener with an empty reason.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        clearContainer();
                        container.getListener().onAdDismissed("");
                    }
                });
            }

            @Override
            public void onDialogDismissed() {

            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdClick(final String adInfoStr) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // FENVEZO passes its own click info string on, whereas the other sources
                        // pass an empty string.
                        container.getListener().onAdClick(adInfoStr);
                    }
                });
            }

            @Override
            public void onPlayCompleted() {

            }
        });
    }

    private void loadBaiduBanner() {
        // The view is built with the slot id and a listener; it is attached by the constructor's
        // showView, and this method starts no request itself.
        baiduAdView = new com.baidu.mobads.sdk.api.AdView(context, adInfo.getSlotId());
        baiduAdView.setListener(new com.baidu.mobads.sdk.api.AdViewListener() {
            @Override
            public void onAdReady(com.baidu.mobads.sdk.api.AdView adView) {
                Log.i("BaiduSDK BannerAd onAdReady");
                adInfo.reportSourceSuccess(context, null, "");
                container.setAdLoaded(true);
                container.getListener().onAdReady();
            }

            @Override
            public void onAdShow(JSONObject info) {
                Log.i("BaiduSDK BannerAd onAdShow: " + (info == null ? "" : info.toString()));
                onAdExposed();
                // Adding the close button, reporting the show and notifying the listener are
                // posted together, so they run in that order on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addCloseButton();
                        adInfo.reportShow(context, null);
                        container.getListener().onAdShow();
                    }
                });
            }

            @Override
            public void onAdClick(JSONObject info) {
                Log.i("BaiduSDK BannerAd onAdClick: " + (info == null ? "" : info.toString()));
                adInfo.reportClickEvent(context,null);
                container.getListener().onAdClick("");
            }

            @Override
            public void onAdFailed(String reason) {
                // A null reason becomes "onAdFailed: null" and any other reason is prefixed the
                // same way. The same text is logged, reported as both message and detail, and
                // given to the fallback.
                Log.i("BaiduSDK BannerAd onAdFailed: " + (reason == null ? "onAdFailed: null" : ("onAdFailed: " + reason)));
                adInfo.reportSourceError(context, null, reason == null ? "onAdFailed: null" : ("onAdFailed: " + reason)
                        , reason == null ? "onAdFailed: null" : ("onAdFailed: " + reason));
                container.requestNextDsp( reason == null ? "onAdFailed: null" : ("onAdFailed: " + reason));
            }

            @Override
            public void onAdClose(JSONObject info) {
                Log.i("BaiduSDK BannerAd onAdClose: " + (info == null ? "" : info.toString()));
            }

            @Override
            public void onAdSwitch() {
                Log.i("BaiduSDK BannerAd onAdSwitch");
            }
        });

    }

    private void loadGdtBanner() {
        // GDT needs an Activity context; otherwise it falls back and leaves unifiedBannerView
        // null, so getAdView yields nothing for it.
        if (!(context instanceof Activity)) {
            container.requestNextDsp("BannerAd 需要传入activity类型context");
            return;
        }
        unifiedBannerView = new UnifiedBannerView((Activity) context, adInfo.getSlotId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("UnifiedBannerView onNoAD");
                // The code and message fields fall back to null when no error object is passed.
                adInfo.reportSourceError(context, error == null ? null : String.valueOf(error.getErrorCode()),
                        error == null ? null : error.getErrorMsg(), "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                container.requestNextDsp("onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                Log.i("UnifiedBannerView onADReceive");
                container.setAdLoaded(true);
                adInfo.reportSourceSuccess(context, null, "");
                container.getListener().onAdReady();
                // The download confirm listener is attached after the ad is ready, and only when
                // the config asks for the confirm dialog.
                if (unifiedBannerView != null && requestConfig.isShowDownloadConfirmDialog()) {
                    unifiedBannerView.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                }
            }

            @Override
            public void onADExposure() {
                Log.i("UnifiedBannerView onADExposure");
                onAdExposed();
                if (closeButton != null && closeButton.getParent() == container) {
                    container.removeView(closeButton);
                }
                adInfo.reportShow(context, null);
                container.getListener().onAdShow();
            }

            @Override
            public void onADClosed() {
                Log.i("UnifiedBannerView onADClosed");
                clearContainer();
                adInfo.reportCloseDefault(context, null);
                container.getListener().onAdDismissed("");
            }

            @Override
            public void onADClicked() {
                Log.i("UnifiedBannerView onADClicked");
                adInfo.reportClickEvent(context,null);
                container.getListener().onAdClick("");
            }

            @Override
            public void onADLeftApplication() {
                Log.i("UnifiedBannerView onADLeftApplication");
                // Leave-app and overlay events are reported to the channel only; the container's
                // listener is not told.
                AdEventReporter.reportEvent(context, adInfo, "AD_LEFT_APP", null, null);
            }

            @Override
            public void onADOpenOverlay() {
                Log.i("UnifiedBannerView onADOpenOverlay");
                AdEventReporter.reportEvent(context, adInfo, "AD_OPEN_OVERLAY", null, null);
            }

            @Override
            public void onADCloseOverlay() {
                Log.i("UnifiedBannerView onADCloseOverlay");
                AdEventReporter.reportEvent(context, adInfo, "AD_CLOSE_OVERLAY", null, null);
            }
        });
        // The interval is set before the request starts, because the constructor's getAdView calls
        // loadAD only after this method returns.
        unifiedBannerView.setRefresh(refreshInterval);
    }

    private void loadHuaweiBanner() {
        // An earlier view is removed and destroyed first, so it is not left in the container
        // beside the new one.
        if (huaweiBannerView != null) {
            container.removeView(huaweiBannerView);
            huaweiBannerView.destroy();
        }
        // Built on the container's context rather than the stored context, with a fixed banner
        // size constant that ignores adWidth and adHeight.
        huaweiBannerView = new BannerView(container.getContext());
        // 广告位id
        huaweiBannerView.setAdId(adInfo.getSlotId());
        // 设置banner尺寸
        huaweiBannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        huaweiBannerView.setBackgroundColor(Color.WHITE);
        // 设置BannerView的监听器
        huaweiBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("HW BannerAd onAdClicked" + "s");
                adInfo.reportClickEvent(context,null);
                container.getListener().onAdClick("");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("HW BannerAd onAdClosed");
                clearContainer();
                adInfo.reportCloseDefault(context, null);
                container.getListener().onAdDismissed("");
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                Log.i("HW BannerAd onAdFailed: " + errorCode);
                // This callback gives only an error code, so the message field is null.
                adInfo.reportSourceError(context, String.valueOf(errorCode), null, "onNoAD: " + errorCode);
                container.requestNextDsp( "onNoAD: " + errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.i("HW BannerAd onAdImpression");
                onAdExposed();
                if (closeButton != null && closeButton.getParent() == container) {
                    container.removeView(closeButton);
                }
                adInfo.reportShow(context, null);
                container.getListener().onAdShow();
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                Log.i("HW BannerAd onAdLeave");
                AdEventReporter.reportEvent(context, adInfo, "AD_LEFT_APP", null, null);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("HW BannerAd onAdLoaded");
                // The ad is marked loaded, the success is reported, and the listener is notified
                // in that order.
                container.setAdLoaded(true);
                adInfo.reportSourceSuccess(context, null, "");
                container.getListener().onAdReady();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("HW BannerAd onAdOpened");
                AdEventReporter.reportEvent(context, adInfo, "AD_OPEN", null, null);
            }
        });
        // 创建广告请求
        AdParam adParam = new AdParam.Builder().build();
        // 发起广告请求
        huaweiBannerView.loadAd(adParam);
    }

    //释放各平台的广告资源
    public void destroy() {
        // Releases each source object that exists. The FENVEZO, GDT and JD references are also
        // cleared, so getAdView and refreshBanner no longer return or refresh those sources.
        if (fenvezoAdView != null) {
            fenvezoAdView.onDestroyAd();
            fenvezoAdView = null;
        }
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (baiduAdView != null) {
            baiduAdView.destroy();
        }
        if (jdBanner != null) {
            jdBanner.destroy();
            jdBanner = null;
        }
    }

    public View getAdView() {
        // Checks sources in this order, and because one instance loads one source, at most one
        // field here is non-null. It returns null for TOUTIAO, JD and loaders that fell back.
        if (fenvezoAdView != null) {
            return fenvezoAdView;
        }
        if (unifiedBannerView != null) {
            // Each call to this method starts a new GDT request as a side effect, not just the
            // first one.
            unifiedBannerView.loadAD();
            return unifiedBannerView;
        }
        if (baiduAdView != null) {
            return baiduAdView;
        }
        if (huaweiBannerView != null) {
            return huaweiBannerView;
        }
        return null;
    }

    /**
     * 设置穿山甲广告的不喜欢回调, 选择后关闭广告
     **/
    private void bindDislikeCallback(TTNativeExpressAd ad, final Activity activity) {
        // The close report uses the activity as its context and reads its extra data from the
        // current expressAd field.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Errors here are swallowed so that a failing listener cannot break the dislike
                // dialog. The chosen reason is passed on as the dismissal reason.
                try {
                    clearContainer();

                    adInfo.reportCloseDislike(activity, AdEventReporter.getAdExtra(expressAd), value);
                    container.getListener().onAdDismissed(value);
                } catch (Exception e) {
                    Log.e(e);
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showView(View view) {
        // The container is always emptied first, so a null view simply leaves it empty; otherwise
        // the view is added at wrap-content size.
        container.removeAllViews();
        if (view != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void removeFromWindow(ViewGroup view) {
        try {
            WindowManager wm = null;
            // Walks up the parent chain to find the topmost View still under a parent. For
            // container, then layout, then window root, the loop ends with showView as the layout,
            // which is then removed from the window.
            ViewParent parent = view;
            View showView = null;
            // 找到挂在窗口上的最顶层 View
            while (parent.getParent() != null) {
                showView = (View) parent;
                parent = parent.getParent();
            }
            // If the container has no parent, showView stays null and no window is touched.
            if (showView != null) {
                wm = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(showView);
            }
            // The container is also detached from any parent it still has after the window step.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void addCloseButton() {
        // A new button is made only when there is none or the old one has been detached, so
        // repeated show events do not stack buttons.
        if (closeButton == null || closeButton.getParent() == null) {
            float density = AdUtils.getScreenMetrics(context).density;
            closeButton = new ImageView(container.getContext());
            closeButton.setClickable(true);
            closeButton.setFocusable(false);
            closeButton.setImageResource(R.drawable.fenvezo_poly_banner_close);
            // The button is 16 dp square with 6 dp top and right margins, aligned to the parent's
            // top-right. At density 3 that gives 48 px with 18 px margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (16
                    * density), (int) (16 * density));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = (int) (6 * density);
            params.setMargins(0, margin, margin, 0);
            container.addView(closeButton, params);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking follows the same path as a source's close callback: detach, report
                    // a default close, then notify with an empty reason; any failure is only
                    // logged.
                    try {
                        clearContainer();
                        adInfo.reportCloseDefault(context, null);
                        container.getListener().onAdDismissed("");
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
            });
        }
    }

    /**
     * Only GDT and Toutiao can change the interval after creation. Fenvezo takes it once, in
     * loadFenvezoBanner.
     */
    void setRefreshInterval(int interval) {
        // The new interval applies to whichever of the two source objects exists.
        if (unifiedBannerView != null) {
            unifiedBannerView.setRefresh(interval);
        }
        if (expressAd != null) {
            expressAd.setSlideIntervalTime(interval);
        }
    }

    // 曝光回调预留, 当前无操作
    private void onAdExposed() {
    }

    /**
     * Turns TOUTIAO download callbacks into channel events, reporting each download state only
     * once in a row.
     */
    static class ExpressDownloadListener implements TTAppDownloadListener {

        private DspAdChannel adInfo;
        private Context context;
        private TTNativeExpressAd expressAd;
        /**
         * Starts idle. Each callback reports only when the state differs from the last one, so
         * repeated progress calls give one start event, and pausing then resuming gives a second
         * one.
         */
        private int lastState = AdStatus.STATE_IDLE;

        ExpressDownloadListener(Context context, TTNativeExpressAd expressAd, DspAdChannel adInfo) {
            this.context = context;
            this.expressAd = expressAd;
            this.adInfo = adInfo;
        }

        // 仅下载类广告 (交互类型 4) 需要监听下载状态
        public static ExpressDownloadListener create(Context context, TTNativeExpressAd expressAd, DspAdChannel adInfo) {
            // Returns null for a null ad as well as for other interaction types; the caller then
            // sets no listener.
            return expressAd == null || expressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? null : new ExpressDownloadListener(context, expressAd, adInfo);
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (lastState != AdStatus.STATE_DOWNLOAD_ACTIVE) {
                lastState = AdStatus.STATE_DOWNLOAD_ACTIVE;
                Map<String, String> extraData = new HashMap<>();
                if (totalBytes > 0) {
                    // Progress is computed in long before the cast, so 250 of 1000 bytes gives 25.
                    // A total of 0 or less skips the field and avoids dividing by zero.
                    extraData.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                }
                extraData.put("app_name", appName);
                AdEventReporter.reportEvent(context, adInfo, "APP_DOWNLOAD_START", extraData, AdEventReporter.getAdExtra(expressAd));
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (lastState != AdStatus.STATE_DOWNLOAD_PAUSED) {
                lastState = AdStatus.STATE_DOWNLOAD_PAUSED;
                Map<String, String> extraData = new HashMap<>();
                if (totalBytes > 0) {
                    extraData.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                }
                extraData.put("app_name", appName);
                AdEventReporter.reportEvent(context, adInfo, "APP_DOWNLOAD_PAUSE", extraData, AdEventReporter.getAdExtra(expressAd));
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (lastState != AdStatus.STATE_DOWNLOAD_FAILED) {
                lastState = AdStatus.STATE_DOWNLOAD_FAILED;
                Map<String, String> extraData = new HashMap<>();
                if (totalBytes > 0) {
                    extraData.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                }
                extraData.put("app_name", appName);
                // Failure and finish share one event name and are told apart by the success field.
                extraData.put("success", AdStatus.FAILURE);
                AdEventReporter.reportEvent(context, adInfo, "APP_DOWNLOAD_RESULT", extraData, AdEventReporter.getAdExtra(expressAd));
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (lastState != AdStatus.STATE_DOWNLOAD_FINISHED) {
                lastState = AdStatus.STATE_DOWNLOAD_FINISHED;
                Map<String, String> extraData = new HashMap<>();
                // The finish event carries no progress field, only the app name and success.
                extraData.put("app_name", appName);
                extraData.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, adInfo, "APP_DOWNLOAD_RESULT", extraData, AdEventReporter.getAdExtra(expressAd));
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (lastState != AdStatus.STATE_INSTALLED) {
                lastState = AdStatus.STATE_INSTALLED;
                Map<String, String> extraData = new HashMap<>();
                extraData.put("app_name", appName);
                // Installation is reported once as its own event, with the app name as its only
                // extra field.
                AdEventReporter.reportEvent(context, adInfo, "APP_INSTALL_SUCCESS", extraData, AdEventReporter.getAdExtra(expressAd));
            }
        }
    }
}
