/*
 * Loads one interstitial ad from the single ad source named by the channel config, starting in the
 * constructor, and lets the owning AdView show it, query readiness and release it. loadByDsp picks
 * one loader by source and, for Toutiao, by weight. That loader stores an SDK ad object in its own
 * field and registers listeners that report events through slotConfig and AdEventReporter and
 * forward them to owner.getListener(). A successful load calls owner.setAdLoaded(true), sets
 * adReady and calls onAdReady; a rejected or failed load calls owner.requestNextDsp with a reason
 * string. show, showPopup and destroy act on the first non-null ad field in their own fixed order,
 * and downloadState is shared by both Toutiao download listeners.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DownloadConfirmListeners;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.AdViewListener;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按dsp渠道加载并展示插屏广告
 */
class MultiDspInterstitial {
    /**
     * Loaders and show methods cast this to Activity, so most sources either check for an Activity
     * context first or are only reached by loadByDsp when it is one.
     */
    private Context context;
    /**
     * One field per source SDK. The constructor calls loadByDsp once and its switch runs one
     * loader, so normally only one of these fields and unionAdView ends up non-null. The if-else
     * chains in show, showPopup and destroy rely on that.
     */
    private TTNativeExpressAd toutiaoExpressAd;
    private UnifiedInterstitialAD gdtAd;
    private TTFullScreenVideoAd toutiaoVideoAd;
    private KsFullScreenVideoAd kuaishouAd;
    private com.huawei.hms.ads.InterstitialAd huaweiAd;
    private JadInterstitial jdAd;
    private InterstitialAd baiduAd;
    /**
     * Set by destroy. Only loadBaiduAd reads it, returning without scheduling a load once it is
     * true.
     */
    private boolean isDestroyed = false;
    /**
     * Supplies the slot id, app id, source, weight and channel codes for every loader, and owns
     * the reportShow, reportClickEvent, reportCloseDefault, reportSourceSuccess and
     * reportSourceError calls made from every listener.
     */
    private AdSlotConfig.DspAdChannel slotConfig;
    /**
     * Read for the download-confirm flag (GDT and both Toutiao loaders), the whole-screen-click
     * flag (Toutiao) and the JD aspect ratio.
     */
    private AdRequestConfig requestConfig;
    /**
     * Set only by loadFenvezoAd. It is checked first in show, showPopup and destroy, ahead of
     * every SDK field.
     */
    private com.fenvezo.union.AdView unionAdView;
    /**
     * The pixel sizes are used only by loadFenvezoAd and stay 0 when the requested dp size is 0.
     * The dp sizes feed the Toutiao express size and the JD placement size.
     */
    private int widthPx = 0;
    private int heightPx = 0;
    private int widthDp = 0;
    private int heightDp = 0;
    /**
     * Receives setAdLoaded, requestNextDsp and getListener calls. requestNextDsp is how every
     * failure path hands the request on to the next source.
     */
    private AdView owner;
    /**
     * Bound to the main looper, so the delayed Baidu load and GDT close always run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by each source's success callback just before onAdReady, so a listener that
     * calls isAdReady from onAdReady sees true. Cleared by loadByDsp, show and showPopup.
     */
    private boolean adReady = false;
    /**
     * Last app-download phase reported for a Toutiao ad. A phase is reported only when it differs
     * from this value, so repeated callbacks of the same phase produce one report.
     */
    private int downloadState = AdStatus.DOWNLOAD_STATE_INIT;

    /**
     * Loading starts inside the constructor, and some paths, such as the default case in loadByDsp
     * or a non-Activity GDT context, call owner.requestNextDsp before the constructor returns. The
     * owner must already be ready to handle that.
     */
    MultiDspInterstitial(Context context, AdView owner, AdRequestConfig requestConfig, AdSlotConfig.DspAdChannel dspAdChannel,
                         int widthDp, int heightDp, String expressSize) {

        // Pixel sizes are dp times screen density, truncated by the int cast. For example, 300 dp
        // at density 2.75 gives 825.0, so 825 px; 301 dp gives 827.75, so 827 px.
        float density = AdUtils.getScreenMetrics(context).density;
        this.context = context;
        this.owner = owner;
        this.requestConfig = requestConfig;
        this.slotConfig = dspAdChannel;
        //AdSize为当前需要加载的广告的宽高。需要乘以屏幕的dpi
        this.widthPx = (int) (widthDp * density);
        this.heightPx = (int) (heightDp * density);
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        // The load is started only after all fields above are set, because the loaders read
        // slotConfig, requestConfig and the dp and px sizes.
        loadByDsp();
    }

    /**
     * 销毁广告，释放部分资源
     */
    void destroy() {
        // Set before any release work so that loadBaiduAd, if reached later, returns without
        // posting baiduLoader.
        isDestroyed = true;
        // Only the first non-null field in this order is released. Toutiao video, Kuaishou and
        // Huawei ads are only dereferenced here, with no SDK destroy call, and the Toutiao express
        // ad is destroyed but its field is kept.
        if(unionAdView != null){
            unionAdView.onDestroyAd();
        }else if (toutiaoExpressAd != null) {
            toutiaoExpressAd.destroy();
        } else if (gdtAd != null) {
            // close comes before destroy so a GDT interstitial still on screen is dismissed first.
            // Nulling the field afterwards makes later show and showPopup calls skip the GDT
            // branch.
            gdtAd.close();
            gdtAd.destroy();
            gdtAd = null;
        } else if (toutiaoVideoAd != null) {
            toutiaoVideoAd = null;
        } else if (kuaishouAd != null) {
            kuaishouAd = null;
        } else if (huaweiAd != null) {
            huaweiAd = null;
        } else if (jdAd != null) {
            jdAd.destroy();
            jdAd = null;
        } else if (baiduAd != null) {
            baiduAd.destroy();
            baiduAd = null;
        }
        // This drops a Baidu load that is still waiting in its 600 ms delay and a GDT close still
        // waiting after a click, so neither runs after destroy. Every message on this handler is
        // removed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows the loaded ad, checking unionAdView, GDT, Toutiao video, Toutiao express, Kuaishou,
     * Huawei, JD and Baidu in that order. adReady is cleared first, so isAdReady returns false
     * after any show call, even one that ends up showing nothing.
     */
    void show() {
        adReady = false;
        if(unionAdView != null){
            unionAdView.showInterstialAd(108);
        }else if (gdtAd != null) {
            // Uses the same weight test as loadGdtAd: 4 shows the small interstitial loaded by
            // loadAD and 5 shows the full-screen one loaded by loadFullScreenAD. With any other
            // weight nothing was loaded, so nothing is shown.
            if (slotConfig.getWeight() == 4) {
                // The cast has no instanceof check here. It relies on loadByDsp creating gdtAd
                // only when context is an Activity.
                gdtAd.show((Activity) context); //这个是展示小插屏
            } else if (slotConfig.getWeight() == 5) {
                gdtAd.showFullScreenAD((Activity) context);  //这个展示全屏插屏
            }
        } else if (toutiaoVideoAd != null && context instanceof Activity) {
            toutiaoVideoAd.showFullScreenVideoAd((Activity) context);
        } else if (toutiaoExpressAd != null) {
            if (context instanceof Activity) {
                toutiaoExpressAd.showInteractionExpressAd((Activity) context);
            }
        } else if (kuaishouAd != null) {
            if (context instanceof  Activity) {
                // A Kuaishou ad can expire between load and show. In that case the listener
                // receives onAdFailed instead of a call to requestNextDsp, so no other source is
                // tried from here.
                if (kuaishouAd.isAdEnable()) {
                    kuaishouAd.showFullScreenVideoAd((Activity) context, null);
                } else {
                    //广告过期了，需要重新请求
                    if (owner != null) {
                        // The message text is passed to the listener unchanged.
                        owner.getListener().onAdFailed("插屏广告已过期");
                    }
                }
            }
        } else if (huaweiAd != null) {
            if (context instanceof Activity) {
                huaweiAd.show((Activity) context);
            }
        } else if (jdAd != null && context instanceof Activity) {
            jdAd.showInterstitialAd((Activity) context);
        } else if (baiduAd != null && (context instanceof Activity)) {
            // Baidu is shown with the no-argument showAd here, while showPopup passes the
            // Activity.
            baiduAd.showAd();
        }
    }

    /**
     * Same dispatch order as show, except that it has no Toutiao full-screen video branch, so a
     * loaded toutiaoVideoAd is not shown by this method. GDT uses showAsPopupWindow whatever the
     * weight, and adReady is cleared first.
     */
    void showPopup() {
        adReady = false;
        if(unionAdView != null){
            unionAdView.showInterstialAdByPopup(109);
        }else if (gdtAd != null) {
            // As in show, the Activity cast relies on gdtAd having been created only for an
            // Activity context.
            gdtAd.showAsPopupWindow((Activity) context);
        } else if (toutiaoExpressAd != null) {
            if (context instanceof Activity) {
                toutiaoExpressAd.showInteractionExpressAd((Activity) context);
            }
        } else if (kuaishouAd != null) {
            if (context instanceof  Activity) {
                if (kuaishouAd.isAdEnable()) {
                    kuaishouAd.showFullScreenVideoAd((Activity) context, null);
                } else {
                    //广告过期了，需要重新请求
                    if (owner != null) {
                        owner.getListener().onAdFailed("插屏广告已过期");
                    }
                }
            }
        } else if (huaweiAd != null && context instanceof Activity) {
            // Huawei, JD and Baidu are shown only when context is an Activity; otherwise the call
            // does nothing.
            huaweiAd.show((Activity) context);
        } else if (jdAd != null && context instanceof Activity) {
            jdAd.showInterstitialAd((Activity) context);
        } else if (baiduAd != null && context instanceof Activity) {
            baiduAd.showAd((Activity) context);
        }
    }

    /**
     * Rejects a non-Activity context at once by moving to the next source. Otherwise it schedules
     * baiduLoader on the main-looper handler instead of loading inline.
     */
    private void loadBaiduAd() {
        if (isDestroyed) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Logged and also passed as the reason to requestNextDsp, so the same text appears in
            // both places.
            Log.e("百度插屏广告必须传入Activity上下文");
            owner.requestNextDsp("百度插屏广告必须传入Activity上下文");
            return;
        }
        // baiduLoader runs 600 ms later on the main thread. destroy removes it from the handler if
        // it has not run yet.
        handler.postDelayed(baiduLoader, 600);
    }

    /**
     * Creates the Baidu ad, attaches the listener and calls loadAd inside one try block. Any
     * Throwable from these steps is caught and sends the request to the next source with a fixed
     * reason.
     */
    private Runnable baiduLoader = new Runnable() {
        @Override
        public void run() {
            try {
                // Assigned to the field before the listener is attached, so show and destroy can
                // reach the ad even while it is still loading.
                baiduAd = new InterstitialAd(context, slotConfig.getSlotId());
                baiduAd.setListener(new InterstitialAdListener() {
                    @Override
                    public void onAdClick(InterstitialAd interstitialAd) {
                        // Each Baidu callback reports to slotConfig first and then notifies the
                        // owner's listener, the same order used by the other sources.
                        Log.i("BD InterstialAd onAdClick");
                        slotConfig.reportClickEvent(context, null);
                        owner.getListener().onAdClick("");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i("BD InterstialAd onAdDismissed");
                        slotConfig.reportCloseDefault(context, null);
                        owner.getListener().onAdDismissed("");
                    }

                    @Override
                    public void onAdPresent() {
                        Log.i("BD InterstialAd onAdPresent");
                        slotConfig.reportShow(context, null);
                        owner.getListener().onAdShow();
                    }

                    @Override
                    public void onAdReady() {
                        Log.i("BD InterstialAd onAdReady");
                        // Order: mark the owner loaded, report source success, set adReady, then
                        // notify. A listener that calls isAdReady inside onAdReady therefore sees
                        // true.
                        owner.setAdLoaded(true);
                        slotConfig.reportSourceSuccess(context, null, "");
                        adReady = true;
                        owner.getListener().onAdReady();
                    }

                    @Override
                    public void onAdFailed(String adError) {
                        Log.i("BD InterstialAd onAdFailed");
                        // Baidu supplies only an error string, so the code argument is null and
                        // the string is reused in both the reported detail and the requestNextDsp
                        // reason.
                        slotConfig.reportSourceError(context, null, adError, "onError: " + adError);
                        owner.requestNextDsp("onError: " + adError);
                    }
                });
                baiduAd.loadAd();
            } catch (Throwable ex) {
                // Reached when the constructor, setListener or loadAd throws, for example when the
                // Baidu SDK cannot serve requests yet. The exception itself is not logged.
                owner.requestNextDsp("百度初始化未成功就加载了广告");
            }
        }
    };

    /**
     * 加载插屏广告
     */
    private void loadGdtAd() {
        // Closes and destroys an earlier GDT instance before replacing it, so two instances never
        // stay live at once. On the first load the field is null and this block is skipped.
        if (gdtAd != null) {
            gdtAd.close();
            gdtAd.destroy();
        }
        //广点通插屏的dsp的展示需要传入activity
        gdtAd = new UnifiedInterstitialAD((Activity) context, slotConfig.getSlotId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The video lifecycle listener is attached only after an ad has been received, so
                // video events are reported only for a loaded ad.
                setGdtMediaListener(gdtAd);
                Log.i("UnifiedInterstitialAD onADReceive");
                owner.setAdLoaded(true);
                // AdEventReporter.getAdInfo(gdtAd) is passed with every GDT report so each event
                // carries details of the loaded ad.
                slotConfig.reportSourceSuccess(context, AdEventReporter.getAdInfo(gdtAd), "");
                adReady = true;
                owner.getListener().onAdReady();
                // The default download-confirm listener is installed only when requestConfig asks
                // for the confirm dialog, and only after the ad has arrived.
                if (gdtAd != null && requestConfig.isShowDownloadConfirmDialog()) {
                    gdtAd.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT_LISTENER);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("UnifiedInterstitialAD onNoAD");
                // The numeric error code is converted to a string for the report, and code and
                // message are joined without a separator in the detail and the reason, for example
                // 5004 and "no ad" become "onNoAD: 5004no ad".
                slotConfig.reportSourceError(context, adError == null ? null : String.valueOf(adError.getErrorCode()),
                        adError == null ? null : adError.getErrorMsg(), "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                owner.requestNextDsp("onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                Log.i("UnifiedInterstitialAD onADExposure");
                // GDT counts a show at exposure time, not when show is called.
                slotConfig.reportShow(context, AdEventReporter.getAdInfo(gdtAd));
                owner.getListener().onAdShow();
            }

            @Override
            public void onADClicked() {
                Log.i("UnifiedInterstitialAD onADClicked");
                slotConfig.reportClickEvent(context, AdEventReporter.getAdInfo(gdtAd));
                if (gdtAd != null) {
                    // The GDT interstitial closes itself 2000 ms after a click, on the main
                    // thread, unless destroy has cleared the handler first. The listener gets
                    // onAdClick immediately.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gdtAd.close();
                        }
                    }, 2000);
                }
                // The listener is notified of the click at once; only the close is delayed.
                owner.getListener().onAdClick("");
            }

            @Override
            public void onADClosed() {
                // The close report uses the same ad info as the other events, read from the field
                // at the time the callback fires.
                Log.i("UnifiedInterstitialAD onADClosed");
                slotConfig.reportCloseDefault(context, AdEventReporter.getAdInfo(gdtAd));
                owner.getListener().onAdDismissed("");
            }

            @Override
            public void onADLeftApplication() {
                Log.i("UnifiedInterstitialAD onADLeftApplication");
                // Leaving the app and opening the ad are reported as separate named events, with
                // no extra data.
                AdEventReporter.reportEvent(context, slotConfig, "AD_LEFT_APP", null, AdEventReporter.getAdInfo(gdtAd));
            }

            @Override
            public void onADOpened() {
                Log.i("UnifiedInterstitialAD onADOpened");
                AdEventReporter.reportEvent(context, slotConfig, "AD_OPEN", null, AdEventReporter.getAdInfo(gdtAd));
            }

            @Override
            public void onVideoCached() {
                Log.i("UnifiedInterstitialAD onVideoCached");
                // A successful video cache is reported as VIDEO_LOAD_RESULT with success set, the
                // same event name the Toutiao express video listener uses.
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_LOAD_RESULT", extraData, AdEventReporter.getAdInfo(gdtAd));
            }

            @Override
            public void onRenderSuccess() {
                // Render success and failure are only logged. Readiness comes from onADReceive.
                Log.i("UnifiedInterstitialAD onAdRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                Log.i("UnifiedInterstitialAD onRenderFail");
            }
        });
        // Video in the GDT interstitial starts muted. The option is set before loadAD or
        // loadFullScreenAD is called.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .build();
        gdtAd.setVideoOption(option);
        //weight为4时加载普通插屏，为5时加载全屏插屏
        if (slotConfig.getWeight() == 4) {
            // Weight 4 loads the small interstitial and weight 5 the full-screen one. Any other
            // weight creates gdtAd without loading it, so no callback arrives and the request is
            // not passed on from here.
            gdtAd.loadAD();
        } else if (slotConfig.getWeight() == 5) {
            gdtAd.loadFullScreenAD();
        }
    }


    /**
     * Called by loadByDsp only for an Activity context. The ad is created, given the slot id as
     * its ad id and the listener, and then loaded with location requests enabled.
     */
    private void loadHuaweiAd() {
        huaweiAd = new com.huawei.hms.ads.InterstitialAd(context);
        huaweiAd.setAdId(slotConfig.getSlotId());
        huaweiAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Every Huawei callback calls super first, then logs, reports and forwards the
                // event.
                super.onAdClicked();
                Log.i("HW InterstitialAD onAdClicked");
                slotConfig.reportClickEvent(context, null);
                owner.getListener().onAdClick("");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("HW InterstitialAD onAdClosed");
                slotConfig.reportCloseDefault(context, null);
                owner.getListener().onAdDismissed("");
            }


            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                Log.i("HW InterstitialAD onAdFailed: " + errorCode);
                // Huawei gives only an integer code, so the message argument is null and the code
                // alone forms the reason.
                slotConfig.reportSourceError(context, String.valueOf(errorCode), null, "onNoAD: " + errorCode);
                owner.requestNextDsp("onNoAD: " + errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // An impression is only logged. For Huawei the show is reported and forwarded from
                // onAdOpened below.
                Log.i("HW InterstitialAD onAdImpression");
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                Log.i("HW InterstitialAd onAdLeave");
                AdEventReporter.reportEvent(context, slotConfig, "AD_LEFT_APP", null, null);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("HW InterstitialAD onAdLoaded");
                // Same success order as the other sources, so adReady is true before onAdReady
                // reaches the listener.
                owner.setAdLoaded(true);
                slotConfig.reportSourceSuccess(context, null, "");
                adReady = true;
                owner.getListener().onAdReady();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("HW InterstitialAd onAdOpened");
                // onAdOpened both counts the show and sends AD_OPEN, so one opening produces two
                // reports.
                slotConfig.reportShow(context, null);
                owner.getListener().onAdShow();
                AdEventReporter.reportEvent(context, slotConfig, "AD_OPEN", null, null);
            }
        });
        // The request enables location in the ad parameters; no other AdParam option is set.
        AdParam adParam = new AdParam.Builder().setRequestLocation(true).build();
        huaweiAd.loadAd(adParam);
    }

    /**
     * Three guards each move on to the next source: the context must be an Activity, the Activity
     * must not be finishing, and either a height or a usable aspect ratio must be known. Only
     * after all three pass is the JD ad built and loaded.
     */
    private void loadJdAd() {
        if (!(context instanceof Activity)) {
            Log.e("JD InterstitialAd 必须传入 Activity 上下文");
            owner.requestNextDsp("JD InterstitialAd 必须传入 Activity 上下文");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Log.e("JD InterstitialAd 上下文 Activity 已结束");
            owner.requestNextDsp("JD InterstitialAd 上下文 Activity 已结束");
            return;
        }
        // When heightDp is 0 the height is derived from the width. An aspect ratio below 0.001,
        // which includes 0 and negative values, is rejected so the division is never made with it.
        float aspectRatio = this.requestConfig.getJdAdAspectRatio();
        if (this.heightDp == 0 && aspectRatio < 0.001f) {
            Log.e("JD InterstitialAd 必须传入宽高比");
            owner.requestNextDsp("JD InterstitialAd 必须传入宽高比");
            return;
        }
        float width = this.widthDp;
        // Example: widthDp 300 with heightDp 0 and ratio 1.5 gives height 300 / 1.5 = 200. A
        // nonzero heightDp such as 250 is used as it is and the ratio is ignored.
        float height = (this.heightDp != 0 ? this.heightDp : width / aspectRatio);
        Log.i("JD InterstitialAd Size: " + width + "-" + height);

        // The size is passed in dp, not pixels, and deep links are enabled.
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(this.slotConfig.getSlotId())
                .setSize(width, height)
                .setSupportDeepLink(true)
                .build();
        // The listener methods carry no @Override annotations; they are matched to JadListener by
        // name and signature.
        jdAd = new JadInterstitial(activity, params, new JadListener() {

            public void onAdLoadSuccess() {
                Log.i("JD InterstitialAD onAdLoaded");
                // As with the other sources, adReady is set before onAdReady is sent.
                owner.setAdLoaded(true);
                slotConfig.reportSourceSuccess(context, null, "");
                adReady = true;
                owner.getListener().onAdReady();
            }

            public void onAdLoadFailed(int code, String message) {
                Log.i("JD InterstitialAD onAdFailed: " + code + "-" + message);
                // Code and message are joined with no separator in both the report and the
                // requestNextDsp reason.
                slotConfig.reportSourceError(context, String.valueOf(code), message, "onNoAD: " + code + message);
                owner.requestNextDsp("onNoAD: " + code + message);
            }

            public void onAdExposure() {
                Log.i("HW InterstitialAD onAdExposure");
                slotConfig.reportShow(context, null);
                owner.getListener().onAdShow();
            }


            public void onAdClicked() {
                Log.i("JD InterstitialAD onAdClicked");
                slotConfig.reportClickEvent(context, null);
                owner.getListener().onAdClick("");
            }

            public void onAdDismissed() {
                Log.i("HW InterstitialAD onAdDismissed");
                slotConfig.reportCloseDefault(context, null);
                owner.getListener().onAdDismissed("");
            }

            // Render results are only reported as AD_RENDER_RESULT events. Readiness was already
            // signalled by onAdLoadSuccess.
            public void onAdRenderSuccess(View view) {
                Log.i("JD InterstitialAD onAdRenderSuccess");
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, slotConfig, "AD_RENDER_RESULT", extraData, null);
            }

            public void onAdRenderFailed(int code, String message) {
                Log.i("JD InterstitialAD onAdRenderFailed");
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("success", AdStatus.FAILURE);
                // The code is converted to a string by concatenating it with an empty string.
                extraData.put("err_code", "" + code);
                extraData.put("err_msg", message);
                AdEventReporter.reportEvent(context, slotConfig, "AD_RENDER_RESULT", extraData, null);
            }
        });
        jdAd.loadAd();
    }

    /**
     * Works with any Context because the context is never cast. A null load manager sends the
     * request to the next source without a load attempt.
     */
    private void loadKuaishouAd() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            // The slot id must be a decimal number; Long.parseLong throws NumberFormatException
            // otherwise.
            KsScene scene = new KsScene.Builder(Long.parseLong(this.slotConfig.getSlotId()))
                    .build();
            loadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    slotConfig.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                    owner.requestNextDsp("onError: " + code + message);
                }

                // The count of returned ads is ignored; only the list passed to
                // onFullScreenVideoAdLoad is used.
                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                    // A null or empty list and a null first element each send the request to the
                    // next source with their own reported reason. Only the first ad in the list is
                    // kept.
                    if (adList == null || adList.size() == 0) {
                        slotConfig.reportSourceError(context, null, "Null or empty ad list", "onFullScreenVideoAdLoad adList null");
                        owner.requestNextDsp("onFullScreenVideoAdLoad adList null");
                        return;
                    }
                    // Stored in the field before the null check, so the field may hold null when
                    // the next source is requested.
                    kuaishouAd = adList.get(0);
                    if (kuaishouAd == null) {
                        slotConfig.reportSourceError(context, null, "Null ad", "onFullScreenVideoAdLoad mKsInterstialAd null");
                        owner.requestNextDsp("onFullScreenVideoAdLoad mKsInterstialAd null");
                        return;
                    }
                    kuaishouAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            Log.i("KS FullScreenAd onAdClicked");
                            slotConfig.reportClickEvent(context, AdEventReporter.getAdInfo(kuaishouAd));
                            owner.getListener().onAdClick("");
                        }

                        @Override
                        public void onPageDismiss() {
                            slotConfig.reportCloseDefault(context, AdEventReporter.getAdInfo(kuaishouAd));
                            owner.getListener().onAdDismissed("");
                        }

                        // A playback failure after loading goes to the listener as onAdFailed and
                        // is reported as VIDEO_ERROR. No other source is requested.
                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            owner.getListener().onAdFailed("mKsInterstialAd onVideoPlayError: " + code + "---" + extra);
                            Map<String, String> extraData = new HashMap<String, String>();
                            extraData.put("err_code", "" + code);
                            extraData.put("err_msg", "" + extra);
                            AdEventReporter.reportEvent(context, slotConfig, "VIDEO_ERROR", extraData, AdEventReporter.getAdInfo(kuaishouAd));
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            AdEventReporter.reportEvent(context, slotConfig, "VIDEO_COMPLETE", null, AdEventReporter.getAdInfo(kuaishouAd));
                        }

                        @Override
                        public void onVideoPlayStart() {
                            // For Kuaishou the show is counted when video playback starts,
                            // together with the VIDEO_START event.
                            slotConfig.reportShow(context, AdEventReporter.getAdInfo(kuaishouAd));
                            owner.getListener().onAdShow();
                            AdEventReporter.reportEvent(context, slotConfig, "VIDEO_START", null, AdEventReporter.getAdInfo(kuaishouAd));
                        }

                        @Override
                        public void onSkippedVideo() {
                            AdEventReporter.reportEvent(context, slotConfig, "VIDEO_SKIP", null, AdEventReporter.getAdInfo(kuaishouAd));
                        }
                    });
                    // Success is signalled only after the interaction listener is attached, so
                    // callbacks from the first show are not lost.
                    owner.setAdLoaded(true);
                    slotConfig.reportSourceSuccess(context, AdEventReporter.getAdInfo(kuaishouAd), "");
                    adReady = true;
                    owner.getListener().onAdReady();
                }
            });
        } else {
            owner.requestNextDsp("KsAdSDK.getAdManager() == null");
        }
    }

    /**
     * 加载头条模板插屏广告
     */
    private void loadToutiaoExpressAd() {
        // Loading takes two steps: onNativeExpressAdLoad marks the owner loaded and starts render,
        // and only onRenderSuccess sets adReady and calls onAdReady. A render failure moves to the
        // next source even though setAdLoaded(true) was already called.
        TTAdManager adManager = TTAdSdk.getAdManager();
        // Download type is 1 when the confirm dialog is requested and 0 otherwise; the button type
        // is 1 for whole-screen click and 2 otherwise. One ad is requested, sized in dp, with a
        // 640x320 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.slotConfig.getSlotId())
                .setSupportDeepLink(true)
                .setDownloadType(requestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                .setSplashButtonType(requestConfig.isWholeScreenClickable() ? 1 : 2)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(640, 320)
                .build();

        // The ad loader is created from this.context, which here need not be an Activity. The
        // Activity check happens only in show and showPopup.
        TTAdNative adNative = adManager.createAdNative(this.context);

        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                slotConfig.reportSourceError(context, String.valueOf(errorCode), errorMsg, "onError: " + errorCode + errorMsg);
                owner.requestNextDsp("onError: " + errorCode + errorMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list and a null first element are reported with different detail
                // text but the same requestNextDsp reason. Only the first ad is kept.
                if (ads == null || ads.size() == 0) {
                    slotConfig.reportSourceError(context, null, "Null or empty ad list", "onNativeExpressAdLoad: ads null");
                    owner.requestNextDsp("onNativeExpressAdLoad: ads null");
                    return;
                }
                toutiaoExpressAd = ads.get(0);
                if (toutiaoExpressAd == null) {
                    slotConfig.reportSourceError(context, null, "Null ad", "onNativeExpressAdLoad: ads null");
                    owner.requestNextDsp("onNativeExpressAdLoad: ads null");
                    return;
                }
                // The download and video listeners are attached before render, so events from
                // rendering and playback are captured. Both methods return without effect when
                // their conditions do not apply.
                setExpressDownloadListener(toutiaoExpressAd);
                setExpressVideoListener(toutiaoExpressAd);
                Log.i("TT InterstialAd onAdReady");
                owner.setAdLoaded(true);
                slotConfig.reportSourceSuccess(context, AdEventReporter.getAdInfo(toutiaoExpressAd), "");
                toutiaoExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        slotConfig.reportShow(context, AdEventReporter.getAdInfo(toutiaoExpressAd));
                        owner.getListener().onAdShow();
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        slotConfig.reportClickEvent(context, AdEventReporter.getAdInfo(toutiaoExpressAd));
                        owner.getListener().onAdClick("");
                    }

                    @Override
                    public void onAdDismiss() {
                        slotConfig.reportCloseDefault(context, AdEventReporter.getAdInfo(toutiaoExpressAd));
                        owner.getListener().onAdDismissed("");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // adReady is set here, after render succeeds, not when the ad list
                        // arrives.
                        adReady = true;
                        owner.getListener().onAdReady();
                        Map<String, String> extraData = new HashMap<String, String>();
                        extraData.put("success", AdStatus.SUCCESS);
                        AdEventReporter.reportEvent(context, slotConfig, "AD_RENDER_RESULT", extraData, AdEventReporter.getAdInfo(toutiaoExpressAd));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // requestNextDsp is called before the render failure is reported, and msg
                        // and code go only into the report, not into the reason.
                        owner.requestNextDsp("TT ExpressInterstialAd onRenderFail");
                        Map<String, String> extraData = new HashMap<String, String>();
                        extraData.put("err_msg", msg);
                        extraData.put("err_code", "" + code);
                        extraData.put("success", AdStatus.FAILURE);
                        AdEventReporter.reportEvent(context, slotConfig, "AD_RENDER_RESULT", extraData, AdEventReporter.getAdInfo(toutiaoExpressAd));
                    }
                });

                // Render runs after every listener is set, so onRenderSuccess or onRenderFail
                // reaches the listener registered above.
                toutiaoExpressAd.render();
            }
        });
    }

    /**
     * Reached only for weight 4 or 5 and an Activity context. onFullScreenVideoAdLoad stores the
     * ad and attaches its listeners, and the one-argument onFullScreenVideoCached then marks it
     * ready. A vertical video is requested.
     */
    private void loadToutiaoVideoAd() {
        TTAdManager adManager = TTAdSdk.getAdManager();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.slotConfig.getSlotId())
                .setDownloadType(requestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                .setSplashButtonType(requestConfig.isWholeScreenClickable() ? 1 : 2)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        TTAdNative adNative = adManager.createAdNative(this.context);

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                slotConfig.reportSourceError(context, String.valueOf(errorCode), errorMsg, "onError: " + errorCode + errorMsg);
                owner.requestNextDsp("onError: " + errorCode + errorMsg);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad moves to the next source before the field is set.
                if (ad == null) {
                    slotConfig.reportSourceError(context, null, "Null ad", "onFullScreenVideoAdLoad mTtInterstialAd null");
                    owner.requestNextDsp("onFullScreenVideoAdLoad mTtInterstialAd null");
                    return;
                }
                toutiaoVideoAd = ad;
                // Both listeners are attached before readiness is signalled, so events from a show
                // started in onAdReady are caught.
                setFullScreenInteractionListener(toutiaoVideoAd);
                setFullScreenDownloadListener(toutiaoVideoAd);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                owner.setAdLoaded(true);
                // Reports info from the field toutiaoVideoAd, which onFullScreenVideoAdLoad set,
                // not from the callback's parameter.
                slotConfig.reportSourceSuccess(context, AdEventReporter.getAdInfo(toutiaoVideoAd), "");
                adReady = true;
                owner.getListener().onAdReady();
            }
        });
    }

    /**
     * Attaches a video event listener only to express ads whose image mode is one of the two video
     * modes. Other ads get none and send no VIDEO_ events.
     */
    private void setExpressVideoListener(TTNativeExpressAd ad) {
        if (ad == null) {
            return;
        }
        // imageMode 5、15 为视频广告
        if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO || ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                @Override
                public void onVideoLoad() {
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("success", AdStatus.SUCCESS);
                    // Each callback sends one named event with ad info read from the captured
                    // parameter ad, not from the toutiaoExpressAd field.
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_LOAD_RESULT", extraData, AdEventReporter.getAdInfo(ad));
                }

                @Override
                public void onVideoError(int code, int extra) {
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("err_code", String.valueOf(code));
                    // The extra code is stored under err_msg as a number turned into a string.
                    extraData.put("err_msg", String.valueOf(extra));
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_ERROR", extraData, AdEventReporter.getAdInfo(ad));
                }

                @Override
                public void onVideoAdStartPlay() {
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_START", null, AdEventReporter.getAdInfo(ad));
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_COMPLETE", null, AdEventReporter.getAdInfo(ad));
                }

                @Override
                public void onVideoAdContinuePlay() {
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_RESUME", null, AdEventReporter.getAdInfo(ad));
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }

                @Override
                public void onVideoAdPaused() {
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_PAUSE", null, AdEventReporter.getAdInfo(ad));
                }

                @Override
                public void onClickRetry() {
                    AdEventReporter.reportEvent(context, slotConfig, "VIDEO_RETRY", null, AdEventReporter.getAdInfo(ad));
                }
            });
        }
    }

    /**
     * Builds the union API from the channel code as a string and the app, slot, criteria and
     * search ids, then creates the union AdView for an interstitial. Every listener callback
     * except onAdFailed is posted to the main thread through ThreadUtils.runOnMainThread.
     */
    private void loadFenvezoAd() {
        API api = new API(this.slotConfig.getChannelCode() + "", this.slotConfig.getAppId(), this.slotConfig.getSlotId(),
                this.slotConfig.getCriteriaId(), this.slotConfig.getSearchId());
        unionAdView = new com.fenvezo.union.AdView(context, AdSize.InterstitialAd,
                this.slotConfig.getAppKey(), this.slotConfig.getSlotGroupId(), api);
        if (widthPx > 0 && heightPx > 0) {
            // setAdSize is a static call keyed by slot id, made only when both pixel sizes are
            // positive; otherwise no size is set for the slot.
            com.fenvezo.union.AdView.setAdSize(this.slotConfig.getSlotId(), widthPx, heightPx);
        }
        unionAdView.setListener(new AdViewListener() {
            @Override
            public void onDialogShow() {
            }

            @Override
            public void onDialogDismissed() {
            }

            @Override
            public void onAdDismissed() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.getListener().onAdDismissed("");
                    }
                });
            }

            @Override
            public void onAdFailed(String reason) {
                // Failures are passed to requestNextDsp directly on the calling thread, not posted
                // to the main thread.
                owner.requestNextDsp(reason);
            }

            @Override
            public void onAdSwitch() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.getListener().onAdSwitch();
                    }
                });
            }

            @Override
            public void onAdShow() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.getListener().onAdShow();
                    }
                });
            }

            @Override
            public void onAdClick(String adInfoStr) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.getListener().onAdClick(adInfoStr);
                    }
                });
            }

            @Override
            public void onAdReady() {
                Log.i("Fenvezo InterstialAd onAdReady");
                // setAdLoaded runs on the callback thread at once, while adReady and onAdReady run
                // later in the posted runnable, so for a short time the owner is marked loaded
                // while isAdReady still returns false.
                owner.setAdLoaded(true);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adReady = true;
                        owner.getListener().onAdReady();
                    }
                });
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onPlayCompleted() {

            }
        });
    }

    /**
     * 根据DSP名称加载
     */
    private void loadByDsp() {
        // adReady is reset and markRequestStart is called before dispatch, so every path,
        // including an immediate rejection, first passes through both.
        adReady = false;
        slotConfig.markRequestStart();
        // The switch runs exactly one branch. Any source without a case falls to default and is
        // handed to the next source.
        switch (slotConfig.getSource()) {
            case TOUTIAO:
                // For Toutiao, weight 4 or 5 selects the full-screen video, which needs an
                // Activity; any other weight selects the express interstitial. GDT and Huawei also
                // require an Activity here. JD and Baidu check the context inside their own
                // loaders, while Kuaishou and Fenvezo accept any context.
                if (slotConfig.getWeight() == 4 ||
                        slotConfig.getWeight() == 5) { //new的插屏包括了普通插屏和全屏插屏，需要区分开
                    if (context instanceof Activity) {
                        // The video loader is reached only for an Activity context; the express
                        // loader below accepts any context.
                        loadToutiaoVideoAd();
                    } else {
                        owner.requestNextDsp("Toutiao new InsertAd 需要传入activity类型context参数");
                    }
                } else {
                    loadToutiaoExpressAd();
                }
                break;
            case GDT:
                if (context instanceof Activity) {
                    // GDT is created only for an Activity context, which the unchecked casts in
                    // show and showPopup depend on.
                    loadGdtAd();
                } else {
                    owner.requestNextDsp("GDT InsertAd 需要传入activity类型context参数");
                }
                break;
            case KUAISHOU:
                loadKuaishouAd();
                break;
            case FENVEZO:
                loadFenvezoAd();
                break;
            case HUAWEI:
                if (context instanceof Activity) {
                    loadHuaweiAd();
                } else {
                    owner.requestNextDsp("HUWWEI InsertAd 需要传入activity类型context参数");
                }
                break;
            case JD:
                // JD and Baidu are called without a context check because their loaders check it
                // themselves.
                this.loadJdAd();
                break;
            case BAIDU:
                this.loadBaiduAd();
                break;
            default:
                // The default branch has no break, which is harmless because it is the last case.
                owner.requestNextDsp("不可用的dsp广告位");
        }
    }

    /**
     * Called only from onFullScreenVideoAdLoad with a non-null ad. Shows, video-bar clicks and
     * closes go to slotConfig and the listener, while completion and skip are only reported as
     * events.
     */
    private void setFullScreenInteractionListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i("TT new InterstialAd onAdShow");
                slotConfig.reportShow(context, AdEventReporter.getAdInfo(ad));
                owner.getListener().onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("TT new InterstialAd onAdVideoBarClick");
                // For the Toutiao full-screen video only a click on the video bar counts as a
                // click; no other click callback is handled.
                slotConfig.reportClickEvent(context, AdEventReporter.getAdInfo(ad));
                owner.getListener().onAdClick("");
            }

            @Override
            public void onAdClose() {
                Log.i("TT new InterstialAd onAdDismissed");
                slotConfig.reportCloseDefault(context, AdEventReporter.getAdInfo(ad));
                owner.getListener().onAdDismissed("");
            }

            @Override
            public void onVideoComplete() {
                // Completion and skip are reported with no extra data.
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_COMPLETE", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onSkippedVideo() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_SKIP", null, AdEventReporter.getAdInfo(ad));
            }
        });
    }

    /**
     * 获取插屏广告是否加载OK
     */
    public boolean isAdReady() {
        // Each call logs the current value.
        Log.i("isInterstialAdOk: " + this.adReady);
        return this.adReady;
    }

    /**
     * Attached from onADReceive. Each video lifecycle callback becomes one named event carrying
     * the captured ad's info; onVideoReady adds the duration in milliseconds.
     */
    private void setGdtMediaListener(UnifiedInterstitialAD ad) {
        ad.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoReady(long durationMills) {
                Map<String, String> extraData = new HashMap<String, String>();
                // The duration is stored as a decimal string, for example 15000 for a 15 s video.
                extraData.put("duration", "" + durationMills);
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_READY", extraData, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoLoading() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_LOADING", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoStart() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_START", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoPause() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_PAUSE", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoComplete() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_COMPLETE", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoError(AdError adError) {
                // With a null error the event is sent with null extra data instead of an empty
                // map.
                Map<String, String> extraData = null;
                if (adError != null) {
                    extraData = new HashMap<String, String>();
                    extraData.put("err_code", "" + adError.getErrorCode());
                    extraData.put("err_msg", adError.getErrorMsg());
                }
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_ERROR", extraData, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoPageOpen() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_PAGE_OPEN", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoPageClose() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_PAGE_CLOSE", null, AdEventReporter.getAdInfo(ad));
            }

            @Override
            public void onVideoInit() {
                AdEventReporter.reportEvent(context, slotConfig, "VIDEO_INIT", null, AdEventReporter.getAdInfo(ad));
            }
        });
    }

    /**
     * Returns at once for a null ad or a non-download interaction type, so only app-download ads
     * send APP_ events. Each phase callback reports only when the phase changes.
     */
    private void setExpressDownloadListener(TTNativeExpressAd ad) {
        // 交互类型 4 为应用下载
        if (ad == null || ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName,
                                         String appName) {
                // Example: active at 10% and then at 20% reports only the first, with progress 10.
                // A later pause followed by active again reports a new start, because the state
                // changed in between.
                if (downloadState != AdStatus.DOWNLOAD_STATE_ACTIVE) {
                    downloadState = AdStatus.DOWNLOAD_STATE_ACTIVE;
                    Map<String, String> extraData = new HashMap<String, String>();
                    if (total > 0) {
                        // Progress is current * 100 / total in long arithmetic, truncated. For
                        // example, 3,500,000 of 10,000,000 gives 35. When total is 0 or less the
                        // key is left out, so there is no division by zero.
                        extraData.put("app_progress", String.valueOf((int) (current * 100 / total)));
                    }
                    extraData.put("app_name", appName);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_START", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_PAUSED) {
                    downloadState = AdStatus.DOWNLOAD_STATE_PAUSED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    if (total > 0) {
                        extraData.put("app_progress", String.valueOf((int) (current * 100 / total)));
                    }
                    extraData.put("app_name", appName);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_PAUSE", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_FAILED) {
                    // Failure and finish share the event name APP_DOWNLOAD_RESULT and are told
                    // apart by the success value.
                    downloadState = AdStatus.DOWNLOAD_STATE_FAILED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    if (total > 0) {
                        extraData.put("app_progress", String.valueOf((int) (current * 100 / total)));
                    }
                    extraData.put("app_name", appName);
                    extraData.put("success", AdStatus.FAILURE);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_RESULT", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_FINISHED) {
                    // Finish has no current-byte count, so no progress is added.
                    downloadState = AdStatus.DOWNLOAD_STATE_FINISHED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("app_name", appName);
                    extraData.put("success", AdStatus.SUCCESS);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_RESULT", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_INSTALLED) {
                    // Install is reported once for each change into this state, with only the app
                    // name.
                    downloadState = AdStatus.DOWNLOAD_STATE_INSTALLED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("app_name", appName);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_INSTALL_SUCCESS", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }
        });
    }

    /**
     * Same reporting and de-duplication as the express download listener, and it shares the same
     * downloadState field. The listener is registered on the toutiaoVideoAd field, while reports
     * use the parameter; the only caller passes that same field, so both name one ad.
     */
    private void setFullScreenDownloadListener(TTFullScreenVideoAd ad) {
        toutiaoVideoAd.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName,
                                         String appName) {
                // Only one Toutiao ad is loaded per instance, so sharing downloadState with the
                // express listener never mixes two ads' phases.
                if (downloadState != AdStatus.DOWNLOAD_STATE_ACTIVE) {
                    downloadState = AdStatus.DOWNLOAD_STATE_ACTIVE;
                    Map<String, String> extraData = new HashMap<String, String>();
                    if (total > 0) {
                        // Same truncated percentage as the express listener; for example, 1,000 of
                        // 3,000 gives 33.
                        extraData.put("app_progress", String.valueOf((int) (current * 100 / total)));
                    }
                    extraData.put("app_name", appName);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_START", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_PAUSED) {
                    downloadState = AdStatus.DOWNLOAD_STATE_PAUSED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    if (total > 0) {
                        extraData.put("app_progress", String.valueOf((int) (current * 100 / total)));
                    }
                    extraData.put("app_name", appName);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_PAUSE", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_FAILED) {
                    downloadState = AdStatus.DOWNLOAD_STATE_FAILED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    if (total > 0) {
                        extraData.put("app_progress", String.valueOf((int) (current * 100 / total)));
                    }
                    extraData.put("app_name", appName);
                    extraData.put("success", AdStatus.FAILURE);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_RESULT", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_FINISHED) {
                    // As in the express listener, finish carries no progress value and only marks
                    // success.
                    downloadState = AdStatus.DOWNLOAD_STATE_FINISHED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("app_name", appName);
                    extraData.put("success", AdStatus.SUCCESS);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_DOWNLOAD_RESULT", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadState != AdStatus.DOWNLOAD_STATE_INSTALLED) {
                    // Reported once each time the state enters installed, with the app name only.
                    downloadState = AdStatus.DOWNLOAD_STATE_INSTALLED;
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("app_name", appName);
                    AdEventReporter.reportEvent(context, slotConfig, "APP_INSTALL_SUCCESS", extraData,
                            AdEventReporter.getAdInfo(ad));
                }
            }
        });
    }
}
