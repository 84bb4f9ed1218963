/*
 * Loads and shows one rewarded video ad from a single ad source, chosen by the DspAdChannel's
 * source, and passes that source's callbacks on to the host AdView. load() marks the request start
 * and dispatches to one channel-specific loader, which builds that SDK's ad object and stores it
 * in that channel's field. Each loader's listeners report events through dspAdInfo and
 * AdEventReporter, call adView.setAdLoaded and the host reward listener on success, and call
 * adView.requestNextDsp on load failure so the host can try another source. isReady(), show() and
 * destroy() check the channel fields in the same fixed order and act on the first non-null one.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.DeviceInfo;
import com.fenvezo.polyunion.util.DownloadConfirmListeners;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.RewardVideoListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the request state for one DspAdChannel: the request settings, the host view, and whichever
 * channel object the load path created.
 */
class RewardVideoLoader {

  /**
   * Host view that receives every callback and is asked for the next DSP whenever this source
   * fails to load.
   */
  private AdView adView;

  private AdRequestConfig adRequestConfig;

  private DspAdChannel dspAdInfo;

  /**
   * Channel objects. Each loader sets only the field for its own source. isReady(), show() and
   * destroy() treat the first non-null field, checked from gdtRewardVideo down to huaweiRewardAd,
   * as the active channel.
   */
  private RewardVideoAD gdtRewardVideo;

  private com.fenvezo.union.AdView fenvezoAdView;

  private TTRewardVideoAd toutiaoRewardVideo;

  private KsRewardVideoAd kuaishouRewardVideo;

  private RewardVideoAd baiduRewardVideo;
  private RewardAd huaweiRewardAd;
  private Context context;
  private Handler mainHandler;

  /**
   * 当前 SDK 内部下载状态
   */
  private int appDownloadState = AdStatus.DOWNLOAD_IDLE;

  /**
   * Only stores its arguments and creates a main-looper handler. Nothing is requested until load()
   * is called.
   */
  RewardVideoLoader(Context context, AdView adView,
      AdRequestConfig adRequestConfig,
      DspAdChannel dspAdInfo, int imageAcceptedWidth, int imageAcceptedHeight,
      String requestUuid) {
    this.context = context;
    this.adView = adView;
    this.adRequestConfig = adRequestConfig;
    this.dspAdInfo = dspAdInfo;
    this.imageAcceptedWidth = imageAcceptedWidth;
    this.imageAcceptedHeight = imageAcceptedHeight;
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Set only by the BAIDU path: reset to false at load and set to true when the video download
   * succeeds. isReady() needs it together with the SDK's own readiness.
   */
  boolean videoDownloaded;

  private int imageAcceptedHeight;

  private int imageAcceptedWidth;

  /**
   * Shows only when the context is a live Activity and the RewardAd reports it is loaded.
   * Otherwise it returns silently and no callback is fired.
   */
  private void showHuaweiReward() {
    if (!(context instanceof Activity)) {
      return;
    }

    Activity activity = (Activity) context;
    if (activity.isFinishing()) {
      return;
    }
    if (huaweiRewardAd != null && huaweiRewardAd.isLoaded()) {
      huaweiRewardAd.show(activity);
    }
  }


  /**
   * Only the first non-null channel field in the order below is released. For fenvezoAdView and
   * huaweiRewardAd the SDK object is destroyed; for the others only the reference is dropped.
   */
  void destroy() {
    if (mainHandler != null) {
      // Clears every pending runnable and message on the main-looper handler before the channel
      // object is released.
      mainHandler.removeCallbacksAndMessages(null);
    }
    if (gdtRewardVideo != null) {
      gdtRewardVideo = null;
    } else if (fenvezoAdView != null) {
      fenvezoAdView.onDestroyAd();
    } else if (toutiaoRewardVideo != null) {
      toutiaoRewardVideo = null;
    } else if (kuaishouRewardVideo != null) {
      kuaishouRewardVideo = null;
    } else if (baiduRewardVideo != null) {
      baiduRewardVideo = null;
    } else if (huaweiRewardAd != null) {
      huaweiRewardAd.destroy();
    }
  }

  /**
   * Each channel is shown only after isReady() passes, so an expired or already shown GDT ad, or a
   * BAIDU ad whose video has not downloaded, is only logged.
   */
  void show() {
    if (!isReady()) {
      Log.e("RewardVideo is not OK!");
      return;
    }
    if (gdtRewardVideo != null) {
      gdtRewardVideo.showAD();
    } else if (fenvezoAdView != null) {
      fenvezoAdView.showVideoAd();
    } else if (toutiaoRewardVideo != null) {
      if (context instanceof Activity) {
        // The TOUTIAO ad can only be shown with an Activity context. With any other context
        // nothing is shown and no callback fires.
        toutiaoRewardVideo.showRewardVideoAd((Activity) context);
      }
    } else if (kuaishouRewardVideo != null) {
      // This channel needs an Activity to show too. With any other context nothing is shown.
      if (!(context instanceof Activity)) {
        return;
      }
      //竖屏模式 根据输入参数配置播放横屏视频
      KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(true).build();
      // Portrait passes null for the SDK default; any other orientation passes the landscape
      // config.
      kuaishouRewardVideo
          .showRewardVideoAd((Activity) context,
              DeviceInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? null : config);
      // For this channel the show report and the host onAdShow fire here, right after the show
      // call, rather than from an SDK callback.
      if (dspAdInfo != null) {
        dspAdInfo.reportShow(context,
            AdEventReporter.getAdInfo(kuaishouRewardVideo));
      }
      if (adView != null) {
        adView.getRewardListener().onAdShow();
      }
    } else if (baiduRewardVideo != null) {
      baiduRewardVideo.show();
    } else if (huaweiRewardAd != null) {
      showHuaweiReward();
    }
  }

  /**
   * Builds the view and listener only. The fenvezo view is expected to load on its own, and
   * readiness is read from isVideoAdOk().
   */
  private void loadFenvezoAd() {
    // Joins the channel code with an empty string to turn it into the String that API takes.
    API api = new API("" + dspAdInfo.getChannelCode(),
        dspAdInfo.getAppId(),
        dspAdInfo.getSlotId(),
        dspAdInfo.getCriteriaId(),
        dspAdInfo.getSearchId());
    fenvezoAdView = new com.fenvezo.union.AdView(context, AdSize.VideoAd,
        dspAdInfo.getAppKey(),
        dspAdInfo.getSlotGroupId(),
        api);
    // Maps portrait to 0 and anything else to 1.
    fenvezoAdView.setRewardVideoOrientation(
        DeviceInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? 0 : 1);
    // Callbacks other than onAdFailed are posted to the main thread before reaching the host
    // listener. onAdFailed calls requestNextDsp directly on the calling thread.
    fenvezoAdView.setRewardVideoListener(new RewardVideoListener() {
      @Override
      public void onAdFailed(String failedReason) {
        adView.requestNextDsp(failedReason);
      }

      @Override
      public void onAdReady() {
        // Marks the view loaded before the ready callback is posted, so a host reacting to
        // onAdReady already sees the loaded flag.
        adView.setAdLoaded(true);
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            adView.getRewardListener().onAdReady();
          }
        });
      }

      @Override
      public void onAdShow() {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            adView.getRewardListener().onAdShow();
          }
        });
      }

      @Override
      public void onAdClick(String reqId) {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            adView.getRewardListener().onAdClick(reqId);
          }
        });
      }

      @Override
      public void onPlayCompleted() {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // A completed play counts as the reward too, so onVideoComplete and onAdReward are
            // sent together in that order.
            adView.getRewardListener().onVideoComplete();
            adView.getRewardListener().onAdReward();
          }
        });
      }

      @Override
      public void onAdSkip() {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            adView.getRewardListener().onAdClose();
          }
        });
        // Skip and dismiss both close the host ad, but only a skip sends the default close report.
        dspAdInfo.reportCloseDefault(context, null);
      }

      @Override
      public void onAdDismiss() {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            adView.getRewardListener().onAdClose();
          }
        });
      }
    });
  }

  private void loadBaiduAd() {
    // Cleared at the start of every load so a ready flag from an earlier video cannot carry over
    // to this request.
    videoDownloaded = false;
    RewardVideoAd.RewardVideoAdListener baiduRewardAdListener = new RewardVideoAd.RewardVideoAdListener() {
      @Override
      public void onAdShow() {
        Log.i("BaiduSDK RewardAd onAdShow");
        dspAdInfo.reportShow(context, null);
        adView.getRewardListener().onAdShow();
      }

      @Override
      public void onAdClick() {
        Log.i("BaiduSDK RewardAd onAdClick");
        dspAdInfo.reportClickEvent(context, null);
        adView.getRewardListener().onAdClick("");
      }

      @Override
      public void onVideoDownloadSuccess() {
        Log.i("BaiduSDK RewardAd onVideoDownloadSuccess");
        // A finished download is treated as the load success here: it sets the flag isReady()
        // needs, marks the view loaded, sends onVideoCached, then onAdReady, and reports the load
        // result.
        videoDownloaded = true;
        adView.getRewardListener().onVideoCached();
        dspAdInfo.reportSourceSuccess(context, null, "");
        adView.setAdLoaded(true);
        adView.getRewardListener().onAdReady();

        Map<String, String> extras = new HashMap<>();
        extras.put("success", AdStatus.SUCCESS);// 缓存
        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_LOAD_RESULT",
            extras, null);
      }

      @Override
      public void onVideoDownloadFailed() {
        Log.i("BaiduSDK RewardAd onVideoDownloadFailed");
        dspAdInfo.reportSourceSuccess(context, null, "");
        adView.requestNextDsp("onVideoDownloadFailed");

        Map<String, String> extras = new HashMap<>();
        extras.put("success", AdStatus.FAILURE);// 失败
        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_LOAD_RESULT",
            extras, null);
      }

      @Override
      public void playCompletion() {
        Log.i("BaiduSDK RewardAd playCompletion");
        adView.getRewardListener().onVideoComplete();
        adView.getRewardListener().onAdReward();
        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_COMPLETE", null,
            null);
      }

      @Override
      public void onAdClose(float playScale) {
        Log.i("BaiduSDK RewardAd onAdClose: " + playScale);
        dspAdInfo.reportCloseDefault(context, null);
        adView.getRewardListener().onAdClose();
      }

      @Override
      public void onAdFailed(String reason) {
        // A null reason gives "onAdFailed null". Otherwise the reason is appended, e.g. "timeout"
        // becomes "onAdFailed: timeout". The raw reason is still passed on to reportSourceError.
        String errorMsg = reason == null ? "onAdFailed null" : "onAdFailed: " + reason;
        Log.i("BaiduSDK RewardAd onAdFailed: " + errorMsg);
        dspAdInfo.reportSourceError(context, null, reason, errorMsg);
        adView.requestNextDsp(errorMsg);
      }

      @Override
      public void onAdLoaded() {
        Log.i("BaiduSDK RewardVideoAd onAdLoaded: ");
        // Sends onAdReady without marking the view loaded, so the host can receive onAdReady here
        // and again from onVideoDownloadSuccess.
        adView.getRewardListener().onAdReady();
      }

      @Override
      public void onAdSkip(float playScale) {
        Log.i("BaiduSDK RewardVideoAd onSkippedAd: " + playScale);
        dspAdInfo.reportCloseDefault(context, null);
        adView.getRewardListener().onAdClose();
      }

      @Override
      public void onRewardVerify(boolean rewardVerify) {
        Log.i("BaiduSDK RewardVideoAd onRewardVerify: " + rewardVerify);
        // Only a verified reward is reported. No host onAdReward is sent from here; playCompletion
        // sends it.
        if (rewardVerify) {
          AdEventReporter.reportEvent(context, dspAdInfo, "AD_REWARD", null, null);
        }
      }
    };
    // The last argument is passed as true to the RewardVideoAd constructor. Loading starts at once
    // with load().
    baiduRewardVideo = new RewardVideoAd(context, dspAdInfo.getSlotId(),
        baiduRewardAdListener, true);
    baiduRewardVideo.load();
  }

  private void loadGdtAd() {
    RewardVideoADListener listener = new RewardVideoADListener() {
      @Override
      public void onADLoad() {
        Log.i("GDT RewardVideoAd onADLoad");
        // The view is marked loaded and the source success is reported before the null check
        // below, so both happen even if the field is not yet set.
        adView.setAdLoaded(true);

        dspAdInfo.reportSourceSuccess(context, AdEventReporter.getAdInfo(gdtRewardVideo),
            "");
        if (gdtRewardVideo == null) {
          return;
        }
        // The default confirm listener is attached only when the request asks for a download
        // confirmation dialog.
        if (adRequestConfig.isShowDownloadConfirmDialog()) {
          gdtRewardVideo.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT_LISTENER);
        }
      }

      @Override
      public void onVideoCached() {
        Log.i("GDT RewardVideoAd onVideoCached");
        adView.getRewardListener().onVideoCached();
        // For GDT, host readiness is tied to the video cache rather than to onADLoad, so onAdReady
        // follows onVideoCached.
        adView.getRewardListener().onAdReady();

        Map<String, String> extras = new HashMap<>();
        extras.put("success", AdStatus.SUCCESS);// 缓存
        AdEventReporter
            .reportEvent(context, dspAdInfo, "VIDEO_LOAD_RESULT", extras,
                AdEventReporter.getAdInfo(gdtRewardVideo));
      }

      @Override
      public void onADShow() {
        Log.i("GDT RewardVideoAd onADShow");
        AdEventReporter.reportEvent(context, dspAdInfo, "AD_PRESENT", null,
            AdEventReporter.getAdInfo(gdtRewardVideo));
      }

      @Override
      public void onADExpose() {
        Log.i("GDT RewardVideoAd onADExpose");
        dspAdInfo.reportShow(context, AdEventReporter.getAdInfo(gdtRewardVideo));
        adView.getRewardListener().onAdShow();
      }

      @Override
      public void onReward(Map<String, Object> map) {
        Log.i("GDT RewardVideoAd onReward");
        adView.getRewardListener().onAdReward();
        AdEventReporter.reportEvent(context, dspAdInfo, "AD_REWARD", null,
            AdEventReporter.getAdInfo(gdtRewardVideo));
      }

      @Override
      public void onADClick() {
        Log.i("GDT RewardVideoAd onADClick");
        dspAdInfo.reportClickEvent(context, AdEventReporter.getAdInfo(gdtRewardVideo));
        adView.getRewardListener().onAdClick("");
      }

      @Override
      public void onVideoComplete() {
        Log.i("GDT RewardVideoAd onVideoComplete");
        adView.getRewardListener().onVideoComplete();
        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_COMPLETE",
            null, AdEventReporter.getAdInfo(gdtRewardVideo));
      }

      @Override
      public void onADClose() {
        Log.i("GDT RewardVideoAd onADClose");
        dspAdInfo.reportCloseDefault(context, AdEventReporter.getAdInfo(gdtRewardVideo));
        adView.getRewardListener().onAdClose();
      }

      @Override
      public void onError(AdError adError) {
        // The code and message are concatenated with no separator, e.g. code 1 with message "x"
        // gives "onError: 1x". A null error gives "onError: null".
        String errorMsg =
            adError == null ? null : adError.getErrorCode() + adError.getErrorMsg();
        Log.i("GDT RewardVideoAd onError");
        dspAdInfo.reportSourceError(context,
            adError == null ? null : String.valueOf(adError.getErrorCode()),
            adError != null ? adError.getErrorMsg() : null, "onError: " + errorMsg);
        adView.requestNextDsp("onError: " + errorMsg);
      }
    };
    // Sound is on only when a config exists and enables video voice. A null config means muted.
    gdtRewardVideo = new RewardVideoAD(context, dspAdInfo.getSlotId(), listener,
        adRequestConfig != null && adRequestConfig.isVideoVoiceOn());
    gdtRewardVideo.loadAD();
  }

  /**
   * Without an Activity context, the next DSP is requested instead.
   */
  private void loadHuaweiAd() {
    // The HUAWEI rewarded ad needs an Activity context, so any other context fails straight over
    // to the next DSP.
    if (!(context instanceof Activity)) {
      adView.requestNextDsp(
          "HUAWEI RewareVideoAd 需要传入activity类型context参数");
      return;
    }

    // An existing RewardAd is reused across loads, but the listener is set again on every load.
    if (huaweiRewardAd == null) {
      huaweiRewardAd = new RewardAd(context, dspAdInfo.getSlotId());
    }
    huaweiRewardAd.setRewardAdListener(new RewardAdListener() {
      public void onRewarded(Reward reward) {
        Log.i("HW RewardAd onRewarded");
        AdEventReporter.reportEvent(context, dspAdInfo, "AD_REWARD", null,
            null);
        adView.getRewardListener().onAdReward();
      }

      public void onRewardAdOpened() {
        Log.i("HW RewardVideoAd onRewardAdOpened");
        dspAdInfo.reportShow(context, null);
        adView.getRewardListener().onAdShow();
      }

      public void onRewardAdStarted() {
        Log.i("HW RewardAd onRewardAdStarted");
        AdEventReporter.reportEvent(
            context, dspAdInfo, "VIDEO_START", null, null
        );
      }

      public void onRewardAdCompleted() {
        Log.i("HW RewardAd onRewardAdCompleted");
        AdEventReporter.reportEvent(
            context, dspAdInfo, "VIDEO_COMPLETE", null,
            AdEventReporter.getAdInfo(huaweiRewardAd)
        );
        adView.getRewardListener().onVideoComplete();
      }

      public void onRewardAdClosed() {
        Log.i("HW RewardVideoAd onRewardAdClosed");
        dspAdInfo.reportCloseDefault(context, null);
        adView.getRewardListener().onAdClose();
      }

      public void onRewardAdFailedToLoad(int errorCode) {
        Log.i("HW RewardVideoAd onRewardAdFailedToLoad: " + errorCode);
        dspAdInfo.reportSourceError(context, String.valueOf(errorCode), null,
            "onError: " + errorCode);
        adView.requestNextDsp("onError: " + errorCode);
      }

      public void onRewardAdLeftApp() {
        Log.i("HW RewardAd onRewardAdLeftApp");
        AdEventReporter.reportEvent(
            context, dspAdInfo, "AD_LEFT_APP", null, null
        );
      }

      public void onRewardAdLoaded() {
        Log.i("HW RewardVideoAd onRewardedLoaded");
        adView.setAdLoaded(true);
        dspAdInfo.reportSourceSuccess(context, null, "");
        adView.getRewardListener().onAdReady();

        Map<String, String> extras = new HashMap<>();
        extras.put("success", AdStatus.SUCCESS);// 缓存
        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_LOAD_RESULT",
            extras, null);
      }
    });
    // The request allows location, and the slot id is passed again to loadAd.
    AdParam adParam = new AdParam.Builder().setRequestLocation(true).build();
    huaweiRewardAd.loadAd(this.dspAdInfo.getSlotId(), adParam);
  }

  private void loadKuaishouAd() {
    // A null load manager means the SDK cannot serve, so the next DSP is requested right away.
    KsLoadManager loadManager = KsAdSDK.getLoadManager();
    if (loadManager != null) {
      // The slot id must be a decimal number. Long.parseLong throws NumberFormatException
      // otherwise, before any request is made.
      KsScene scene = new KsScene.Builder(Long.parseLong(dspAdInfo.getSlotId())).build();
      loadManager.loadRewardVideoAd(scene,
          new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
              dspAdInfo
                  .reportSourceError(context, String.valueOf(code), msg, "onError: " + code + msg);
              adView.requestNextDsp("onError: " + code + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
              // A null or empty list is reported as a source error and handled like a load
              // failure.
              if (adList == null || adList.size() == 0) {
                dspAdInfo.reportSourceError(context, null, "Null or empty ad list",
                    "onRewardVideoAdLoad adList null");
                adView.requestNextDsp("onRewardVideoAdLoad adList null");
                return;
              }

              // Only the first ad of the list is used, even if the SDK returns more.
              kuaishouRewardVideo = adList.get(0);
              if (kuaishouRewardVideo != null) {
                kuaishouRewardVideo.setRewardAdInteractionListener(
                    new KsRewardVideoAd.RewardAdInteractionListener() {
                      @Override
                      public void onAdClicked() {
                        adView.getRewardListener().onAdClick("");
                        dspAdInfo.reportClickEvent(context,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo));
                      }

                      @Override
                      public void onPageDismiss() {
                        adView.getRewardListener().onAdClose();
                        dspAdInfo.reportCloseDefault(context,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo));
                      }

                      @Override
                      public void onVideoPlayError(int code, int extra) {
                        Log.i("KsRewardVideo onVideoPlayError: " + code + "---" + extra);
                        // A playback error goes to the host as onAdFailed and does not request
                        // another DSP, because the ad has already loaded.
                        adView.getRewardListener()
                            .onAdFailed("KsRewardVideo onVideoPlayError: " + code + "---" + extra);

                        Map<String, String> extras = new HashMap<>();
                        extras.put("err_code", "" + code);
                        // The second error value from the SDK is stored under err_msg as text.
                        extras.put("err_msg", "" + extra);
                        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_ERROR",
                            extras,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo));
                      }

                      @Override
                      public void onVideoPlayEnd() {
                        Log.i("KsRewardVideo onVideoPlayEnd");
                        adView.getRewardListener().onVideoComplete();
                        AdEventReporter.reportEvent(
                            context, dspAdInfo, "VIDEO_COMPLETE", null,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo)
                        );
                      }

                      @Override
                      public void onVideoPlayStart() {
                        Log.i("KsRewardVideo onVideoPlayStart");
                        AdEventReporter.reportEvent(
                            context, dspAdInfo, "VIDEO_START", null,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo)
                        );
                      }

                      public void onVideoSkipToEnd(long playDuration) {
                        Log.i("KsRewardVideo onVideoSkipToEnd");
                        AdEventReporter.reportEvent(
                            context, dspAdInfo, "VIDEO_SKIP_TO_END", null,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo)
                        );
                      }

                      @Override
                      public void onRewardVerify() {
                        Log.i("KsRewardVideo onRewardVerify");
                        adView.getRewardListener().onAdReward();
                        AdEventReporter.reportEvent(
                            context, dspAdInfo, "AD_REWARD", null,
                            AdEventReporter.getAdInfo(kuaishouRewardVideo)
                        );
                      }
                    });

                // The listener is attached before the host hears onVideoCached and onAdReady, so
                // show-time events are not missed.
                adView.getRewardListener().onVideoCached();
                adView.getRewardListener().onAdReady();
                adView.setAdLoaded(true);
                dspAdInfo.reportSourceSuccess(context,
                    AdEventReporter.getAdInfo(kuaishouRewardVideo), "");
              } else {
                dspAdInfo.reportSourceError(context, null, "Null ad",
                    "onRewardVideoAdLoad mKsRewardVideo null");
                adView.requestNextDsp("onRewardVideoAdLoad mKsRewardVideo null");
              }
            }
          });
    } else {
      adView.requestNextDsp("KsAdSDK.getAdManager() == null");
    }
  }

  /**
   * Download type 1 asks for confirmation when the dialog is enabled. Portrait asks for vertical
   * video, anything else for horizontal.
   */
  private void loadToutiaoAd() {
    // The request asks for a single ad. Download type 1 (confirm) or 0 and button type 1 (whole
    // screen clickable) or 2 follow the request config.
    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
    AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
        .setCodeId(dspAdInfo.getSlotId())
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setDownloadType(
            adRequestConfig.isShowDownloadConfirmDialog() ? 1 : 0)
        .setSplashButtonType(adRequestConfig.isWholeScreenClickable() ? 1 : 2)
        .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)
        .setRewardName("金币") //奖励的名称
        .setRewardAmount(3)
        .setUserID("")
        .setOrientation(
            DeviceInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL)
        .setMediaExtra("");
    // A channel weight of exactly 1 adds a 500 by 500 express view size. Any other weight builds
    // the slot without it.
    AdSlot adSlot = (dspAdInfo.getWeight() == 1 ?
        adSlotBuilder.setExpressViewAcceptedSize(500, 500) : adSlotBuilder).build();
    adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
      @Override
      public void onError(int errorCode, String errorMsg) {
        Log.i("TT RewardVideo onError: " + errorCode + errorMsg);
        dspAdInfo.reportSourceError(context, String.valueOf(errorCode), errorMsg,
            "onError: " + errorCode + errorMsg);
        adView.requestNextDsp("onError: " + errorCode + errorMsg);
      }

      @Override
      public void onRewardVideoCached() {
      }

      // The ad info in this report comes from the stored field, which is set only in
      // onRewardVideoAdLoad.
      @Override
      public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
        Log.i("TT RewardVideo onRewardVideoCached");
        adView.getRewardListener().onVideoCached();

        Map<String, String> extras = new HashMap<>();
        extras.put("success", AdStatus.SUCCESS);// 缓存
        AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_LOAD_RESULT",
            extras,
            AdEventReporter.getAdInfo(toutiaoRewardVideo));
      }

      @Override
      public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
        Log.i("TT RewardVideo onRewardVideoAdLoad");
        // A null ad is handled like a load error: reported and passed on to the next DSP.
        if (ad == null) {
          dspAdInfo.reportSourceError(context, null, "Null ad",
              "onRewardVideoAdLoad ad null");
          adView.requestNextDsp("onRewardVideoAdLoad ad null");
          return;
        }
        adView.setAdLoaded(true);
        dspAdInfo.reportSourceSuccess(context, AdEventReporter.getAdInfo(ad), "");
        // Stored here so isReady() and show() see this channel. isReady() treats a stored TOUTIAO
        // ad as ready without checking the SDK.
        toutiaoRewardVideo = ad;
        ad.setShowDownLoadBar(true);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
          @Override
          public void onAdShow() {
            Log.i("TT RewardVideo onAdShow");
            dspAdInfo.reportShow(context, AdEventReporter.getAdInfo(ad));
            adView.getRewardListener().onAdShow();
          }

          @Override
          public void onAdVideoBarClick() {
            Log.i("TT RewardVideo onAdVideoBarClick");
            dspAdInfo.reportClickEvent(context, AdEventReporter.getAdInfo(ad));
            adView.getRewardListener().onAdClick("");
          }

          @Override
          public void onAdClose() {
            Log.i("TT RewardVideo onAdClose");
            dspAdInfo.reportCloseDefault(context, AdEventReporter.getAdInfo(ad));
            adView.getRewardListener().onAdClose();
          }

          @Override
          public void onVideoComplete() {
            Log.i("TT RewardVideo onVideoComplete");
            adView.getRewardListener().onVideoComplete();
            AdEventReporter.reportEvent(
                context, dspAdInfo, "VIDEO_COMPLETE", null,
                AdEventReporter.getAdInfo(ad)
            );
          }

          @Override
          public void onVideoError() {
            Log.i("TT RewardVideo onVideoError");
            adView.getRewardListener().onAdFailed("TT RewardVideo onVideoError");
            AdEventReporter.reportEvent(
                context, dspAdInfo, "VIDEO_ERROR", null,
                AdEventReporter.getAdInfo(ad)
            );
          }

          @Override
          public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                     int errorCode, String errorMsg) {
            Log.i("TT RewardVideo onRewardVerify: " + rewardVerify + "," + rewardAmount + ","
                + rewardName);
            if (rewardVerify) {
              adView.getRewardListener().onAdReward();
            }
            // AD_REWARD is reported on every verify callback, while the host gets onAdReward only
            // when rewardVerify is true.
            AdEventReporter.reportEvent(
                context, dspAdInfo, "AD_REWARD", null,
                AdEventReporter.getAdInfo(ad)
            );
          }

          @Override
          public void onSkippedVideo() {
            Log.i("TTRewardVideo Ad onSkippedVideo");
            AdEventReporter.reportEvent(context, dspAdInfo, "VIDEO_SKIP", null,
                AdEventReporter.getAdInfo(ad));
          }
        });
        // appDownloadState keeps one report per state change: repeated callbacks for the state
        // already held send nothing.
        ad.setDownloadListener(new TTAppDownloadListener() {

          @Override
          public void onIdle() {
          }

          @Override
          public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                       String appName) {
            // For example, many onDownloadActive calls during one download give a single
            // APP_DOWNLOAD_START, carrying the progress from the first call.
            if (appDownloadState != AdStatus.DOWNLOAD_ACTIVE) {
              appDownloadState = AdStatus.DOWNLOAD_ACTIVE;
              Map<String, String> extras = new HashMap<>();
              if (totalBytes > 0) {
                // Progress uses long math before the int cast, e.g. 3,000,000 of 12,000,000 bytes
                // gives 25. A total of zero or less skips the key, so the division cannot fail.
                int progress = (int) (currBytes * 100 / totalBytes);
                extras.put("app_progress", String.valueOf(progress));
              }
              extras.put("app_name", appName);
              AdEventReporter.reportEvent(context, dspAdInfo, "APP_DOWNLOAD_START",
                  extras, AdEventReporter.getAdInfo(ad));
            }
          }

          @Override
          public void onDownloadPaused(long totalBytes, long currBytes,
                                       String fileName, String appName) {
            if (appDownloadState != AdStatus.DOWNLOAD_PAUSED) {
              appDownloadState = AdStatus.DOWNLOAD_PAUSED;
              Map<String, String> extras = new HashMap<>();
              if (totalBytes > 0) {
                int progress = (int) (currBytes * 100 / totalBytes);
                extras.put("app_progress", String.valueOf(progress));
              }
              extras.put("app_name", appName);
              AdEventReporter.reportEvent(context, dspAdInfo, "APP_DOWNLOAD_PAUSE",
                  extras, AdEventReporter.getAdInfo(ad));
            }
          }

          @Override
          public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                       String appName) {
            if (appDownloadState != AdStatus.DOWNLOAD_FAILED) {
              appDownloadState = AdStatus.DOWNLOAD_FAILED;
              Map<String, String> extras = new HashMap<>();
              if (totalBytes > 0) {
                int progress = (int) (currBytes * 100 / totalBytes);
                extras.put("app_progress", String.valueOf(progress));
              }
              extras.put("app_name", appName);
              extras.put("success", AdStatus.FAILURE);
              AdEventReporter.reportEvent(context, dspAdInfo, "APP_DOWNLOAD_RESULT",
                  extras, AdEventReporter.getAdInfo(ad));
            }
          }

          @Override
          public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // A finished download reports APP_DOWNLOAD_RESULT with success, the same event name a
            // failure reports with failure.
            if (appDownloadState != AdStatus.DOWNLOAD_FINISHED) {
              appDownloadState = AdStatus.DOWNLOAD_FINISHED;
              Map<String, String> extras = new HashMap<>();
              extras.put("app_name", appName);
              extras.put("success", AdStatus.SUCCESS);
              AdEventReporter.reportEvent(context, dspAdInfo, "APP_DOWNLOAD_RESULT",
                  extras, AdEventReporter.getAdInfo(ad));
            }
          }

          @Override
          public void onInstalled(String fileName, String appName) {
            if (appDownloadState != AdStatus.DOWNLOAD_INSTALLED) {
              appDownloadState = AdStatus.DOWNLOAD_INSTALLED;
              Map<String, String> extras = new HashMap<>();
              extras.put("app_name", appName);
              AdEventReporter.reportEvent(context, dspAdInfo, "APP_INSTALL_SUCCESS",
                  extras, AdEventReporter.getAdInfo(ad));
            }
          }
        });
        // onAdReady is sent only after the interaction and download listeners are attached to the
        // ad.
        adView.getRewardListener().onAdReady();
      }
    });
  }

  /**
   * Checks only the first non-null channel field. With none set, it returns false.
   */
  boolean isReady() {
    boolean isReady = false;
    if (gdtRewardVideo != null) {
      if (!gdtRewardVideo.hasShown()) {
        // The GDT ad must have more than 1000 ms left before expiry, e.g. expiry at 50,000 ms with
        // elapsedRealtime at 49,500 leaves 500 and is not ready.
        long deltaTime = gdtRewardVideo.getExpireTimestamp() - SystemClock.elapsedRealtime();
        if (deltaTime <= 1000) {
          Log.e("GDT RewardVideo is expire");
        } else {
          return true;
        }
      }
      // Reached for an expired GDT ad as well as for one already shown. Both cases end with false.
      Log.e("RewardVideo has Shown!");
    } else if (fenvezoAdView != null) {
      return fenvezoAdView.isVideoAdOk();
    } else if (toutiaoRewardVideo != null) {
      return true;
    } else if (kuaishouRewardVideo != null) {
      return kuaishouRewardVideo.isAdEnable();
    } else if (baiduRewardVideo != null) {
      // BAIDU needs both the video download flag from onVideoDownloadSuccess and the SDK's own
      // isReady().
      return videoDownloaded && baiduRewardVideo.isReady();
    } else if (huaweiRewardAd != null) {
      return huaweiRewardAd.isLoaded();
    }

    return isReady;
  }

  void load() {
    // The request start is marked before dispatch, so a loader that fails at once is still counted
    // from this point.
    dspAdInfo.markRequestStart();
    loadFromDsp();
  }

  private void loadFromDsp() {
    switch (dspAdInfo.getSource()) {
      case GDT:
        loadGdtAd();
        break;
      case TOUTIAO:
        loadToutiaoAd();
        break;
      case KUAISHOU:
        loadKuaishouAd();
        break;
      case BAIDU:
        loadBaiduAd();
        break;
      case FENVEZO:
        loadFenvezoAd();
        break;
      case HUAWEI:
        loadHuaweiAd();
        break;
      // A source with no loader here is treated as a failed load and passed on to the next DSP.
      default:
        adView.requestNextDsp("不可用的dsp广告位");
    }
  }
}
