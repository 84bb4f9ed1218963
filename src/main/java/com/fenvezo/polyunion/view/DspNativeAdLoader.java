/*
 * Loads native ads from one ad network channel of a slot and hands the results to the owning
 * NativeAd. The constructor copies the request settings, marks the request start and calls
 * loadForDsp at once, which picks a loader by the channel's source and, for several sources, by
 * renderMode. Each loader asks its SDK for ads, sometimes drops black-word matches and duplicates,
 * and wraps what is left in NativeAdsResponse objects kept in adResponses. It then calls
 * markLoaded(true) and the listener's onAdReady. Load errors and empty results go to
 * nativeAd.requestNextDsp, and later SDK callbacks find the matching response in adResponses to
 * pass on render, show, click and close events.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.util.AdDeduplicator;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DeviceInfo;
import com.fenvezo.polyunion.util.DownloadConfirmListeners;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.sdk.ecommerce.EcAdSdk;
import com.fenvezo.sdk.ecommerce.bean.EcAdData;
import com.fenvezo.sdk.ecommerce.entity.request.ECRequestParam;
import com.fenvezo.sdk.ecommerce.listener.EcAdListener;
import com.fenvezo.union.API;
import com.fenvezo.union.NativeVideoAd;
import com.fenvezo.union.NativeVideoAdListener;
import com.fenvezo.union.NativeVideoResponse;
import com.fenvezo.union.VideoLayoutType;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DspNativeAdLoader {

    /**
     * Used for every SDK request and report call. The JD loaders need it to be an Activity, and
     * the TOUTIAO feed path uses it to attach a download Activity.
     */
    Context context;
    /**
     * Only a default; the constructor overwrites it. NEVER turns autoplay off on the FENVEZO and
     * TOUTIAO express paths, and both GDT paths map it to their own policy.
     */
    private AdRequestConfig.VideoAutoPlayPolicy videoAutoPlayPolicy = AdRequestConfig.VideoAutoPlayPolicy.ALWAYS;
    private AdRequestConfig adRequestConfig;
    private NativeAd nativeAd;
    private boolean adDetailPageEnabled = true;
    private VideoOption videoOption;
    /**
     * Copied from the channel's weight. A value of 1 sends the JD, TOUTIAO, KUAISHOU and GDT
     * sources to their express or template loaders; any other value picks the self-render loader.
     */
    private int renderMode = -1;
    /**
     * Once-only guard for impressions on the Huawei and JD express paths. After the first exposure
     * callback sets it, later exposures neither report nor call onAdShow.
     */
    private boolean impressionReported = false;
    private AdSlotConfig.DspAdChannel adSlotBean;
    // 目标性能 宽高 单位px
    private int widthPx;
    private int heightPx;

    // 目标性能 宽高 单位dp
    private int heightDp = 0;
    private int widthDp = 0;

    /**
     * Starts at 1 and is then copied from the request. Each loader caps it differently: 3 for
     * TOUTIAO, 5 for KUAISHOU and 10 for GDT. EC always asks for 5, and the other sources ignore
     * it.
     */
    private int requestAdCount = 1;

    // 华为
    private com.huawei.hms.ads.nativead.NativeAd huaweiNativeAd;

    // 百度
    private BaiduNativeManager baiduNativeManager;

    // gdt
    private NativeUnifiedAD gdtUnifiedAd;
    NativeExpressAD gdtExpressAd;
    NativeVideoAd fenvezoVideoAd;

    /**
     * The list given to onAdReady. Some loaders append to the list made in the constructor, while
     * others swap in a new list first. Express event callbacks later search this field by view
     * identity.
     */
    ArrayList<NativeAdsResponse> adResponses;

    /**
     * Bound to the main looper. The TOUTIAO feed callbacks post through it, so their filtering and
     * listener calls run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed unchanged into every NativeAdsResponse.create call.
     */
    String realPkg = "";
    boolean videoVoiceOn = false;
    boolean confirmDownloadWhenNoWifi = true;

    /**
     * Assigned before loadAd so the render-success callback can pass the feed object into its
     * response.
     */
    private JadFeed jdFeed;
    /**
     * Non-null once a Huawei load has been built, which makes later calls to loadHuaweiNativeAd
     * return without a new request.
     */
    private NativeAdLoader huaweiAdLoader;
    /**
     * Full-width, wrap-content horizontal row that centers its children; built fresh on each JD
     * express load.
     */
    private LinearLayout jdContainer;

    /**
     * A null or blank slot id fails straight away through onAdFailed and returns before any field
     * is set, so no load starts and later calls see null fields. Otherwise every setting is copied
     * before loadForDsp runs, because the loaders read these fields as they build their requests.
     */
    public DspNativeAdLoader(Context context, NativeAd nativeAd, AdSlotConfig.DspAdChannel adSlot, AdRequestConfig adRequestConfig) {
        // The trim makes a slot id of spaces count as empty, so " " fails just like null.
        if (adSlot.getSlotId() == null || "".equals(adSlot.getSlotId().trim())) {
            nativeAd.getListener().onAdFailed("adslotid is null");
            return;
        }

        this.adRequestConfig = adRequestConfig;
        realPkg = adRequestConfig.getRealPkg();
        this.adSlotBean = adSlot;
        this.context = context;
        this.nativeAd = nativeAd;
        this.widthPx = adRequestConfig.getWidthPx();
        this.heightPx = adRequestConfig.getHeightPx();
        this.heightDp = adRequestConfig.getHeightDp();
        this.widthDp = adRequestConfig.getWidthDp();
        this.renderMode = this.adSlotBean.getWeight();
        this.videoAutoPlayPolicy = adRequestConfig.getVideoAutoPlayPolicy();
        adResponses = new ArrayList<>();

        requestAdCount = adRequestConfig.getRequestAdCount();
        videoVoiceOn = adRequestConfig.isVideoVoiceOn();
        confirmDownloadWhenNoWifi = adRequestConfig.confirmDownloadWhenNoWifi();
        adDetailPageEnabled = adRequestConfig.isAdDetailPageEnabled();

        // Runs before loadForDsp, so the start mark exists before any SDK callback can report
        // success or error for this channel.
        adSlot.markRequestStart();
        loadForDsp();
    }

    private void loadForDsp() {
        // Chooses one loader per source. A source with no case here falls to default and is passed
        // on to the next channel.
        switch (adSlotBean.getSource()) {
            case BAIDU:
                loadBaiduFeedAd();
                break;
            case HUAWEI:
                loadHuaweiNativeAd();
                break;
            case EC:
                loadEcommerceAd();
                break;
            case JD:
                // Installs the OAID provider before either JD load starts, so the JD SDK can ask
                // for it during the request.
                initJadCustomController();
                if (renderMode == 1) {
                    loadJdExpressAd();
                } else {
                    loadJdNativeAd();
                }
                break;
            case TOUTIAO:
                if (renderMode == 1) {
                    loadTouTiaoNativeExpressAd();
                } else {
                    // TOUTIAO self-render feed path, used when renderMode is not 1.
                    TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
                    ttAdNative.loadFeedAd(new AdSlot.Builder()
                            .setCodeId(adSlotBean.getSlotId())
                            .setDownloadType(this.adRequestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                            .setSplashButtonType(this.adRequestConfig.isWholeScreenClickable() ? 1 : 2)
                            .setImageAcceptedSize(widthPx, heightPx)
                            .setSupportDeepLink(true)
                            .setAdCount(requestAdCount >= 3 ? 3 : requestAdCount)
                            .setRewardName("金币") //奖励的名称
                            .setRewardAmount(3)  //奖励的数量
                            .setUserID("")//用户id
                            .setOrientation(TTAdConstant.VERTICAL)//设置期望视频播放的方向
                            .setMediaExtra("") //用户透传的信息
                            .build(), new TTAdNative.FeedAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // The error is posted to the main thread like the success path, so
                            // requestNextDsp always runs there for this loader.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adSlotBean.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                                    nativeAd.requestNextDsp("onError: " + code + message);
                                }
                            });
                        }

                        @Override
                        public void onFeedAdLoad(List<TTFeedAd> ads) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty list is logged as a source error. An empty
                                    // list that comes from filtering is not, and only passes on to
                                    // the next source.
                                    if (ads == null || ads.isEmpty()) {
                                        adSlotBean.reportSourceError(context, null, "Null or empty ad list", "onFeedAdLoad: ads null");
                                        nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                                        return;
                                    }

                                    List<TTFeedAd> result = new ArrayList<>();
                                    for (int i = 0; i < ads.size(); i++) {
                                        String title = ads.get(i).getTitle();
                                        String desc = ads.get(i).getDescription();

                                        // Ads whose title or description contains one of the black words
                                        // are dropped. They are reported with code "200013" rather
                                        // than as errors.
                                        if (AdUtils.containsAnyOf(title, desc, adSlotBean.getBlackWords())) {
                                            adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ads.get(i)), "200013");
                                            continue;
                                        }
                                        result.add(ads.get(i));
                                    }

                                    // Cross-request deduplication runs only when the request asks
                                    // for it. It comes after the black-word filter, so dropped ads
                                    // never reach it.
                                    if (adRequestConfig.isAdNeedRemoveDuplicates()) {
                                        result = AdDeduplicator.removeDuplicatesTtFeed(result, adSlotBean, context);
                                    }

                                    // Reached when black words or deduplication removed every ad.
                                    // No source error is logged, and the next channel is tried.
                                    if (result.isEmpty()) {
                                        nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                                        return;
                                    }
                                    // The load is marked as successful before responses are built,
                                    // so this holds even if every create call below returns null.
                                    nativeAd.markLoaded(true);
                                    for (int i = 0; i < result.size(); i++) {
                                        final TTFeedAd ttFeedAd = result.get(i);
                                        if (ttFeedAd != null) {
                                            // Binds video event reporting before the response
                                            // wraps the ad. The helper skips ads that are not
                                            // video.
                                            bindTouTiaoVideoListener(ttFeedAd);
                                            // The TOUTIAO feed response gets the application
                                            // context, while the download Activity is set on the
                                            // ad itself just below.
                                            NativeAdsResponse ad = NativeAdsResponse.create(context.getApplicationContext(), ttFeedAd, adSlotBean, realPkg);
                                            if (ad != null) {
                                                // The download activity is only set when the context
                                                // is an Activity and the ad downloads an app.
                                                if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && context instanceof Activity) {
                                                    ttFeedAd.setActivityForDownloadApp((Activity) context);
                                                }
                                                adResponses.add(ad);
                                                adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ttFeedAd), "");
                                            }
                                        }
                                    }
                                    // Delivers every response collected in adResponses. If each
                                    // create returned null, the list is empty here.
                                    nativeAd.getListener().onAdReady(adResponses);
                                }
                            });
                        }
                    });
                }
                break;
            case KUAISHOU:
                // renderMode 1 loads KUAISHOU template feed ads; any other value loads self-render
                // native ads.
                if (renderMode == 1) {
                    loadKsFeedAd();
                } else {
                    loadKsNativeAd();
                }
                break;

            case GDT:
                // The GDT loaders later cap this count at 10.
                Log.i("gdt request count : " + requestAdCount);
                if (renderMode == 1) {
                    loadGdtExpressAd();
                } else {
                    loadGdtSelfRenderAd();
                }

                break;
            case FENVEZO:
                // The channel code is turned into a string by concatenation. With slot, criteria
                // and search ids it makes up the API used by the NativeVideoAd.
                API api = new API("" + adSlotBean.getChannelCode(), adSlotBean.getAppId(), adSlotBean.getSlotId(),adSlotBean.getCriteriaId(), adSlotBean.getSearchId());
                fenvezoVideoAd = new NativeVideoAd(context, VideoLayoutType.Normal, adSlotBean.getAppKey(), adSlotBean.getSlotGroupId(), api);
                // Autoplay stays on for every policy except NEVER, so WIFI also turns it on here.
                fenvezoVideoAd.setAutoPlay(videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER);
                fenvezoVideoAd.setVoiceOn(videoVoiceOn);
                fenvezoVideoAd.setListener(new NativeVideoAdListener() {
                    @Override
                    public void onAdReady(ArrayList<NativeVideoResponse> list) {
                        // Marks the load successful before looking at the list. A null list adds
                        // nothing but still reaches onAdReady below.
                        nativeAd.markLoaded(true);
                        for (int i = 0; list != null && i < list.size(); i++) {
                            NativeVideoResponse response = list.get(i);
                            NativeAdsResponse ad = NativeAdsResponse.create(context, response, adSlotBean, realPkg);
                            if (ad != null) {
                                adResponses.add(ad);
                            }
                        }

                        // Only the ready callback is moved to the main thread; onAdFailed calls
                        // requestNextDsp on whatever thread the SDK uses.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeAd.getListener().onAdReady(adResponses);
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        nativeAd.requestNextDsp(reason);
                    }
                });

                break;


            default:
                // Any source without a case, including a null-free unknown value, moves on to the
                // next channel.
                nativeAd.requestNextDsp("不可用的dsp广告位");
                break;
        }
    }

    private void initJadCustomController() {
        // A global setting on the JD SDK. Each JD load installs a new controller that reads the
        // OAID from DeviceInfo.oaidProvider on demand.
        JadYunSdk.setCustomController(new JadCustomController() {
            @Override
            public String getOaid() {
                return DeviceInfo.oaidProvider.getOaid();
            }
        });
    }

    /**
     * Loads GDT self-render ads. Stages: drop black-word matches, optionally run cross-request
     * deduplication, reject video material for non-native requests, remove in-list duplicates,
     * then build responses.
     */
    private void loadGdtSelfRenderAd() {
        // The listener is created first, but videoOption is assigned below before loadData.
        // Because of this order, handleGdtSelfRenderAds finds videoOption set when it builds
        // responses.
        gdtUnifiedAd = new NativeUnifiedAD(context, adSlotBean.getSlotId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                Log.i("GDT NativeSelfRenderAD onADLoaded");
                // Only a null or empty list from the SDK is logged as a source error. Lists
                // emptied by filtering fall through to the empty check below.
                if (ads == null || ads.size() == 0) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","onADLoaded: list null");
                    nativeAd.requestNextDsp("onADLoaded: list null");
                    return;
                }
                List<NativeUnifiedADData> result = new ArrayList<NativeUnifiedADData>();
                for (int i = 0; i < ads.size(); i++) {
                    String title = ads.get(i).getTitle();
                    String desc = ads.get(i).getDesc();

                    if (!AdUtils.containsAnyOf(title, desc, adSlotBean.getBlackWords())) {
                        result.add(ads.get(i));
                        continue;
                    }

                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJsonMaterial(ads.get(i)), "200013");
                }

                if (adRequestConfig.isAdNeedRemoveDuplicates()) {
                    result = AdDeduplicator.removeDuplicatesGdtSelfRender(result, adSlotBean, context);
                }

                if (result.isEmpty()) {
                    nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                    return;
                }
                // 2 为视频类型素材
                if (!adRequestConfig.isNativeAd() && result.get(0).getAdPatternType() == 2) {
                    nativeAd.requestNextDsp("onFeedAdLoad: ads null，NativeInterstialAd does not support NATIVE_AD_MEDIA_TYPE_VIDEO type");
                    return;
                }

                // Deduplicates within this batch in place, after the cross-request pass. Batches
                // of more than 10 are left alone.
                removeDuplicateSelfRenderAds(result);
                handleGdtSelfRenderAds(result);
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("GDT SelfRender onNoAD");
                // Code and message become null when error is null.
                adSlotBean.reportSourceError(context, error == null ? null : String.valueOf(error.getErrorCode()),
                        error == null ? null : error.getErrorMsg(), "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                nativeAd.requestNextDsp("onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }

        });
        // Maps the autoplay policy to GDT's: NEVER and WIFI to their own, anything else to ALWAYS.
        int policy;
        switch (videoAutoPlayPolicy) {
            case NEVER:
                policy = VideoOption.AutoPlayPolicy.NEVER;
                break;
            case WIFI:
                policy = VideoOption.AutoPlayPolicy.WIFI;
                break;
            default:
                policy = VideoOption.AutoPlayPolicy.ALWAYS;
                break;
        }
        // Stored in a field because handleGdtSelfRenderAds passes it into each response. Muting is
        // the reverse of videoVoiceOn, and the detail page follows adDetailPageEnabled.
        videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(!videoVoiceOn)
                .setAutoPlayPolicy(policy)
                .setNeedProgressBar(false)
                .setEnableUserControl(false)
                .setEnableDetailPage(adDetailPageEnabled)
                .build();
        // Caps the count at 10. A request for 15 loads 10, while 4 loads 4.
        gdtUnifiedAd.loadData(requestAdCount >= 10 ? 10 : requestAdCount);

    }

    /**
     * Runs at most once per instance. The SDK delivers each ad to onNativeAdLoaded and then calls
     * onAdLoaded for the batch, so responses build up first and are handed over as one list.
     */
    private void loadHuaweiNativeAd() {
        if (huaweiAdLoader != null) {
            return;
        }
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(2)
                .build();
        huaweiAdLoader = new NativeAdLoader.Builder(context, adSlotBean.getSlotId())
                .setNativeAdOptions(adConfiguration)
                .setNativeAdLoadedListener(new com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(com.huawei.hms.ads.nativead.NativeAd ad) {
                        Log.i("HW NativeExpressAD Load Single Ad");
                        // A black-word ad is reported with the filter code and skipped. It is not
                        // stored, so it cannot become huaweiNativeAd.
                        if (AdUtils.containsAnyOf(ad.getTitle(), ad.getDescription(), adSlotBean.getBlackWords())) {
                            adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ad), "200013");
                            return;
                        }
                        NativeAdsResponse response = NativeAdsResponse.create(context, ad, adSlotBean, realPkg);
                        if (response != null) {
                            // Set only for ads that made a response. With several ads, the last
                            // one wins and is what the event reports serialize.
                            huaweiNativeAd = ad;
                            adResponses.add(response);
                            adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ad), "");
                        }
                    }
                })
                .setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("HW NativeExpressAD All Ad Loaded");
                        // Empty means every ad was filtered out or no response was created. This
                        // is logged as a source error and the next channel is tried.
                        if (adResponses == null || adResponses.isEmpty()) {
                            adSlotBean.reportSourceError(context, null, "Null or empty ad list","HW NativeAd onNativeAdLoaded null");
                            nativeAd.requestNextDsp("HW NativeAd onNativeAdLoaded null");
                            return;
                        }
                        // Marking happens only after all per-ad callbacks have added their
                        // responses.
                        nativeAd.markLoaded(true);

                        nativeAd.getListener().onAdReady(adResponses);
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        Log.i("HW NativeExpressAD onAdFailed: " + errorCode);
                        adSlotBean.reportSourceError(context, String.valueOf(errorCode), null, "onNoAD: " + errorCode);
                        nativeAd.requestNextDsp("onNoAD: " + errorCode);
                    }

                    @Override
                    public void onAdLeave() {
                        super.onAdLeave();
                        Log.i("HW NativeAd onAdLeave");
                        AdEventReporter.reportEvent(context, adSlotBean, "AD_LEFT_APP", null, AdEventReporter.toJson(huaweiNativeAd));
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.i("HW NativeAd onADOpened");
                        AdEventReporter.reportEvent(context, adSlotBean, "AD_OPEN", null, AdEventReporter.toJson(huaweiNativeAd));
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.i("HW NativeExpressAD onAdClicked");
                        // Clicks are passed only to the first response, whichever ad was clicked,
                        // and are dropped if no response exists.
                        if (adResponses.isEmpty() || adResponses.get(0) == null) {
                            return;
                        }
                        adSlotBean.reportClickEvent(context, AdEventReporter.toJson(huaweiNativeAd));
                        adResponses.get(0).getAdListener().onAdClick("");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // The flag is set before the empty check. An impression that comes when
                        // there is no response still uses up the once-only report.
                        if (impressionReported) {
                            return;
                        }
                        impressionReported = true;
                        Log.i("HW NativeExpressAD onAdImpression");
                        if (adResponses.isEmpty() || adResponses.get(0) == null) {
                            return;
                        }
                        adSlotBean.reportShow(context, AdEventReporter.toJson(huaweiNativeAd));
                        adResponses.get(0).getAdListener().onAdShow();
                    }
                })
                .build();

        // Turns on location in the request parameters.
        AdParam adParam = new AdParam.Builder().setRequestLocation(true).build();
        huaweiAdLoader.loadAd(adParam);
    }

    private void loadBaiduFeedAd() {
        baiduNativeManager = new BaiduNativeManager(context, adSlotBean.getSlotId());
        // A RequestParameters object from the caller is used as is. Only when none is given does
        // the loader build its own from the download settings.
        RequestParameters requestParameters = adRequestConfig.getBaiduNativeRequestParameters();
        if (requestParameters == null) {
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(confirmDownloadWhenNoWifi ? 1 : 3);
            // The dialog setting is passed as the string extra "use_dialog_frame", always set to
            // either "true" or "false".
            if (adRequestConfig.isShowDownloadConfirmDialog()) {
                builder.addExtra("use_dialog_frame", "true");
            } else {
                builder.addExtra("use_dialog_frame", "false");
            }
            requestParameters = builder.build();
        }
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                if (ads == null || ads.size() == 0) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","BaiduSDK FeedAd onNativeLoad null");
                    nativeAd.requestNextDsp("BaiduSDK FeedAd onNativeLoad null");
                    return;
                }
                List<NativeResponse> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    String desc = ads.get(i).getDesc();
                    String title = ads.get(i).getTitle();

                    // Ads that pass go into the result and skip the filter report; only matched
                    // ads fall through to the report with the filter code.
                    if (!AdUtils.containsAnyOf(title, desc, adSlotBean.getBlackWords())) {
                        result.add(ads.get(i));
                        continue;
                    }

                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJsonMaterial(ads.get(i)), "200013");
                }

                if (adRequestConfig.isAdNeedRemoveDuplicates()) {
                    result = AdDeduplicator.removeDuplicatesBaidu(result, adSlotBean, context);
                }

                if (result.isEmpty()) {

                    nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                    return;
                }
                Log.i("BaiduSDK FeedAd onNativeLoad");
                nativeAd.markLoaded(true);
                // Replaces the list from the constructor, so only this batch's responses reach
                // onAdReady.
                adResponses = new ArrayList<>();
                for (NativeResponse ad : result) {
                    if (ad == null) {
                        continue;
                    }
                    // Unlike the other sources, the Baidu response also receives the whole request
                    // config.
                    NativeAdsResponse response = NativeAdsResponse.create(context, ad, adSlotBean, realPkg,adRequestConfig);
                    if (response == null) {
                        continue;
                    }
                    adResponses.add(response);
                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJsonMaterial(ad), "");
                }

                nativeAd.getListener().onAdReady(adResponses);
            }

            @Override
            public void onNoAd(int errorCode, String errorMsg) {
                String msg = "onLoadFail:" + errorCode + "," + errorMsg;
                Log.i("BaiduSDK FeedAd onLoadFail: " + msg);
                adSlotBean.reportSourceError(context, String.valueOf(errorCode), errorMsg, msg);
                nativeAd.requestNextDsp(msg);
            }

            // Video download outcomes are reported as one VIDEO_LOAD_RESULT event, told apart only
            // by the success value.
            @Override
            public void onVideoDownloadSuccess() {
                Map<String, String> data = new HashMap<>();
                data.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_LOAD_RESULT", data, null);
            }

            @Override
            public void onLpClosed() {
                Log.i("BaiduSDK FeedAd onLpClosed");
                AdEventReporter.reportEvent(context, adSlotBean, "AD_CLOSE_OVERLAY", null, null);
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // Only logged here. This callback does not report a source error or call
                // requestNextDsp.
                Log.i("BaiduSDK FeedAd onNativeFail: " + message);
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i("BaiduSDK FeedAd onVideoDownloadFailed");
                Map<String, String> data = new HashMap<>();
                data.put("success", AdStatus.FAILURE);
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_LOAD_RESULT", data, null);
            }
        });
    }

    // 电商
    private void loadEcommerceAd() {
        // Keyed by the slot group id, not the slot id. The count is always 5 whatever
        // requestAdCount says.
        ECRequestParam requestParam = new ECRequestParam(adSlotBean.getSlotGroupId())
                .setAdCount(5)
                .setSearchId(adSlotBean.getSearchId())
                .setDeviceId(DeviceInfo.getDeviceId())
                .build();

        EcAdListener<EcAdData> listener = new EcAdListener<EcAdData>() {
            @Override
            public void onAdLoaded(List<EcAdData> ads) {
                if (ads == null || ads.isEmpty()) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","EcSDK FeedAd onNativeLoad null");
                    nativeAd.requestNextDsp("EcSDK FeedAd onNativeLoad null");
                    return;
                }
                // No black-word filter or deduplication runs for this source. The load is marked
                // before responses are built and onAdReady gets whatever was created, possibly an
                // empty list.
                nativeAd.markLoaded(true);
                for (int i = 0; i < ads.size(); i++) {
                    EcAdData ad = ads.get(i);
                    NativeAdsResponse response = NativeAdsResponse.create(context, ad, adSlotBean, realPkg);
                    if (response == null) {
                        continue;
                    }
                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ad), "");
                    adResponses.add(response);
                }

                nativeAd.getListener().onAdReady(adResponses);
            }

            @Override
            public void onError(int errorCode, String message) {
                // A null message is replaced with the generic empty-list text. The reason sent to
                // the next channel holds only the code.
                adSlotBean.reportSourceError(context, Integer.toString(errorCode), message == null ? "Null or empty ad list" : message, "onADLoaded: list null");
                nativeAd.requestNextDsp("onNoAD: " + errorCode);
            }

        };
        EcAdSdk.loadAd(context, requestParam, listener);
    }

    /**
     * Starts a new adResponses list and wraps each non-null ad with the shared videoOption.
     * Download confirmation is attached only when the request asks for the dialog.
     */
    private void handleGdtSelfRenderAds(List<NativeUnifiedADData> ads) {
        adResponses = new ArrayList<>();
        if (ads != null) {
            for (NativeUnifiedADData ad : ads) {
                if (ad == null) {
                    continue;
                }
                if (adRequestConfig.isShowDownloadConfirmDialog()) {
                    ad.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                }
                Log.i("GDT NativeSelfRenderAd ECPM: " + ad.getECPMLevel());
                NativeAdsResponse response = NativeAdsResponse.create(context, adRequestConfig, ad, videoOption, adSlotBean, realPkg);
                if (response == null) {
                    continue;
                }
                // The self-render path passes 0 here, and the express path passes 1 for its own
                // responses.
                response.setGDTDownloadConfirmDialogDismissListener(0);
                adResponses.add(response);
                adSlotBean.reportSourceSuccess(context, AdEventReporter.toJsonMaterial(ad), "");
            }
        }

        // Unlike most loaders, the load is marked only after at least one response exists. When
        // every create fails, a source error is logged and the next channel is tried.
        if (adResponses.isEmpty()) {
            adSlotBean.reportSourceError(context, null, "Null or empty ad list","onADLoaded: list null");
            nativeAd.requestNextDsp("onADLoaded: list null");
        } else {
            nativeAd.markLoaded(true);
            nativeAd.getListener().onAdReady(adResponses);
        }
    }

    /**
     * Builds one listener for the load and every later event. Render, exposure, click and close
     * callbacks find their response by comparing the view reference with getExpressAdView.
     */
    private void loadGdtExpressAd() {

        NativeExpressAD.NativeExpressADListener gdtAdListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("GDT NativeExpressAD onNoAD");
                adSlotBean.reportSourceError(context, error == null ? null : String.valueOf(error.getErrorCode()),
                        error == null ? null : error.getErrorMsg(), "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                nativeAd.requestNextDsp("onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onRenderFail");
                // Returns at the first match. A view with no response, such as one removed as a
                // duplicate, produces no event.
                for (NativeAdsResponse response : adResponses) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        // A failed render is still marked as rendered, so the response is settled
                        // either way.
                        response.markRendered(true);
                        response.getAdListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");
                        Map<String, String> data = new HashMap<>();
                        data.put("success", AdStatus.FAILURE);
                        AdEventReporter.reportEvent(context, adSlotBean, "AD_RENDER_RESULT", data, AdEventReporter.toJson(nativeExpressADView));
                        break;
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onRenderSuccess");
                for (NativeAdsResponse response : adResponses) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        response.markRendered(true);
                        // 高度宽度暂时取 -1
                        response.getAdListener().onExpressRenderSuccess(nativeExpressADView, -1, -1);
                        Map<String, String> data = new HashMap<>();
                        data.put("success", AdStatus.SUCCESS);
                        AdEventReporter.reportEvent(context, adSlotBean, "AD_RENDER_RESULT", data, AdEventReporter.toJson(nativeExpressADView));
                        break;
                    }
                }

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                // Only an empty list from the SDK is logged as a source error; a list emptied by
                // filtering is not.
                if (ads == null || ads.size() == 0) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","onADLoaded: list null");
                    nativeAd.requestNextDsp("onADLoaded: list null");
                    return;
                }
                List<NativeExpressADView> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Black words are matched against the title and description from each view's
                    // bound data.
                    String title = ads.get(i).getBoundData().getTitle();
                    String desc = ads.get(i).getBoundData().getDesc();
                    if (!AdUtils.containsAnyOf(title, desc, adSlotBean.getBlackWords())) {
                        result.add(ads.get(i));
                        continue;
                    }
                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ads.get(i)), "200013");
                }

                if (adRequestConfig.isAdNeedRemoveDuplicates()) {
                    result = AdDeduplicator.removeDuplicatesGdtExpress(result, adSlotBean, context);
                }
                if (result.isEmpty()) {
                    nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                    return;
                }
                // Removes in-batch duplicates in place before responses are built, so dropped
                // views get no response and their later events find no match.
                removeDuplicateExpressViews(result);
                Log.i("GDT NativeExpressAD onADLoaded");
                // Replaces the previous list, so only this batch's views can be matched by later
                // callbacks.
                adResponses = new ArrayList<>();

                nativeAd.markLoaded(true);
                for (NativeExpressADView express : result) {
                    if (express == null) {
                        continue;
                    }
                    if (adRequestConfig.isShowDownloadConfirmDialog()) {
                        express.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                    }
                    AdData boundData = express.getBoundData();
                    if (boundData != null) {
                        Log.i("GDT ExpressNativeAd ecpm: " + boundData.getECPMLevel());
                    }
                    NativeAdsResponse response = NativeAdsResponse.create(context, adRequestConfig, express, adSlotBean, realPkg);
                    if (response == null) {
                        continue;
                    }
                    // Express responses pass 1 to this setter, while self-render responses pass 0.
                    response.setGDTDownloadConfirmDialogDismissListener(1);
                    adResponses.add(response);
                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(express), "");
                }
                nativeAd.getListener().onAdReady(adResponses);

            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.i("GDT NativeExpressAD onADExposure");
                // Reports the show and calls onAdShow once for the matching response. Unlike the
                // Huawei and JD paths, there is no once-only flag here.
                for (NativeAdsResponse response : adResponses) {
                    if (response.getExpressAdView() == view) {
                        adSlotBean.reportShow(context, AdEventReporter.toJson(view));
                        response.getAdListener().onAdShow();
                        break;
                    }
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.i("GDT NativeExpressAD onADClicked");
                for (NativeAdsResponse response : adResponses) {
                    if (response.getExpressAdView() == view) {
                        adSlotBean.reportClickEvent(context, AdEventReporter.toJson(view));
                        response.getAdListener().onAdClick("");
                        break;
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                Log.i("GDT NativeExpressAD onADClosed");
                for (NativeAdsResponse response : adResponses) {
                    if (response.getExpressAdView() == view) {
                        adSlotBean.reportCloseDefault(context, AdEventReporter.toJson(view));
                        response.getAdListener().onAdClose("");
                        break;
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                Log.i("GDT NativeExpressAD onADLeftApplication");
                // No response lookup is needed; the event is only reported with the view
                // serialized.
                AdEventReporter.reportEvent(context, adSlotBean, "AD_LEFT_APP", null, AdEventReporter.toJson(view));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADOpenOverlay");
                AdEventReporter.reportEvent(context, adSlotBean, "AD_OPEN_OVERLAY", null, AdEventReporter.toJson(nativeExpressADView));
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADCloseOverlay");
                AdEventReporter.reportEvent(context, adSlotBean, "AD_CLOSE_OVERLAY", null, AdEventReporter.toJson(nativeExpressADView));
            }

        };
        // 高度为 0 时使用自适应高度 (-2)
        gdtExpressAd = new NativeExpressAD(context, new ADSize(widthDp, heightDp == 0 ? ADSize.AUTO_HEIGHT : heightDp), adSlotBean.getSlotId(), gdtAdListener);

        // Same policy mapping as the self-render path.
        int policy;
        switch (videoAutoPlayPolicy) {
            case NEVER:
                policy = VideoOption.AutoPlayPolicy.NEVER;
                break;
            case WIFI:
                policy = VideoOption.AutoPlayPolicy.WIFI;
                break;
            default:
                policy = VideoOption.AutoPlayPolicy.ALWAYS;
                break;
        }
        // The express options set only the autoplay policy and muting. Progress bar, user control
        // and detail page are left at the SDK defaults.
        gdtExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(policy)
                .setAutoPlayMuted(!videoVoiceOn)
                .build());
        // Capped at 10, the same as the self-render path.
        gdtExpressAd.loadAD(requestAdCount >= 10 ? 10 : requestAdCount);

    }

    /**
     * Only ads in the two video image modes get a listener; other ads and null return straight
     * away. Each video event is reported with the ad serialized, and progress updates are ignored.
     */
    private void bindTouTiaoVideoListener(TTFeedAd ttFeedAd) {
        if (ttFeedAd == null) {
            return;
        }
        if (ttFeedAd.getImageMode() != TTAdConstant.IMAGE_MODE_VIDEO /*视频类型广告*/ && ttFeedAd.getImageMode() != TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
            return;
        }
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                Map<String, String> data = new HashMap<>();
                data.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_LOAD_RESULT", data, AdEventReporter.toJson(ttFeedAd));
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                Map<String, String> data = new HashMap<>();
                data.put("err_code", String.valueOf(errorCode));
                // The extra code is reported under the err_msg key as a number string.
                data.put("err_msg", String.valueOf(extraCode));
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_ERROR", data, AdEventReporter.toJson(ttFeedAd));
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_START", null, AdEventReporter.toJson(ttFeedAd));
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_PAUSE", null, AdEventReporter.toJson(ttFeedAd));
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_RESUME", null, AdEventReporter.toJson(ttFeedAd));
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                AdEventReporter.reportEvent(context, adSlotBean, "VIDEO_COMPLETE", null, AdEventReporter.toJson(ttFeedAd));
            }

        });
    }

    /**
     * Template TOUTIAO path. Its callbacks run on the SDK's thread, with no main-handler post as
     * in the feed path.
     */
    private void loadTouTiaoNativeExpressAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        Log.i("TT NativeExpressAd setExpressViewAcceptedSize width: " + widthDp + "--height: " + heightDp);
        ttAdNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(adSlotBean.getSlotId())
                .setSupportDeepLink(true)
                .setDownloadType(adRequestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                .setSplashButtonType(adRequestConfig.isWholeScreenClickable() ? 1 : 2)
                .setIsAutoPlay(videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER)
                .setAdCount(requestAdCount >= 3 ? 3 : requestAdCount)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(640, 320)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("TT NativeExpressAd onError: " + code + message);
                adSlotBean.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                nativeAd.requestNextDsp("onError: " + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                if (ads == null || ads.size() == 0) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","onNativeExpressAdLoad: ads null");
                    nativeAd.requestNextDsp("onNativeExpressAdLoad: ads null");
                    return;
                }
                Log.i("TT NativeExpressAd onNativeExpressAdLoad");
                // No black-word filter runs on this path. When deduplication or the response
                // creation leaves nothing, the next source is tried.
                adResponses = new ArrayList<>();

                // Deduplication may shrink the SDK's list. Creation failures may leave nothing,
                // which is caught by the empty check below.
                if (adRequestConfig.isAdNeedRemoveDuplicates()) {
                    ads = AdDeduplicator.removeDuplicatesTtExpress(ads, adSlotBean, context);
                }
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ad = ads.get(i);
                    if (ad != null) {
                        // Video ads in either orientation are allowed to interrupt playback; other
                        // ads are left unchanged.
                        if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO || ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                            // 视频类型
                            ad.setCanInterruptVideoPlay(true);
                        }
                        NativeAdsResponse response = NativeAdsResponse.create(context, ad, adSlotBean, realPkg);
                        if (response != null) {
                            adResponses.add(response);
                            adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ad), "");
                        }

                    }

                }
                if (adResponses.isEmpty()) {
                    nativeAd.requestNextDsp("onNativeExpressAdLoad: ads null");
                    return;
                }
                // Marked only when at least one response exists, after the loop.
                nativeAd.markLoaded(true);
                nativeAd.getListener().onAdReady(adResponses);
            }
        });
    }

    /**
     * KUAISHOU self-render path. A null load manager moves on to the next channel at once.
     */
    private void loadKsNativeAd() {
        KsLoadManager ksAdManager = KsAdSDK.getLoadManager();
        if (ksAdManager == null) {
            nativeAd.requestNextDsp("KsAdSDK.getAdManager() == null");
            return;
        }

        // The slot id must be numeric, because Long.parseLong throws NumberFormatException for any
        // other string before a request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(adSlotBean.getSlotId()))
                .adNum(requestAdCount >= 5 ? 5 : requestAdCount) // 请求广告数量最多5条
                .build();
        ksAdManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                adSlotBean.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                nativeAd.requestNextDsp("onError: " + code + message);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                if (ads == null || ads.size() == 0) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","onNativeAdLoad adList null");
                    nativeAd.requestNextDsp("onNativeAdLoad adList null");
                    return;
                }

                List<KsNativeAd> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // For this source, black words are matched against the app name and the
                    // description, not a title.
                    String appName = ads.get(i).getAppName();
                    String desc = ads.get(i).getAdDescription();
                    if (AdUtils.containsAnyOf(appName, desc, adSlotBean.getBlackWords())) {
                        adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ads.get(i)), "200013");
                        continue;
                    }
                    result.add(ads.get(i));

                }

                if (adRequestConfig.isAdNeedRemoveDuplicates()) {
                    result = AdDeduplicator.removeDuplicatesKs(result, adSlotBean, context);
                }
                if (result.isEmpty()) {
                    nativeAd.requestNextDsp("onFeedAdLoad: ads null");
                    return;
                }


                // Marked once at least one ad survives filtering, before responses are built.
                nativeAd.markLoaded(true);
                NativeAdsResponse baseResponse;
                for (int i = 0; i < result.size(); i++) {
                    // A new play config per ad. Sound follows videoVoiceOn, and autoplay on mobile
                    // data is off.
                    KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(videoVoiceOn)
                            .dataFlowAutoStart(false)
                            .build();
                    baseResponse = NativeAdsResponse.create(context, result.get(i), config, adSlotBean, realPkg);
                    if (baseResponse != null) {
                        adResponses.add(baseResponse);
                        adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(result.get(i)), "");
                    }
                }
                // Adds to the list from the constructor rather than a new one.
                nativeAd.getListener().onAdReady(adResponses);
            }
        });
    }

    /**
     * Loads Kuaishou template feed ads with the same numeric slot id rule and cap of 5. This path
     * has no black-word filter or deduplication.
     */
    private void loadKsFeedAd() {
        KsLoadManager ksAdManager = KsAdSDK.getLoadManager();
        if (ksAdManager == null) {
            nativeAd.requestNextDsp("KsAdSDK.getAdManager() == null");
            return;
        }

        KsScene scene = new KsScene.Builder(Long.parseLong(adSlotBean.getSlotId()))
                .adNum(requestAdCount >= 5 ? 5 : requestAdCount) // 请求广告数量最多5条
                .build();

        ksAdManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                adSlotBean.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                nativeAd.requestNextDsp("onError: " + code + message);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> ads) {
                if (ads == null || ads.size() == 0) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","onFeedAdLoad adList null");
                    nativeAd.requestNextDsp("onFeedAdLoad adList null");
                    return;
                }

                // The load is marked as soon as the list is non-empty, before any response is
                // created.
                adResponses = new ArrayList<>();
                nativeAd.markLoaded(true);
                for (KsFeedAd ks : ads) {
                    // Sound is set on each ad before it is wrapped, so the response sees the
                    // chosen setting.
                    ks.setVideoSoundEnable(videoVoiceOn);
                    NativeAdsResponse ad = NativeAdsResponse.create(context, ks, adSlotBean, realPkg);
                    if (ad == null) {
                        continue;
                    }
                    adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(ks), "");
                    adResponses.add(ad);
                }
                nativeAd.getListener().onAdReady(adResponses);
            }
        });
    }

    /**
     * Removes later ads that equalsAdData finds equal to an earlier one, changing the list in
     * place. Lists of more than 10 or no items are left alone. Example: [A, B, A, A] becomes [A,
     * B], because each match at j is removed and j is checked again.
     */
    private void removeDuplicateSelfRenderAds(List<NativeUnifiedADData> nativeAds) {
        if (nativeAds == null) return;
        int size = nativeAds.size();
        if (size > 0 && size <= 10) {
            for (int i = 0; i < size; i++) {
                NativeUnifiedADData adData = nativeAds.get(i);
                for (int j = i + 1; j < size; j++) {
                    NativeUnifiedADData otherAdData = nativeAds.get(j);
                    if (adData.equalsAdData(otherAdData)) {
                        nativeAds.remove(j);
                        // Shrinking size keeps both loops within the list after a removal.
                        size--;
                        // 删除后同一下标需再次比较
                        j--;
                    }

                }
            }
        }
    }

    /**
     * Same pairwise removal as the self-render version, but it compares bound data. A view whose
     * bound data is null is never compared, so it is always kept.
     */
    private void removeDuplicateExpressViews(List<NativeExpressADView> expressADViews) {
        if (expressADViews == null) return;
        int size = expressADViews.size();
        if (size > 0 && size <= 10) {
            for (int i = 0; i < size; i++) {
                AdData adData = expressADViews.get(i).getBoundData();
                if (adData == null) continue;
                for (int j = i + 1; j < size; j++) {
                    AdData otherAdData = expressADViews.get(j).getBoundData();
                    if (otherAdData == null) continue;
                    if (adData.equalsAdData(otherAdData)) {
                        expressADViews.remove(j);
                        size--;
                        // 删除后同一下标需再次比较
                        j--;
                    }

                }
            }
        }
    }

    /**
     * JD template path. It needs a live Activity and a height, and it builds the response only
     * when the SDK reports a rendered view.
     */
    private void loadJdExpressAd() {
        if (!(context instanceof Activity)) {
            Log.e("JD NativeAd 需要传入 Activity 上下文");
            nativeAd.requestNextDsp("JD NativeAd 需要传入Activity上下文");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Log.e("JD NativeAd 上下文 Activity 已结束");
            nativeAd.requestNextDsp("JD NativeAd 上下文 Activity 已结束");
            return;
        }

        float width = widthDp;
        float ratio = adRequestConfig.getJdAdAspectRatio();
        // A height is needed: either heightDp or a ratio of at least 0.001 must be given. With
        // both missing, the next channel is tried.
        if (this.heightDp == 0 && ratio < 0.001f) {
            Log.e("JD NativeAd 必须传入宽高比");
            nativeAd.requestNextDsp("JD NativeAd 必须传入宽高比");
            return;
        }
        float height;
        if (this.heightDp != 0) {
            height = this.heightDp;
        } else {
            // A given heightDp wins over the ratio. For example, widthDp 360 and ratio 1.5 give a
            // height of 240.
            height = widthDp / ratio;
        }


        JadPlacementParams slot = new JadPlacementParams.Builder()
                .setPlacementId(adSlotBean.getSlotId())
                .setSize(width, height)
                .setSupportDeepLink(true)
                .setCloseHide(false)
                .build();
        jdContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        jdContainer.setLayoutParams(params);
        jdContainer.setGravity(Gravity.CENTER);
        jdContainer.setOrientation(LinearLayout.HORIZONTAL);

        jdFeed = new JadFeed(activity, slot, new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                Log.i("JD NativeExpressAD onAdLoadSuccess");
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                Log.i("JD NativeExpressAD onAdLoadFailed: " + code + "-" + message);
                adSlotBean.reportSourceError(context, String.valueOf(code), message, "onNoAD: " + code + message);
                nativeAd.requestNextDsp("onNoAD: " + code + message);
            }

            // Makes a new one-item adResponses list. onAdReady is called before
            // onExpressRenderSuccess, so the listener already has the response when the render
            // event arrives.
            @Override
            public void onAdRenderSuccess(View view) {
                Log.i("JD NativeExpressAD onAdRenderSuccess");
                if (view == null) {
                    nativeAd.requestNextDsp("onNoAD: render view is null");
                    return;
                }

                adResponses = new ArrayList<>();
                NativeAdsResponse response = NativeAdsResponse.create(context, jdFeed, view, adSlotBean, realPkg);
                if (response == null) {
                    adSlotBean.reportSourceError(context, null, "Null or empty ad list","onADLoaded: list null");
                    nativeAd.requestNextDsp("onADLoaded: list null");
                    return;
                }
                nativeAd.markLoaded(true);
                adResponses.add(response);
                // No material is passed to the success report, since this path only has the
                // rendered view.
                adSlotBean.reportSourceSuccess(context, null, "");
                nativeAd.getListener().onAdReady(adResponses);
                response.markRendered(true);
                // The size is passed as 0 by 0 here, while the GDT express path passes -1.
                response.getAdListener().onExpressRenderSuccess(view, 0, 0);
                Map<String, String> data = new HashMap<>();
                data.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, adSlotBean, "AD_RENDER_RESULT", data, null);
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                Log.i("JD NativeExpressAD onAdRenderFailed: " + code + "-" + message);
                // Passed on only when a response exists, so a render failure before any success is
                // only reported, not sent to a listener.
                if (!adResponses.isEmpty()) {
                    NativeAdsResponse response = adResponses.get(0);
                    response.markRendered(true);
                    response.getAdListener().onExpressRenderFail("JD NativeExpressAd onAdRenderFailed: " + code + message);
                }
                Map<String, String> data = new HashMap<>();
                data.put("success", AdStatus.FAILURE);
                AdEventReporter.reportEvent(context, adSlotBean, "AD_RENDER_RESULT", data, null);
            }

            @Override
            public void onAdExposure() {
                if (impressionReported) {
                    return;
                }
                // As on the Huawei path, the flag is set before the empty check, so an early
                // exposure uses up the once-only report.
                impressionReported = true;
                Log.i("JD NativeExpressAD onAdExposure");
                if (adResponses.isEmpty()) {
                    return;
                }
                NativeAdsResponse response = adResponses.get(0);
                adSlotBean.reportShow(context, null);
                response.getAdListener().onAdShow();
            }

            @Override
            public void onAdClicked() {
                Log.i("JD NativeExpressAD onAdClicked");
                if (adResponses.isEmpty()) {
                    return;
                }
                NativeAdsResponse response = adResponses.get(0);
                adSlotBean.reportClickEvent(context, null);
                response.getAdListener().onAdClick("");
            }

            @Override
            public void onAdDismissed() {
                Log.i("JD NativeExpressAD onAdDismissed");
                if (adResponses.isEmpty()) {
                    return;
                }
                NativeAdsResponse response = adResponses.get(0);
                adSlotBean.reportCloseDefault(context, null);
                response.getAdListener().onAdClose("");
            }
        });

        jdFeed.loadAd();
    }

    /**
     * JD self-render path with the same Activity and size checks as the template path, but deep
     * link is off and only one material is used.
     */
    private void loadJdNativeAd() {

        if (!(context instanceof Activity)) {
            Log.e("JD NativeAd 需要传入 Activity 上下文");
            nativeAd.requestNextDsp("JD NativeAd 需要传入Activity上下文");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Log.e("JD NativeAd 上下文 Activity 已结束");
            nativeAd.requestNextDsp("JD NativeAd 上下文 Activity 已结束");
            return;
        }

        float width = widthDp;
        float ratio = adRequestConfig.getJdAdAspectRatio();
        if (this.heightDp == 0 && ratio < 0.001f) {
            Log.e("JD NativeAd 必须传入宽高比");
            nativeAd.requestNextDsp("JD NativeAd 必须传入宽高比");
            return;
        }
        float height;
        if (this.heightDp != 0) {
            height = this.heightDp;
        } else {
            height = widthDp / ratio;
        }

        // Width and height are used as the image size of the native slot.
        JadNativeSlot slot = new JadNativeSlot.Builder()
                .setPlacementId(adSlotBean.getSlotId())
                .setImageSize(width, height)
                .setSupportDeepLink(false)
                .build();
        JadNative.getInstance().loadFeedAd(activity, slot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(JadNativeAd ad) {
                // A null ad, a missing or empty material list, a null first material and a
                // response that is not created all go through nativeAdDidFail, so there is only one
                // failure path.
                if (ad == null) {
                    nativeAdDidFail(ad, JadErrorBuilder.buildError(-1, "load ad is empty"));
                    return;
                }
                if (ad.getDataList() == null || ad.getDataList().isEmpty()) {
                    nativeAdDidFail(ad, JadErrorBuilder.buildError(-1, "load ad is empty"));
                    return;
                }
                // Only the first material is wrapped; any further materials in the list are
                // ignored.
                JadMaterialData data = ad.getDataList().get(0);
                if (data == null) {
                    nativeAdDidFail(ad, JadErrorBuilder.buildError(-1, "load ad is empty"));
                    return;
                }
                NativeAdsResponse baseResponse = NativeAdsResponse.create(context, ad, data, adSlotBean, realPkg);
                if (baseResponse == null) {
                    nativeAdDidFail(ad, JadErrorBuilder.buildError(-1, "load ad is empty"));
                    return;
                }
                // Made only after a response exists, so an earlier batch stays in place on
                // failure.
                adResponses = new ArrayList<>();
                adResponses.add(baseResponse);
                adSlotBean.reportSourceSuccess(context, AdEventReporter.toJson(data), "");
                nativeAd.markLoaded(true);
                nativeAd.getListener().onAdReady(adResponses);
            }

            @Override
            public void nativeAdDidFail(JadNativeAd ad, JadError error) {
                // A null error is reported with a null code and the generic empty-list message.
                adSlotBean.reportSourceError(context, error != null ? error.getCode() + "" : null,
                        error != null ? error.getMessage() : "Null or empty ad list", "onADLoaded: list null");
                nativeAd.requestNextDsp("onADLoaded: list null");
            }
        });
    }

}
