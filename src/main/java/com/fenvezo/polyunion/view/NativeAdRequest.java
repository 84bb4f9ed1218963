/*
 * Runs one native feed ad request across several ad network channels and merges what they return
 * into one list for the NativeAd's listener. Each loadAd call picks a loader by the channel's
 * source and weight and counts it in pendingChannels. Each loader's callback converts its SDK ads,
 * stores them under the channel index, then calls callbackSuccess or callbackFail. Those two
 * record the channel's SdkInfo, decrement the count and call tryFinish. tryFinish merges the
 * stored lists in index order once the count reaches zero or the constructor's timeout fires,
 * optionally removes duplicates, reports per-channel results and calls onAdReady once. Results
 * arriving after the merge are still counted but no longer stored.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.bean.SdkInfo;
import com.fenvezo.polyunion.util.AdDeduplicator;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DeviceInfo;
import com.fenvezo.polyunion.util.DownloadConfirmListeners;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.TaskScheduler;
import com.fenvezo.union.API;
import com.fenvezo.union.NativeVideoAd;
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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 原生信息流请求类
 */
class NativeAdRequest {
    /**
     * Default only: the constructor always replaces it with the config's policy. TT and Fenvezo
     * turn autoplay off just for NEVER, while both GDT loaders map it onto their own policy
     * values.
     */
    private AdRequestConfig.VideoAutoPlayPolicy videoAutoPlayPolicy = AdRequestConfig.VideoAutoPlayPolicy.ALWAYS;//视频自动播放策略
    /**
     * Copied from the config in the constructor and read only when the GDT self-render VideoOption
     * sets its detail-page switch.
     */
    private boolean adDetailPageEnabled = true;//是否允许有详情页

    /**
     * Owner of this request; tryFinish hands its listener the merged list through onAdReady and
     * hands it the finished SdkInfo list through reportSdkResults.
     */
    private NativeAd nativeAd;
    /**
     * Source of the JD aspect ratio, Baidu parameters, download-dialog, whole-screen-click,
     * native-type and deduplication flags read while loading and merging.
     */
    private AdRequestConfig requestConfig;
    /**
     * 是否请求多条广告
     */
    private boolean loadMultiple;
    /**
     * 最大的渠道顺序标识
     */
    private int maxChannelIndex;
    private NativeAdLoader huaweiLoader;
    /**
     * Last GDT express loader created; each loadGdtExpressAd call replaces the reference.
     */
    NativeExpressAD expressAd;
    private NativeUnifiedAD unifiedAd;
    private BaiduNativeManager baiduManager;
    /**
     * Built in loadGdtSelfRenderAd just before loadData and passed into every converted GDT
     * self-render response; it stays null until that loader has run.
     */
    private VideoOption videoOption;

    /**
     * Pixel sizes go only to the TT feed request's image size; every other sized request uses the
     * dp pair.
     */
    private int widthPx, heightPx;
    /**
     * A heightDp of 0 means no fixed height: GDT express turns it into AUTO_HEIGHT, and both JD
     * loaders derive the height from widthDp and the JD aspect ratio.
     */
    private int heightDp = 0, widthDp = 0;
    /**
     * Merged result handed to onAdReady. The GDT express callbacks look up their ad in this list,
     * so they find nothing until the merge has filled it.
     */
    ArrayList<NativeAdsResponse> adResponses = new ArrayList<>();
    /**
     * Completion bookkeeping runs on the main looper. The timeout, the TT feed results and the
     * Fenvezo video results are posted here so they run on one thread with the other callbacks.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Package name from the config, passed into every NativeAdsResponse factory call.
     */
    String realPkg = "";
    /**
     * Whether video plays with sound; GDT receives the inverse as its muted flag, KS and Fenvezo
     * receive it as is.
     */
    boolean videoVoiceOn = false;
    /**
     * The JD template loader; fromJdExpressAd receives it together with the rendered view.
     */
    private JadFeed jadFeed;
    private LinearLayout jadContainer;
    /**
     * Keeps the Fenvezo video ad referenced after loadFenvezoVideoAd returns; release() drops it.
     */
    NativeVideoAd videoAd;
    /**
     * Scratch list shared by the loaders: each success path replaces it with a new list before
     * filling and storing it, so assigning it does not alter a list an earlier channel already
     * stored.
     */
    ArrayList<NativeAdsResponse> currentResponses;
    /**
     * Both JD loaders fail the channel unless this is an Activity, and TT download ads are given
     * it only when it is one; the other loaders do not check its type.
     */
    Context context;
    /**
     * Picks Baidu's download confirmation policy value, but only when the config supplies no Baidu
     * request parameters.
     */
    boolean downloadConfirmWhenNoWifi = true;
    //子渠道完成后的回调列表
    private ArrayList<SdkInfo> finishedCallbacks = new ArrayList<>();
    /**
     * Keyed by the decimal channel index, e.g. "0" or "3". tryFinish reads keys 0 through
     * maxChannelIndex only, and a second put for the same index replaces the first list.
     */
    HashMap<String, ArrayList<NativeAdsResponse>> responsesByChannel = new HashMap<>();
    //待完成数. It starts at 1, a count the owner holds while it dispatches the channels and then
    // releases with callbackSuccess(null), so a channel failing synchronously cannot reach 0 early.
    private int pendingChannels = 1;
    /**
     * Set once by tryFinish. After that, channel callbacks skip storing their lists, and tryFinish
     * neither merges nor calls onAdReady again.
     */
    AtomicBoolean merged = new AtomicBoolean(false);

    /**
     * Copies sizes, video, download and detail-page settings from the config into fields the
     * loaders read later. The timeout task is scheduled even if loadAd is never called, so the
     * merge and onAdReady still happen once it fires.
     */
    public NativeAdRequest(Context context, NativeAd nativeAd, AdRequestConfig adRequestConfig, boolean isLoadMultipleNativeAd, long timeout) {
        // Must be assigned before startTimeout, which schedules with this value; in the other
        // order the field would still hold its default 0.
        this.timeoutMillis = timeout;
        //设置广告超时任务
        startTimeout();
        loadMultiple = isLoadMultipleNativeAd;
        requestConfig = adRequestConfig;
        realPkg = adRequestConfig.getRealPkg();
        this.context = context;
        this.nativeAd = nativeAd;
        widthPx = adRequestConfig.getWidthPx();
        heightPx = adRequestConfig.getHeightPx();
        heightDp = adRequestConfig.getHeightDp();
        widthDp = adRequestConfig.getWidthDp();
        videoAutoPlayPolicy = adRequestConfig.getVideoAutoPlayPolicy();
        videoVoiceOn = adRequestConfig.isVideoVoiceOn();
        downloadConfirmWhenNoWifi = adRequestConfig.confirmDownloadWhenNoWifi();
        adDetailPageEnabled = adRequestConfig.isAdDetailPageEnabled();
    }

    /**
     * 华为 loadAd
     */
    private void loadHuaweiAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        NativeAdConfiguration adConfiguration = new
                NativeAdConfiguration.Builder()
                .setChoicesPosition(2)
                .build();

        // Filled by onNativeAdLoaded with each accepted ad and stored by onAdLoaded; the click and
        // impression handlers act only on its first entry.
        ArrayList<NativeAdsResponse> currentList = new ArrayList<>();
        // One-element array so the anonymous listeners can update it; it holds the most recently
        // accepted ad and supplies the details for the Huawei event reports.
        final com.huawei.hms.ads.nativead.NativeAd[] currentHWNativeAd = {null};
        huaweiLoader = new NativeAdLoader.Builder(context, channel.getSlotId())
                .setNativeAdOptions(adConfiguration)
                .setNativeAdLoadedListener(new com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.huawei.hms.ads.nativead.NativeAd nativeAd) {
                        //获得原生模板广告对象
                        Log.i("HW NativeExpressAD Load Single Ad");
                        // An ad whose title or description contains one of the channel's black words is
                        // reported and skipped, not shown.
                        boolean contains = AdUtils.containsAnyOf(nativeAd.getTitle(), nativeAd.getDescription(), channel.getBlackWords());
                        // A black-word hit reports the ad with code "200013" and skips it, so it
                        // never reaches currentList.
                        if (contains) {
                            //当前广告不适合展示，跳过
                            channel.reportSourceSuccess(context, AdEventReporter.huaweiAdInfo(nativeAd), "200013");
                            return;
                        }
                        NativeAdsResponse nativeResponse = NativeAdsResponse.fromHuaweiAd(context, nativeAd, channel, realPkg);

                        // A null conversion is dropped and leaves the previously accepted ad in
                        // currentHWNativeAd.
                        if (nativeResponse != null) {
                            currentHWNativeAd[0] = nativeAd;
                            currentList.add(nativeResponse);
                        }
                    }
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        //广告关闭回调
                    }

                    @Override
                    public void onAdLeave() {
                        //广告离开应用回调
                        super.onAdLeave();
                        Log.i("HW NativeAd onAdLeave");
                        AdEventReporter.reportEvent(context, channel, "AD_LEFT_APP", null, AdEventReporter.huaweiAdInfo(currentHWNativeAd[0]));
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        //广告点击回调
                        Log.i("HW NativeExpressAD onAdClicked");
                        // Clicks that arrive before any ad was accepted are ignored.
                        if (currentList.isEmpty() || currentList.get(0) == null) {
                            return;
                        }
                        channel.reportClickEvent(context, AdEventReporter.huaweiAdInfo(currentHWNativeAd[0]));
                        currentList.get(0).getInteractionListener().onAdClick("");
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        Log.i("HW NativeExpressAD onAdFailed: " + errorCode);
                        channel.reportSourceError(context, String.valueOf(errorCode), null, "onNoAD: " + errorCode);
                        callbackFail(sdkInfo, "onNoAD: " + errorCode);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        //广告曝光回调
                        Log.i("HW NativeExpressAD onAdImpression");
                        if (currentList.isEmpty() || currentList.get(0) == null) {
                            return;
                        }
                        // The impression flag makes the show report and onAdShow happen once per
                        // response, however often the SDK calls this.
                        if (!currentList.get(0).isAdImpression()) {
                            currentList.get(0).setAdImpression(true);
                            channel.reportShow(context, AdEventReporter.huaweiAdInfo(currentHWNativeAd[0]));
                            currentList.get(0).getInteractionListener().onAdShow();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("HW NativeExpressAD All Ad Loaded");
                        // Reaching this with nothing accepted, for example when every ad hit a
                        // black word, fails the channel.
                        if (currentList == null || currentList.isEmpty()) {
                            channel.reportSourceError(context, null, "Null or empty ad list", "HW NativeAd onNativeAdLoaded null");
                            callbackFail(sdkInfo, "Null or empty ad list");
                            return;
                        }
                        // Once the merge has run, nothing reads this map again, so late results
                        // are only counted.
                        if (!merged.get()) {
                            responsesByChannel.put(Integer.toString(channelIndex), currentList);
                        }
                        callbackSuccess(sdkInfo);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        //广告打开回调
                        Log.i("HW NativeAd onADOpened");
                        AdEventReporter.reportEvent(context, channel, "AD_OPEN", null, AdEventReporter.huaweiAdInfo(currentHWNativeAd[0]));
                    }
                })
                .build();
        AdParam adParam = new AdParam.Builder().setRequestLocation(true).build();
        huaweiLoader.loadAd(adParam);

    }


    /**
     * 京东模板：发送广告请求
     */
    private void loadJdExpressAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        // Both JD loaders need a live Activity. Each early exit still calls callbackFail, so the
        // count dispatchLoad raised for this channel is released.
        if (!(context instanceof Activity)) {
            Log.e("JD NativeAd 需要传入 Activity 上下文");
            callbackFail(sdkInfo, "JD NativeAd 需要传入 Activity 上下文");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Log.e("JD NativeAd 上下文 Activity 已结束");
            callbackFail(sdkInfo, "JD NativeAd 上下文 Activity 已结束");
            return;
        }

        float expectWidth = widthDp;
        float expectHeight;
        float aspectRatio = requestConfig.getJdAdAspectRatio();
        // Without a fixed height, a ratio below 0.001 counts as unset and the channel fails.
        // Example: widthDp 360, heightDp 0 and ratio 1.5 give expectHeight 240, while heightDp 200
        // is used as is whatever the ratio.
        if (heightDp == 0 && aspectRatio < 0.001f) {
            Log.e("JD NativeAd 必须传入宽高比");
            callbackFail(sdkInfo, "JD NativeAd 必须传入宽高比");
            return;
        }
        if (heightDp != 0) {
            expectHeight = heightDp;
        } else {
            expectHeight = widthDp / aspectRatio;
        }

        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(channel.getSlotId()) //广告位 ID
                .setSize(expectWidth, expectHeight)//广告的实际预期宽度、高度, 单位dp
                .setSupportDeepLink(true) //是否支持 deeplink
                .setCloseHide(false)
                .build();

        jadContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        jadContainer.setLayoutParams(layoutParams);
        jadContainer.setGravity(Gravity.CENTER);
        jadContainer.setOrientation(LinearLayout.HORIZONTAL);

        // This channel completes on render, not on load: onAdLoadSuccess only logs, success is
        // counted in onAdRenderSuccess once a view exists, and a render failure before that fails
        // the channel.
        jadFeed = new JadFeed(activity, params, new JadListener() {
            // This channel's own response, set on render success.
            NativeAdsResponse jadResponse;

            @Override
            public void onAdLoadSuccess() {
                //广告数据加载成功回调
                Log.i("JD NativeExpressAD onAdLoadSuccess");

            }

            @Override
            public void onAdExposure() {
                Log.i("JD NativeExpressAD onAdExposure");
                // Exposure, click, dismiss and render failure act on this channel's response.
                // Before it exists they only log, though render failure still reports its result.
                if (jadResponse == null || jadResponse.isAdImpression()) {
                    return;
                }
                jadResponse.setAdImpression(true);
                channel.reportShow(context, null);
                jadResponse.getInteractionListener().onAdShow();
            }

            @Override
            public void onAdClicked() {
                //广告点击回调
                Log.i("JD NativeExpressAD onAdClicked");
                if (jadResponse == null) {
                    return;
                }
                channel.reportClickEvent(context, null);
                jadResponse.getInteractionListener().onAdClick("");
            }

            @Override
            public void onAdDismissed() {
                //广告关闭回调
                Log.i("JD NativeExpressAD onAdDismissed");
                if (jadResponse == null) {
                    return;
                }
                channel.reportCloseDefault(context, null);
                jadResponse.getInteractionListener().onAdClose("");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String message) {
                Log.i("JD NativeExpressAD onAdLoadFailed: " + errorCode + "-" + message);
                channel.reportSourceError(context, String.valueOf(errorCode), message, "onNoAD: " + errorCode + message);
                callbackFail(sdkInfo, "onNoAD: " + errorCode + message);
            }

            @Override
            public void onAdRenderSuccess(View view) {
                Log.i("JD NativeExpressAD onAdRenderSuccess");

                if (view == null) {
                    callbackFail(sdkInfo, "onNoAD: render view is null");
                    return;
                }
                // A null view, or a null conversion below, fails the channel before this channel's
                // response is set, so the later exposure, click and dismiss callbacks only log.
                currentResponses = new ArrayList<>();
                NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromJdExpressAd(context, jadFeed, view, channel, realPkg);
                if (customNativeAdsResponse == null) {
                    channel.reportSourceError(context, null, "Null or empty ad list", "onADLoaded: list null");
                    callbackFail(sdkInfo, "onADLoaded: list null");
                    return;
                }
                currentResponses.add(customNativeAdsResponse);
                jadResponse = customNativeAdsResponse;
                if (!merged.get()) {
                    //保存该渠道的广告数据列表
                    responsesByChannel.put(Integer.toString(channelIndex), currentResponses);
                }
                // Counted before the render result is forwarded, so callbackSuccess may already
                // run the merge and onAdReady before onExpressRenderSuccess reaches the response's
                // listener.
                callbackSuccess(sdkInfo);

                customNativeAdsResponse.setRenderCompleted(true);
                customNativeAdsResponse.getInteractionListener().onExpressRenderSuccess(view, 0, 0);

                Map<String, String> args = new HashMap<>();
                args.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, channel, "AD_RENDER_RESULT", args, null);
            }

            @Override
            public void onAdRenderFailed(int errorCode, String message) {
                //模板广告渲染失败回调。
                Log.i("JD NativeExpressAD onAdRenderFailed: " + errorCode + "-" + message);
                if (jadResponse != null) {
                    jadResponse.setRenderCompleted(true);
                    jadResponse.getInteractionListener().onExpressRenderFail("JD NativeExpressAd onAdRenderFailed: " + errorCode + message);
                }
                Map<String, String> args = new HashMap<>();
                args.put("success", AdStatus.FAIL);
                AdEventReporter.reportEvent(context, channel, "AD_RENDER_RESULT", args, null);
                // Without a rendered view the channel ends here as failed.
                if (jadResponse == null) {
                    callbackFail(sdkInfo, "onRenderFail: " + errorCode + message);
                }
            }
        });
        //加载广告
        jadFeed.loadAd();
    }

    /**
     * 京东 Feed：发送广告请求
     */
    private void loadJdNativeAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        if (!(context instanceof Activity)) {
            Log.e("JD NativeAd 需要传入 Activity 上下文");
            callbackFail(sdkInfo, "JD NativeAd 需要传入 Activity 上下文");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Log.e("JD NativeAd 上下文 Activity 已结束");
            callbackFail(sdkInfo, "JD NativeAd 上下文 Activity 已结束");
            return;
        }

        float expectWidth = widthDp;
        float expectHeight;
        float aspectRatio = requestConfig.getJdAdAspectRatio();
        if (heightDp == 0 && aspectRatio < 0.001f) {
            Log.e("JD NativeAd 必须传入宽高比");
            callbackFail(sdkInfo, "JD NativeAd 必须传入宽高比");
            return;
        }
        if (heightDp != 0) {
            expectHeight = heightDp;
        } else {
            expectHeight = widthDp / aspectRatio;
        }

        // Deep links are turned off for JD self-render requests, while the JD template request
        // turns them on.
        JadNativeSlot slot = new JadNativeSlot.Builder()
                .setPlacementId(channel.getSlotId())//广告位 Id
                .setImageSize(expectWidth, expectHeight) //广告的实际预期宽度、高度, 单位dp
                .setSupportDeepLink(false) //是否支持 deeplink
                .build();

        JadNative.getInstance().loadFeedAd(activity, slot, new JadNativeAdCallback() {
            //广告加载成功回调
            @Override
            public void nativeAdDidLoad(JadNativeAd jadNativeAd) {
                // Only the first material item is used. A null or empty result goes through
                // nativeAdDidFail with code -1, so both failure paths report and count the same
                // way.
                if (jadNativeAd == null || jadNativeAd.getDataList() == null
                        || jadNativeAd.getDataList().isEmpty() || jadNativeAd.getDataList().get(0) == null) {
                    nativeAdDidFail(jadNativeAd, JadErrorBuilder.buildError(-1, "load ad is empty"));
                    return;
                }
                JadMaterialData customNativeAd = jadNativeAd.getDataList().get(0);
                NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromJdNativeAd(context, jadNativeAd, customNativeAd, channel, realPkg);

                currentResponses = new ArrayList<>();
                currentResponses.add(customNativeAdsResponse);
                if (!merged.get()) {
                    //保存该渠道的广告数据列表
                    responsesByChannel.put(Integer.toString(channelIndex), currentResponses);
                }
                callbackSuccess(sdkInfo);
            }

            //广告加载失败回调
            @Override
            public void nativeAdDidFail(JadNativeAd jadNativeAd, JadError jadError) {
                // jadError may be null here; the code and message then fall back to null and the
                // fixed empty-list text.
                channel.reportSourceError(context, jadError != null ? ("" + jadError.getCode()) : null, jadError != null ? jadError.getMessage() : "Null or empty ad list", "onADLoaded: list null");
                callbackFail(sdkInfo, jadError != null ? jadError.getMessage() : "Null or empty ad list");
            }
        });
    }


    /**
     * 快手模板 loadAd
     */
    private void loadKsFeedAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        // Without a load manager the channel fails at once, still inside dispatchLoad, which is
        // why dispatchLoad raises the count before calling the loader.
        KsLoadManager manager = KsAdSDK.getLoadManager();
        if (manager != null) {
            // The slot id must parse as a long, or Long.parseLong throws NumberFormatException. Up
            // to 5 ads are requested when loadMultiple is set, otherwise 1.
            manager.loadConfigFeedAd(new KsScene.Builder(Long.parseLong(channel.getSlotId()))
                    .adNum(loadMultiple ? 5 : 1).build(), new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    channel.reportSourceError(context, String.valueOf(code), msg, "onError: " + code + msg);
                    callbackFail(sdkInfo, "onError: " + code + msg);
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> adList) {
                    if (adList == null || adList.size() == 0) {
                        channel.reportSourceError(context, null, "Null or empty ad list", "onFeedAdLoad adList null");
                        callbackFail(sdkInfo, "onFeedAdLoad adList null");
                        return;
                    }

                    currentResponses = new ArrayList<>();
                    for (KsFeedAd ksFeedAd : adList) {
                        // Sound is set on each ad before conversion; null conversions are skipped,
                        // and an all-null result is still stored as an empty list and counted as
                        // success.
                        ksFeedAd.setVideoSoundEnable(videoVoiceOn);//设置声音是否开启
                        NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromKsFeedAd(context, ksFeedAd, channel, realPkg);
                        if (customNativeAdsResponse == null) {
                            continue;
                        }
                        currentResponses.add(customNativeAdsResponse);

                    }

                    if (!merged.get()) {
                        //保存该渠道的广告数据列表
                        responsesByChannel.put(Integer.toString(channelIndex), currentResponses);
                    }
                    callbackSuccess(sdkInfo);
                }
            });
        } else {
            callbackFail(sdkInfo, "getLoadManager fail");
        }
    }

    /**
     * 快手原生 loadAd
     */
    private void loadKsNativeAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        KsLoadManager manager = KsAdSDK.getLoadManager();
        if (manager != null) {
            manager.loadNativeAd(new KsScene.Builder(Long.parseLong(channel.getSlotId()))
                    .adNum(loadMultiple ? 5 : 1).build(), new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int code, String msg) {
                    channel.reportSourceError(context, String.valueOf(code), msg, "onError: " + code + msg);
                    callbackFail(sdkInfo, "onError: " + code + msg);
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> adList) {
                    if (adList == null || adList.size() == 0) {
                        channel.reportSourceError(context, null, "Null or empty ad list", "onNativeAdLoad adList null");
                        callbackFail(sdkInfo, "onNativeAdLoad adList null");
                        return;
                    }
                    // Black-word filtering uses the app name and description. Each hit is reported
                    // with code "200013" and dropped, and if nothing is left the channel fails
                    // instead of storing an empty list.
                    ArrayList<KsNativeAd> loadList = new ArrayList<>();
                    for (int i = 0; i < adList.size(); i++) {
                        boolean contains = AdUtils.containsAnyOf(adList.get(i).getAppName(), adList.get(i).getAdDescription(), channel.getBlackWords());
                        if (contains) {
                            //当前广告不适合展示，跳过
                            channel.reportSourceSuccess(context, AdEventReporter.ksNativeAdInfo(adList.get(i)), "200013");
                            continue;
                        }
                        loadList.add(adList.get(i));
                    }
                    if (loadList.isEmpty()) {
                        callbackFail(sdkInfo, "onNativeAdLoad adList null");
                        return;
                    }
                    currentResponses = new ArrayList<>();
                    for (int i = 0; i < loadList.size(); i++) {
                        // A new play config is built for each ad: sound follows the request, and
                        // playback is not started automatically on mobile data.
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(videoVoiceOn)//设置声音是否开启
                                .dataFlowAutoStart(false)//设置是否使用流量播放广告
                                .build();
                        NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromKsNativeAd(context, loadList.get(i), videoPlayConfig, channel, realPkg);
                        if (customNativeAdsResponse != null) {
                            currentResponses.add(customNativeAdsResponse);
                        }

                    }
                    if (!merged.get()) {
                        //保存该渠道的广告数据列表
                        responsesByChannel.put(Integer.toString(channelIndex), currentResponses);
                    }
                    callbackSuccess(sdkInfo);
                }

            });
        } else {
            callbackFail(sdkInfo, "getLoadManager fail");
        }

    }

    /**
     * 头条模板 loadAd
     */
    private void loadTouTiaoExpressAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        TTAdNative adNative = com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().createAdNative(context);

        Log.i("TT NativeExpressAd setExpressViewAcceptedSize width: " + widthDp + "--height: " + heightDp);
        // All sizes are in dp. Autoplay is on unless the policy is NEVER, and the download and
        // button types follow the config's dialog and whole-screen-click flags.
        adNative.loadNativeExpressAd(new AdSlot.Builder()
                .setAdCount(3)
                .setDownloadType(requestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                .setCodeId(channel.getSlotId())
                .setSplashButtonType(requestConfig.isWholeScreenClickable() ? 1 : 2)
                .setSupportDeepLink(true)
                .setIsAutoPlay(videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER)
                .setAdCount(loadMultiple ? 3 : 1)
                //头条的传值都是dp
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(640, 320)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("TT NativeExpressAd onError: " + code + message);
                channel.reportSourceError(context, String.valueOf(code), message, "onError: " + code + message);
                callbackFail(sdkInfo, "onError: " + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    channel.reportSourceError(context, null, "Null or empty ad list", "onNativeExpressAdLoad: ads null");
                    callbackFail(sdkInfo, "onNativeExpressAdLoad: ads null");
                    return;
                }
                Log.i("TT NativeExpressAd onNativeExpressAdLoad");
                currentResponses = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ad = ads.get(i);
                    if (ad != null) {
                        // Video ads, plain or vertical, are allowed to have their playback
                        // interrupted.
                        if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO || ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                            ad.setCanInterruptVideoPlay(true);
                        }
                        NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromTTExpressAd(context, ad, channel, realPkg);
                        if (customNativeAdsResponse != null) {
                            currentResponses.add(customNativeAdsResponse);
                        }
                    }
                }

                if (!merged.get()) {
                    //保存该渠道的广告数据列表
                    responsesByChannel.put(Integer.toString(channelIndex), currentResponses);
                }
                callbackSuccess(sdkInfo);
            }
        });
    }

    /**
     * 头条原生 loadAd
     */
    private void loadTouTiaoFeedAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        // Unlike the express request this one sends pixel sizes. Its results reach the owner
        // through TtFeedListener, which posts them to mainHandler instead of handling them here.
        adNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(channel.getSlotId())
                .setDownloadType(requestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
                .setImageAcceptedSize(widthPx, heightPx)
                .setSplashButtonType(requestConfig.isWholeScreenClickable() ? 1 : 2)
                .setSupportDeepLink(true)
                .setAdCount(loadMultiple ? 3 : 1)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                .setMediaExtra("") //用户透传的信息
                .build(), new TtFeedListener(this, channel, sdkInfo, channelIndex));
    }

    /**
     * 请求 Native 广告
     *
     * @param channel   渠道
     * @param loadIndex 渠道在广告位里的顺序
     * @param sdkInfo   渠道sdk信息，用于统计
     */
    public void loadAd(DspAdChannel channel, final int loadIndex, final SdkInfo sdkInfo) {
        // A null or blank slot id drops the channel before dispatchLoad, so it is never counted
        // and nothing needs releasing. Otherwise maxChannelIndex is overwritten with this call's
        // loadIndex, and tryFinish merges indexes 0 up to the last value written.
        if (channel.getSlotId() == null || "".equals(channel.getSlotId().trim())) {
            return;
        }
        //广告索引
        maxChannelIndex = loadIndex;
        //设置该广告上传开始请求时间
        channel.markRequestStart();
        //开始请求广告的方法
        dispatchLoad(channel, maxChannelIndex, sdkInfo);
    }

    /**
     * Set only by the timeout task on the main thread; afterwards every finishing channel's
     * outcome text gets the _超时 suffix.
     */
    private AtomicBoolean timedOut = new AtomicBoolean(false);
    /**
     * Delay in milliseconds before the forced merge, taken from the constructor argument.
     */
    private long timeoutMillis;

    /**
     * Scheduled through TaskScheduler but posted to mainHandler, so the flag and tryFinish(-1) run
     * on the main thread. -1 is neither 0 nor positive, so it merges if nothing has yet, but never
     * triggers reportSdkResults.
     */
    private void startTimeout() {
        Log.i("remainingTime: " + timeoutMillis);
        TaskScheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timedOut.set(true);
                        tryFinish(-1);
                    }
                });
            }
        }, timeoutMillis);
    }

    /**
     * 电商 SDK 信息流广告
     */
    private void loadEcAd(final DspAdChannel channel, final int loadIndex, final SdkInfo sdkInfo) {
        // Keyed by the slot group id and search id rather than the slot id; 5 ads are requested
        // when loadMultiple is set, otherwise 1.
        com.fenvezo.sdk.ecommerce.EcommerceSdk.loadFeedAd(context,
                new com.fenvezo.sdk.ecommerce.request.EcAdRequest.Builder(channel.getSlotGroupId())
                        .setAdCount(loadMultiple ? 5 : 1)
                        .setSearchId(channel.getSearchId())
                        .setDeviceParams(DeviceInfo.getDeviceParams())
                        .build(),
                new com.fenvezo.sdk.ecommerce.listener.EcAdListener<com.fenvezo.sdk.ecommerce.data.EcAdData>() {
            @Override
            public void onError(int errCode, String errMsg) {
                channel.reportSourceError(context, Integer.toString(errCode), errMsg != null ? errMsg : "Null or empty ad list",
                        "onADLoaded: list null");
                callbackFail(sdkInfo, errMsg == null ? "Null or empty ad list" : errMsg);
            }

            @Override
            public void onAdLoaded(List<com.fenvezo.sdk.ecommerce.data.EcAdData> dataList) {
                if (dataList == null || dataList.isEmpty()) {
                    channel.reportSourceError(context, null, "Null or empty ad list", "EcSDK FeedAd onNativeLoad null");
                    callbackFail(sdkInfo, "Null or empty ad list");
                    return;
                }

                currentResponses = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    com.fenvezo.sdk.ecommerce.data.EcAdData ecAd = dataList.get(i);
                    NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromEcAd(context, ecAd, channel, realPkg);
                    if (customNativeAdsResponse != null) {
                        currentResponses.add(customNativeAdsResponse);
                    }
                }

                if (!merged.get()) {
                    //保存该渠道的广告数据列表
                    responsesByChannel.put(Integer.toString(loadIndex), currentResponses);
                }
                callbackSuccess(sdkInfo);
            }
        });
    }

    /**
     * 广点通模板 loadAd
     */
    private void loadGdtExpressAd(final DspAdChannel channel, final int loadIndex, final SdkInfo sdkInfo) {
        // The load callbacks count the channel. The render, exposure, click and close callbacks
        // match their view by identity against the merged adResponses, so they do nothing for an
        // ad removed by deduplication or for a callback that comes before the merge.
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() == 0) {
                    channel.reportSourceError(context, null, "Null or empty ad list", "onADLoaded: list null");
                    callbackFail(sdkInfo, "onADLoaded: list null");
                    return;
                }
                ArrayList<NativeExpressADView> loadList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each view's bound data supplies the title and description checked against
                    // the channel's black words; hits are reported with code "200013" and skipped.
                    boolean contains = AdUtils.containsAnyOf(list.get(i).getBoundData().getTitle(), list.get(i).getBoundData().getDesc(), channel.getBlackWords());
                    if (contains) {
                        //当前广告不适合展示，跳过
                        channel.reportSourceSuccess(context, AdEventReporter.gdtExpressAdInfo(list.get(i)), "200013");
                        continue;
                    }
                    loadList.add(list.get(i));
                }
                // Deduplication runs after filtering and keeps the first copy, so only filtering
                // can empty the list before the check below.
                removeDuplicateExpress(loadList);
                if (loadList.isEmpty()) {
                    callbackFail(sdkInfo, "onFeedAdLoad: ads null");
                    return;
                }

                Log.i("GDT NativeExpressAD onADLoaded");
                currentResponses = new ArrayList<>();
                for (NativeExpressADView feedADView : loadList) {
                    if (feedADView == null) {
                        continue;
                    }
                    // The default download confirmation listener is attached only when the config
                    // asks for the dialog.
                    if (requestConfig.isShowDownloadConfirmDialog()) {
                        feedADView.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                    }

                    AdData data = feedADView.getBoundData();
                    if (data != null) {
                        // The ECPM level is read only for logging.
                        int level = data.getECPMLevel();
                        Log.i("GDT ExpressNativeAd ecpm: " + level);
                    }
                    NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromGdtExpressAd(context, requestConfig, feedADView, channel, realPkg);
                    if (customNativeAdsResponse == null) {
                        continue;
                    }
                    customNativeAdsResponse.setGDTDownloadConfirmDialogDismissListener(1);
                    currentResponses.add(customNativeAdsResponse);
                }

                if (!merged.get()) {
                    //保存该渠道的广告数据列表
                    responsesByChannel.put(Integer.toString(loadIndex), currentResponses);
                }
                callbackSuccess(sdkInfo);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onRenderFail");
                // At most one response is updated per callback because of the break, and the
                // render result is reported only for a matched view.
                for (NativeAdsResponse adsResponse : adResponses) {
                    if (adsResponse.getExpressAdView() == nativeExpressADView) {
                        adsResponse.setRenderCompleted(true);
                        adsResponse.getInteractionListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");

                        Map<String, String> args = new HashMap<>();
                        args.put("success", AdStatus.FAIL);
                        AdEventReporter.reportEvent(context, channel, "AD_RENDER_RESULT", args, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));

                        break;
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                Log.i("GDT NativeExpressAD onRenderSuccess");
                for (NativeAdsResponse adsResponse : adResponses) {
                    if (adsResponse.getExpressAdView() == view) {
                        adsResponse.setRenderCompleted(true);
                        adsResponse.getInteractionListener().onExpressRenderSuccess(view, -1, -1);

                        Map<String, String> args = new HashMap<>();
                        args.put("success", AdStatus.SUCCESS);
                        AdEventReporter.reportEvent(context, channel, "AD_RENDER_RESULT", args, AdEventReporter.gdtExpressAdInfo(view));

                        break;
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADExposure");
                for (NativeAdsResponse adsResponse : adResponses) {
                    if (adsResponse.getExpressAdView() == nativeExpressADView) {
                        channel.reportShow(context, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));
                        adsResponse.getInteractionListener().onAdShow();
                        break;
                    }
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADClicked");
                for (NativeAdsResponse adsResponse : adResponses) {
                    if (adsResponse.getExpressAdView() == nativeExpressADView) {
                        channel.reportClickEvent(context, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));
                        adsResponse.getInteractionListener().onAdClick("");
                        break;
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADClosed");
                for (NativeAdsResponse adsResponse : adResponses) {
                    if (adsResponse.getExpressAdView() == nativeExpressADView) {
                        channel.reportCloseDefault(context, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));
                        adsResponse.getInteractionListener().onAdClose("");
                        break;
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADLeftApplication");
                AdEventReporter.reportEvent(context, channel, "AD_LEFT_APP", null, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADOpenOverlay");
                AdEventReporter.reportEvent(context, channel, "AD_OPEN_OVERLAY", null, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("GDT NativeExpressAD onADCloseOverlay");
                AdEventReporter.reportEvent(context, channel, "AD_CLOSE_OVERLAY", null, AdEventReporter.gdtExpressAdInfo(nativeExpressADView));
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("GDT NativeExpressAD onNoAD");
                channel.reportSourceError(context, adError == null ? null : String.valueOf(adError.getErrorCode()), adError != null ? adError.getErrorMsg() : null, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                callbackFail(sdkInfo, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }
        };
        // A heightDp of 0 goes to ADSize as AUTO_HEIGHT instead; width passes through unchanged.
        int adHeightDp = heightDp;
        if (adHeightDp == 0) {
            adHeightDp = ADSize.AUTO_HEIGHT;
        }
        expressAd = new NativeExpressAD(context, new ADSize(widthDp, adHeightDp), channel.getSlotId(), listener);
        int autoPlayPolicy;
        // Maps the request policy onto GDT's: NEVER and WIFI map by name, and anything else,
        // including ALWAYS, becomes ALWAYS.
        switch (videoAutoPlayPolicy) {
            case NEVER:
                autoPlayPolicy = VideoOption.AutoPlayPolicy.NEVER;
                break;
            case WIFI:
                autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;
                break;
            default:
                autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;
                break;
        }
        // Muted exactly when sound is off.
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(autoPlayPolicy)
                .setAutoPlayMuted(!videoVoiceOn)
                .build());  //在此处传入VideoOption设置视频参数
        // Asks for 10 ads when loadMultiple is set, otherwise 1; removeDuplicateExpress only
        // deduplicates lists of at most 10.
        expressAd.loadAD(loadMultiple ? 10 : 1);
    }

    /**
     * 除去广点通自渲染广告中重复的广告
     *
     * @param list 原始信息流返回物料列表
     */
    private void removeDuplicateGdt(List<NativeUnifiedADData> list) {
        // Works in place on the caller's list and keeps the first of any equal ads.
        if (list == null) {
            return;
        }
        int size = list.size();
        //列表为空或超过10条时不做去重处理
        if (size <= 0 || size > 10) {
            return;
        }

        //若出现重复广告，则舍去后一个广告
        int i = 0;
        // i is advanced before j starts, so j begins just after adData. Example: for [a, b, a2, c]
        // with a2 equal to a, pass i=0 keeps b, removes a2 (size becomes 3, j stays 2), then keeps
        // c, leaving [a, b, c].
        while (i < size) {
            NativeUnifiedADData adData = list.get(i);
            i++;
            int j = i;
            while (j < size) {
                NativeUnifiedADData otherAdData = list.get(j);
                if (adData.equalsAdData(otherAdData)) {
                    list.remove(j);
                    size--;
                    // No j++ after a removal, because the next element has shifted down into slot
                    // j.
                    continue;
                }
                j++;
            }
        }
    }

    /**
     * Same in-place, keep-first deduplication for express views, compared by bound data. A view
     * whose bound data is null is never removed and never used as the reference, and lists longer
     * than 10 are left alone.
     */
    private void removeDuplicateExpress(List<NativeExpressADView> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        //列表为空或超过10条时不做去重处理
        if (size <= 0 || size > 10) {
            return;
        }

        //若出现重复广告，则舍去后一个广告
        for (int i = 0; i < size; i++) {
            AdData adData = list.get(i).getBoundData();
            if (adData == null) {
                continue;
            }
            int j = i + 1;
            while (j < size) {
                AdData otherAdData = list.get(j).getBoundData();
                if (otherAdData == null) {
                    j++;
                    continue;
                }
                if (adData.equalsAdData(otherAdData)) {
                    list.remove(j);
                    size--;
                    continue;
                }
                j++;
            }
        }
    }

    /**
     * Only drops the reference to the Fenvezo video ad; loaders and views are left as they are.
     */
    public void release() {
        if (videoAd != null) {
            videoAd = null;
        }
    }

    /**
     * Reports each merged ad as a source success, with network-specific details and an empty code.
     * It runs after deduplication, so removed copies are not reported here. A response with no
     * channel ends the loop, so the entries after it are not reported.
     */
    private void reportChannelResults(ArrayList<NativeAdsResponse> adsList) {
        for (NativeAdsResponse ad : adsList) {
            DspAdChannel channel = ad.getCurrentChannel();
            if (channel == null) {
                return;
            }
            switch (ad.getAdSource()) {
                case GDT:
                    if (ad.isExpressAd()) {
                        channel.reportSourceSuccess(context, AdEventReporter.gdtExpressAdInfo(ad.getGdtResponse()), "");
                    } else {
                        channel.reportSourceSuccess(context, AdEventReporter.gdtNativeAdInfo(ad.getGDTSelfRenderAdResponse()), "");
                    }
                    break;
                case TOUTIAO:
                    if (ad.isExpressAd()) {
                        channel.reportSourceSuccess(context, AdEventReporter.ttExpressAdInfo(ad.getTTExpressResponse()), "");
                    } else {
                        channel.reportSourceSuccess(context, AdEventReporter.ttNativeAdInfo(ad.getTTResponse()), "");
                    }
                    break;
                case FENVEZO:
                    channel.reportSourceSuccess(context, AdEventReporter.fenvezoAdInfo(ad.getFenveZoResponse()), "");
                    break;
                case JD:
                    if (ad.isExpressAd()) {
                        channel.reportSourceSuccess(context, null, "");
                    } else {
                        channel.reportSourceSuccess(context, null, "");
                    }
                    break;
                case HUAWEI:
                    channel.reportSourceSuccess(context, AdEventReporter.huaweiAdInfo(ad.getHWNativeAdResponse()), "");
                    break;
                case BAIDU:
                    channel.reportSourceSuccess(context, AdEventReporter.baiduAdInfo(ad.getBaiduResponse()), "");
                    break;
                case EC:
                    channel.reportSourceSuccess(context, AdEventReporter.ecAdInfo(ad.getEcNativeResponse()), "");
                    break;
                case KUAISHOU:
                    if (ad.isExpressAd()) {
                        channel.reportSourceSuccess(context, AdEventReporter.ksFeedAdInfo(ad.getKsResponse()), "");
                    } else {
                        channel.reportSourceSuccess(context, AdEventReporter.ksNativeAdInfo(ad.getKsSelfRenderResponse()), "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the Fenvezo video ad from the channel's ids and sets autoplay and sound before
     * attaching NativeVideoListener, which converts results and leaves storing to
     * NativeVideoReadyTask on the main thread.
     */
    private void loadFenvezoVideoAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        API api = new API(channel.getChannelCode() + "", channel.getAppId(), channel.getSlotId(), channel.getCriteriaId(), channel.getSearchId());
        videoAd = new NativeVideoAd(context, VideoLayoutType.Normal, channel.getAppKey(),
                channel.getSlotGroupId(), api);
        videoAd.setAutoPlay(videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER);//设置视频是否自动播放
        videoAd.setVoiceOn(videoVoiceOn);//设置声音是否开启
        videoAd.setListener(new NativeVideoListener(this, sdkInfo, channel, channelIndex));
    }

    /**
     * Uses the config's Baidu request parameters as given. Only when there are none does it build
     * defaults from the no-Wi-Fi confirmation and download-dialog flags.
     */
    private void loadBaiduAd(final DspAdChannel channel, final int channelIndex, final SdkInfo sdkInfo) {
        //创建广告管理类
        baiduManager = new BaiduNativeManager(context, channel.getSlotId());

        /**
         * 设置请求参数
         */
        RequestParameters requestParam = requestConfig.getBaiduNativeRequestParameters();
        if (requestParam == null) {
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(downloadConfirmWhenNoWifi ? 1 : 3);
            if (requestConfig.isShowDownloadConfirmDialog()) {
                // use_dialog_frame carries the config's download-dialog flag as the string true or
                // false.
                builder.addExtra("use_dialog_frame", "true");
            } else {
                builder.addExtra("use_dialog_frame", "false");
            }
            requestParam = builder.build();
        }
        baiduManager.loadFeedAd(requestParam, new BaiduNativeManager.FeedAdListener() {//创建信息流监听器
            /**
             * 请求成功回调
             */
            @Override
            public void onNativeLoad(List<NativeResponse> responseList) {
                if (responseList == null || responseList.size() == 0) {
                    channel.reportSourceError(context, null, "Null or empty ad list", "BaiduSDK FeedAd onNativeLoad null");
                    callbackFail(sdkInfo, "Null or empty ad list");
                    return;
                }
                ArrayList<NativeResponse> loadList = new ArrayList<>();
                for (int i = 0; i < responseList.size(); i++) {
                    // Black words are matched against title and description; hits are reported
                    // with code "200013" and dropped, and an empty remainder fails the channel.
                    boolean contains = AdUtils.containsAnyOf(responseList.get(i).getTitle(), responseList.get(i).getDesc(), channel.getBlackWords());
                    if (contains) {
                        //当前广告不适合展示，跳过
                        channel.reportSourceSuccess(context, AdEventReporter.baiduAdInfo(responseList.get(i)), "200013");
                        continue;
                    }
                    loadList.add(responseList.get(i));
                }

                if (loadList.isEmpty()) {
                    callbackFail(sdkInfo, "onFeedAdLoad: ads null");
                    return;
                }
                Log.i("BaiduSDK FeedAd onNativeLoad");
                currentResponses = new ArrayList<>();
                for (NativeResponse response : loadList) {
                    if (response == null) {
                        continue;
                    }
                    NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromBaiduAd(context, response, channel, realPkg, requestConfig);
                    if (customNativeAdsResponse == null) {
                        continue;
                    }
                    currentResponses.add(customNativeAdsResponse);
                }
                if (!merged.get()) {
                    //保存该渠道的广告数据列表
                    responsesByChannel.put(Integer.toString(channelIndex), currentResponses);
                }
                callbackSuccess(sdkInfo);
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // Only logs: it neither reports an error nor calls callbackFail, so this callback
                // on its own does not finish the channel.
                Log.i("BaiduSDK FeedAd onNativeFail: " + message);
            }

            @Override
            public void onNoAd(int errorCode, String errorMsg) {
                // 广告加载失败
                String message = "onLoadFail:" + errorCode + "," + errorMsg;
                Log.i("BaiduSDK FeedAd onLoadFail: " + message);
                channel.reportSourceError(context, String.valueOf(errorCode), errorMsg, message);
                callbackFail(sdkInfo, "onLoadFail:" + errorCode + "," + errorMsg);
            }

            @Override
            public void onLpClosed() {
                //跳转落地页被关闭
                Log.i("BaiduSDK FeedAd onLpClosed");
                AdEventReporter.reportEvent(context, channel, "AD_CLOSE_OVERLAY", null, null);
            }

            @Override
            public void onVideoDownloadFailed() {
                //视频广告加载失败
                Log.i("BaiduSDK FeedAd onVideoDownloadFailed");
                Map<String, String> args = new HashMap<>();
                args.put("success", AdStatus.FAIL);
                AdEventReporter.reportEvent(context, channel, "VIDEO_LOAD_RESULT", args, null);

            }

            @Override
            public void onVideoDownloadSuccess() {
                //视频广告加载成功
                Map<String, String> args = new HashMap<>();
                args.put("success", AdStatus.SUCCESS);
                AdEventReporter.reportEvent(context, channel, "VIDEO_LOAD_RESULT", args, null);
            }
        });
    }

    /**
     * 所有渠道完成或超时后合并广告列表并回调
     */
    private void tryFinish(int remainingChannels) {
        // remainingChannels is the remaining count after a decrement, or -1 from the timeout. At 0
        // all channels have reported and SDK results go out, even after a timeout merge.
        if (remainingChannels == 0) {
            // Runs when the count reaches 0, whether or not a merge already happened, so a timeout
            // merge still gets its SDK report once the last channel ends. Example: two channels
            // raise pendingChannels from 1 to 3, and after both finish and the owner's release it
            // is 0.
            nativeAd.reportSdkResults(true, finishedCallbacks);
        }
        // Positive counts keep waiting; 0 and -1 fall through, and the merged flag limits the
        // merge and onAdReady to one run.
        if (merged.get() || remainingChannels > 0) {
            return;
        }
        // Set before merging, so any tryFinish reached afterwards returns early and callbacks stop
        // storing.
        merged.set(true);
        //合并广告列表
        for (int i = 0; i <= maxChannelIndex; i++) {
            ArrayList<NativeAdsResponse> adsResponses = responsesByChannel.get(Integer.toString(i));
            if (adsResponses != null) {
                adResponses.addAll(adsResponses);
            }
        }
        Log.i("过滤前广告条数============" + adResponses.size());
        if (requestConfig.isAdNeedRemoveDuplicates()) {
            // The deduplicated list replaces the field, so the GDT express callbacks, which search
            // this field, no longer find ads dropped here.
            adResponses = AdDeduplicator.removeDuplicates(adResponses, context);
        }
        Log.i("成功的广告条数============" + adResponses.size());
        //上报个渠道取数情况
        reportChannelResults(adResponses);
        // With every channel failed or late this is still called, with an empty list; no separate
        // failure callback is made here.
        nativeAd.getAdListener().onAdReady(adResponses);
    }

    /**
     * 广告请求
     */
    private void dispatchLoad(DspAdChannel channel, int loadIndex, SdkInfo sdkInfo) {
        // Each source raises pendingChannels before its loader runs, so a loader that fails
        // synchronously decrements a count that already includes it. Weight 1 picks the template
        // loader for GDT, JD, KS and TT, and any other weight picks the self-render one. An
        // unlisted source is neither counted nor loaded.
        switch (channel.getSource()) {
            case EC:
                pendingChannels++;
                loadEcAd(channel, loadIndex, sdkInfo);
                break;
            case GDT:
                pendingChannels++;
                if (channel.getWeight() == 1) {
                    loadGdtExpressAd(channel, loadIndex, sdkInfo);
                } else {
                    loadGdtSelfRenderAd(channel, loadIndex, sdkInfo);
                }
                break;
            case JD:
                // The JD controller is installed again for every JD channel, before either JD
                // loader runs.
                initJdController();
                pendingChannels++;
                if (channel.getWeight() == 1) {
                    loadJdExpressAd(channel, loadIndex, sdkInfo);
                } else {
                    loadJdNativeAd(channel, loadIndex, sdkInfo);
                }
                break;
            case KUAISHOU:
                pendingChannels++;
                if (channel.getWeight() == 1) {
                    loadKsFeedAd(channel, loadIndex, sdkInfo);
                } else {
                    loadKsNativeAd(channel, loadIndex, sdkInfo);
                }
                break;
            case TOUTIAO:
                pendingChannels++;
                if (channel.getWeight() == 1) {
                    loadTouTiaoExpressAd(channel, loadIndex, sdkInfo);
                } else {
                    loadTouTiaoFeedAd(channel, loadIndex, sdkInfo);
                }
                break;
            case BAIDU:
                pendingChannels++;
                loadBaiduAd(channel, loadIndex, sdkInfo);
                break;
            case HUAWEI:
                pendingChannels++;
                loadHuaweiAd(channel, loadIndex, sdkInfo);
                break;
            case FENVEZO:
                pendingChannels++;
                loadFenvezoVideoAd(channel, loadIndex, sdkInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the JD SDK the OAID from DeviceInfo's provider each time the SDK asks for it.
     */
    private void initJdController() {
        JadYunSdk.setCustomController(new JadCustomController() {
            @Override
            public String getOaid() {
                return DeviceInfo.oaidProvider.getOaid();
            }
        });
    }

    /**
     * Loads GDT self-render ads. Filtering, the video-type check and deduplication run in
     * onADLoaded and conversion in onGdtSelfRenderLoaded, using the VideoOption built below before
     * loadData.
     */
    private void loadGdtSelfRenderAd(final DspAdChannel channel, final int loadIndex, final SdkInfo sdkInfo) {
        unifiedAd = new NativeUnifiedAD(context, channel.getSlotId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.i("GDT NativeSelfRenderAD onADLoaded");
                if (list == null || list.size() == 0) {
                    channel.reportSourceError(context, null, "Null or empty ad list", "onADLoaded: list null");
                    callbackFail(sdkInfo, "onFeedAdLoad: ads null");
                    return;
                }
                ArrayList<NativeUnifiedADData> loadList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Black words are matched against title and description; hits are reported
                    // with code "200013" and dropped.
                    boolean contains = AdUtils.containsAnyOf(list.get(i).getTitle(), list.get(i).getDesc(), channel.getBlackWords());
                    if (contains) {
                        //当前广告不适合展示，跳过
                        channel.reportSourceSuccess(context, AdEventReporter.gdtNativeAdInfo(list.get(i)), "200013");
                        continue;
                    }
                    loadList.add(list.get(i));
                }
                // For requests that are not native ads, only the first remaining ad's pattern type
                // is checked, and a 2 there fails the whole channel.
                if (!requestConfig.isNativeAd()) {
                    // 2: 视频类型广告
                    if (!loadList.isEmpty() && loadList.get(0).getAdPatternType() == 2) {
                        callbackFail(sdkInfo, "onFeedAdLoad: ads null，NativeInterstialAd does not support NATIVE_AD_MEDIA_TYPE_VIDEO type");
                        return;
                    }
                }
                // Deduplication runs after filtering, as on the express path, and only lists of 1
                // to 10 entries are checked.
                removeDuplicateGdt(loadList);
                if (loadList.isEmpty()) {
                    callbackFail(sdkInfo, "onFeedAdLoad: ads null");
                } else {
                    onGdtSelfRenderLoaded(loadList, channel, loadIndex, sdkInfo);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("GDT SelfRender onNoAD");
                channel.reportSourceError(context, adError == null ? null : String.valueOf(adError.getErrorCode()), adError != null ? adError.getErrorMsg() : null, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                callbackFail(sdkInfo, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }
        });
        int autoPlayPolicy;
        switch (videoAutoPlayPolicy) {
            case NEVER:
                autoPlayPolicy = VideoOption.AutoPlayPolicy.NEVER;
                break;
            case WIFI:
                autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;
                break;
            default:
                autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;
                break;
        }
        // Kept in a field because onGdtSelfRenderLoaded passes it to every converted response, so
        // it has to be set before loadData.
        videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(!videoVoiceOn)  //视频播放过程中是否静音
                .setAutoPlayPolicy(autoPlayPolicy)
                .setNeedProgressBar(false)//是否显示进度条
                .setEnableUserControl(false)//是否可以操作 暂停/播放
                .setEnableDetailPage(adDetailPageEnabled)//是否可以视频详情页
                .build();

        // Asks for 10 ads when loadMultiple is set, otherwise 1.
        unifiedAd.loadData(loadMultiple ? 10 : 1);
    }

    //自渲染广告（广点通）
    private void onGdtSelfRenderLoaded(List<NativeUnifiedADData> list, DspAdChannel channel, int loadIndex, SdkInfo sdkInfo) {
        // Unlike most loaders, a result where every conversion is null fails the channel instead
        // of storing an empty list.
        currentResponses = new ArrayList<>();
        if (list != null) {
            for (NativeUnifiedADData ad : list) {
                if (ad == null) {
                    continue;
                }

                // The default download confirmation listener is attached only when the config asks
                // for the dialog.
                if (requestConfig.isShowDownloadConfirmDialog()) {
                    ad.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                }

                int level = ad.getECPMLevel();
                Log.i("GDT NativeSelfRenderAd ECPM: " + level);
                NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromGdtNativeAd(context, requestConfig, ad, videoOption, channel, realPkg);
                if (customNativeAdsResponse == null) {
                    continue;
                }
                customNativeAdsResponse.setGDTDownloadConfirmDialogDismissListener(0);
                currentResponses.add(customNativeAdsResponse);
            }
        }
        if (currentResponses.isEmpty()) {
            callbackFail(sdkInfo, "onFeedAdLoad: ads null");
        } else {
            if (!merged.get()) {
                //保存该渠道的广告数据列表
                responsesByChannel.put(Integer.toString(loadIndex), currentResponses);
            }
            callbackSuccess(sdkInfo);
        }
    }

    /**
     * 头条视频类型信息流广告的播放事件上报
     */
    void setTtVideoListener(final TTFeedAd ad, final DspAdChannel channel) {
        // Only plain and vertical video ads get the listener; ads in other image modes report no
        // video events.
        if (ad != null && (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO || ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL)) {
            ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoAdComplete(TTFeedAd feedAd) {
                    AdEventReporter.reportEvent(context, channel, "VIDEO_COMPLETE", null, AdEventReporter.ttNativeAdInfo(ad));
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd feedAd) {
                    AdEventReporter.reportEvent(context, channel, "VIDEO_RESUME", null, AdEventReporter.ttNativeAdInfo(ad));
                }

                @Override
                public void onVideoAdPaused(TTFeedAd feedAd) {
                    AdEventReporter.reportEvent(context, channel, "VIDEO_PAUSE", null, AdEventReporter.ttNativeAdInfo(ad));
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd feedAd) {
                    AdEventReporter.reportEvent(context, channel, "VIDEO_START", null, AdEventReporter.ttNativeAdInfo(ad));
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    Map<String, String> args = new HashMap<>();
                    args.put("err_code", String.valueOf(errorCode));
                    // extraCode is sent under err_msg as its decimal text.
                    args.put("err_msg", String.valueOf(extraCode));
                    AdEventReporter.reportEvent(context, channel, "VIDEO_ERROR", args, AdEventReporter.ttNativeAdInfo(ad));
                }

                @Override
                public void onVideoLoad(TTFeedAd feedAd) {
                    Map<String, String> args = new HashMap<>();
                    args.put("success", AdStatus.SUCCESS);
                    AdEventReporter.reportEvent(context, channel, "VIDEO_LOAD_RESULT", args, AdEventReporter.ttNativeAdInfo(ad));
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }
            });
        }
    }

    /**
     * Completes one channel as failed. The SdkInfo's version field is overwritten with the failure
     * text, plus _超时 if the timeout already fired, and added to finishedCallbacks before the count
     * drops.
     */
    void callbackFail(SdkInfo sdkInfo, String message) {
        // A null SdkInfo only releases a count and records nothing.
        if (sdkInfo == null) {
            tryFinish(--pendingChannels);
            return;
        }
        if (timedOut.get()) {
            sdkInfo.setVersion(message + "_超时");
        } else {
            sdkInfo.setVersion(message);
        }
        finishedCallbacks.add(sdkInfo);
        // The pre-decrement passes the new count, so for example 1 becomes 0 and triggers the
        // final SDK report.
        tryFinish(--pendingChannels);
    }

    /**
     * Same bookkeeping as callbackFail, with success or success_超时 as the outcome text. A channel
     * that stored an empty list also ends here as a success.
     */
    void callbackSuccess(SdkInfo sdkInfo) {
        if (sdkInfo == null) {
            tryFinish(--pendingChannels);
            return;
        }
        if (timedOut.get()) {
            sdkInfo.setVersion("success_超时");
        } else {
            sdkInfo.setVersion("success");
        }
        finishedCallbacks.add(sdkInfo);
        tryFinish(--pendingChannels);
    }
}
