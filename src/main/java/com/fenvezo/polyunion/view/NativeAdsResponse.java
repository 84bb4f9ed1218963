/*
 * Wraps one network's ad object in a single type and turns that network's events into channel
 * reports and host callbacks. A factory per network type builds each response. It fixes whether
 * the ad is express, the title and brand text, and the ad-info JSON that every report carries. The
 * overloaded create methods forward to these factories, except the bean EcAdData one, which builds
 * directly. Events pass through an internal dispatcher that forwards to the host listener when one
 * is set. Typed getters return the raw ad when it is of that type, and null otherwise.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.union.NativeVideoResponse;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad of any network, in one shape for the host: an express ad brings its own view,
 * a self-rendered one its title and brand for the host's layout. The network's events reach the
 * host's NativeActionListener.
 */
public class NativeAdsResponse {

    public interface NativeActionListener {
        void onExpressRenderSuccess(View view, float width, float height);

        void onAdShow();

        void onAdClick(String info);

        void onExpressRenderFail(String reason);

        void onAdClose(String reason);

        void onExpressRenderTimeout();

        void onDownloadConfirmDialogDismissed();

        void onError(String reason);
    }

    private final Context context;
    private final DspAdChannel channel;
    private final AdSource adSource;
    /**
     * The network's own ad object, kept as Object; render and the typed getters recover it through
     * raw.
     */
    private final Object ad;
    /**
     * True for GDT express, TT express, KS feed and JD express ads. Self-rendered ads get their
     * click and show reporting from registerNativeClickableView instead.
     */
    private final boolean expressAd;
    private final String title;
    private final String brandName;
    /**
     * Passed to every channel report; null for a JD express ad.
     */
    private final JSONObject adInfo;
    /**
     * Set at creation only for GDT and JD express ads, and by render for a TT express ad; every
     * other ad keeps null.
     */
    private View expressAdView;
    /**
     * Null until setNativeActionListener is called, and null again after onDestroy.
     */
    private NativeActionListener hostListener;
    /**
     * Makes reportShow report and forward the show only once; setAdImpression can set or clear it
     * from outside.
     */
    private boolean adImpression;
    /**
     * Set when a TT render ends either way, or through setRenderCompleted or markRendered.
     */
    private boolean renderCompleted;

    /**
     * Hands each event to the host's listener, once the host has set one.
     */
    private final NativeActionListener dispatcher = new NativeActionListener() {
        @Override
        public void onExpressRenderSuccess(View view, float width, float height) {
            // Each method reads hostListener when the event arrives, so events before the host
            // sets a listener, or after onDestroy, are dropped.
            if (hostListener != null) hostListener.onExpressRenderSuccess(view, width, height);
        }

        @Override
        public void onAdShow() {
            if (hostListener != null) hostListener.onAdShow();
        }

        @Override
        public void onAdClick(String info) {
            if (hostListener != null) hostListener.onAdClick(info);
        }

        @Override
        public void onExpressRenderFail(String reason) {
            if (hostListener != null) hostListener.onExpressRenderFail(reason);
        }

        @Override
        public void onAdClose(String reason) {
            if (hostListener != null) hostListener.onAdClose(reason);
        }

        @Override
        public void onExpressRenderTimeout() {
            if (hostListener != null) hostListener.onExpressRenderTimeout();
        }

        @Override
        public void onDownloadConfirmDialogDismissed() {
            if (hostListener != null) hostListener.onDownloadConfirmDialogDismissed();
        }

        @Override
        public void onError(String reason) {
            if (hostListener != null) hostListener.onError(reason);
        }
    };

    /**
     * adSource is read from the channel once, here, so channel must not be null.
     */
    private NativeAdsResponse(Context context, DspAdChannel channel, Object ad, boolean expressAd,
                              String title, String brandName, JSONObject adInfo) {
        this.context = context;
        this.channel = channel;
        this.adSource = channel.getSource();
        this.ad = ad;
        this.expressAd = expressAd;
        this.title = title;
        this.brandName = brandName;
        this.adInfo = adInfo;
    }

    /**
     * The TT feed ad's description fills the brand field.
     */
    public static NativeAdsResponse fromTTFeedAd(Context context, TTFeedAd ad, DspAdChannel ch, String pkg) {
        return new NativeAdsResponse(context, ch, ad, false, ad.getTitle(), ad.getDescription(), AdEventReporter.ttNativeAdInfo(ad));
    }

    /**
     * No title or brand is taken from this video ad; both stay empty.
     */
    public static NativeAdsResponse fromFenvezoVideoAd(Context context, NativeVideoResponse ad, DspAdChannel ch, String pkg) {
        return new NativeAdsResponse(context, ch, ad, false, "", "", AdEventReporter.fenvezoAdInfo(ad));
    }

    public static NativeAdsResponse fromHuaweiAd(Context context, com.huawei.hms.ads.nativead.NativeAd ad, DspAdChannel ch, String pkg) {
        // Huawei's description fills the brand field.
        return new NativeAdsResponse(context, ch, ad, false, ad.getTitle(), ad.getDescription(), AdEventReporter.huaweiAdInfo(ad));
    }

    public static NativeAdsResponse fromBaiduAd(Context context, NativeResponse ad, DspAdChannel ch, String pkg, AdRequestConfig config) {
        // Baidu's desc fills the brand field.
        return new NativeAdsResponse(context, ch, ad, false, ad.getTitle(), ad.getDesc(), AdEventReporter.baiduAdInfo(ad));
    }

    public static NativeAdsResponse fromEcAd(Context context, com.fenvezo.sdk.ecommerce.data.EcAdData ad, DspAdChannel ch, String pkg) {
        // The EC ad gets empty title and brand; its info comes from ecAdInfo.
        return new NativeAdsResponse(context, ch, ad, false, "", "", AdEventReporter.ecAdInfo(ad));
    }

    public static NativeAdsResponse fromGdtNativeAd(Context context, AdRequestConfig config, NativeUnifiedADData ad, VideoOption option, DspAdChannel ch, String pkg) {
        // Self-rendered GDT ad: title and desc come from the unified data.
        return new NativeAdsResponse(context, ch, ad, false, ad.getTitle(), ad.getDesc(), AdEventReporter.gdtNativeAdInfo(ad));
    }

    public static NativeAdsResponse fromGdtExpressAd(Context context, AdRequestConfig config, NativeExpressADView ad, DspAdChannel ch, String pkg) {
        // The GDT express ad is itself a View, so it also becomes the express view; its title
        // comes from the bound data.
        NativeAdsResponse response = new NativeAdsResponse(context, ch, ad, true, ad.getBoundData().getTitle(), "", AdEventReporter.gdtExpressAdInfo(ad));
        response.expressAdView = ad;
        return response;
    }

    public static NativeAdsResponse fromTTExpressAd(Context context, TTNativeExpressAd ad, DspAdChannel ch, String pkg) {
        // Starts with no view; render creates one.
        return new NativeAdsResponse(context, ch, ad, true, "", "", AdEventReporter.ttExpressAdInfo(ad));
    }

    public static NativeAdsResponse fromKsNativeAd(Context context, KsNativeAd ad, KsAdVideoPlayConfig config, DspAdChannel ch, String pkg) {
        // The KS ad's description becomes the title and its app name becomes the brand.
        return new NativeAdsResponse(context, ch, ad, false, ad.getAdDescription(), ad.getAppName(), AdEventReporter.ksNativeAdInfo(ad));
    }

    public static NativeAdsResponse fromKsFeedAd(Context context, KsFeedAd ad, DspAdChannel ch, String pkg) {
        // Marked express, yet expressAdView stays null, because no view is taken from the KsFeedAd
        // here.
        return new NativeAdsResponse(context, ch, ad, true, "", "", AdEventReporter.ksFeedAdInfo(ad));
    }

    public static NativeAdsResponse fromJdExpressAd(Context context, JadFeed ad, View view, DspAdChannel ch, String pkg) {
        // The JD view arrives as its own argument; no ad info is built, so reports for this ad
        // carry null.
        NativeAdsResponse response = new NativeAdsResponse(context, ch, ad, true, "", "", null);
        response.expressAdView = view;
        return response;
    }

    public static NativeAdsResponse fromJdNativeAd(Context context, JadNativeAd ad, JadMaterialData data, DspAdChannel ch, String pkg) {
        // The info is built from the material data, not from the ad.
        return new NativeAdsResponse(context, ch, ad, false, "", "", AdEventReporter.toJson(data));
    }

    /**
     * Each create overload is picked by the static type of the ad argument and does what its
     * matching factory does.
     */
    public static NativeAdsResponse create(Context context, TTFeedAd ad, DspAdChannel ch, String pkg) {
        return fromTTFeedAd(context, ad, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, NativeVideoResponse ad, DspAdChannel ch, String pkg) {
        return fromFenvezoVideoAd(context, ad, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, com.huawei.hms.ads.nativead.NativeAd ad, DspAdChannel ch, String pkg) {
        return fromHuaweiAd(context, ad, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, NativeResponse ad, DspAdChannel ch, String pkg, AdRequestConfig config) {
        return fromBaiduAd(context, ad, ch, pkg, config);
    }

    public static NativeAdsResponse create(Context context, com.fenvezo.sdk.ecommerce.bean.EcAdData ad, DspAdChannel ch, String pkg) {
        // fromEcAd takes the data EcAdData, not this bean type, so this overload builds the
        // response itself, with info from toJson.
        return new NativeAdsResponse(context, ch, ad, false, "", "", AdEventReporter.toJson(ad));
    }

    public static NativeAdsResponse create(Context context, AdRequestConfig config, NativeUnifiedADData ad, VideoOption option, DspAdChannel ch, String pkg) {
        return fromGdtNativeAd(context, config, ad, option, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, AdRequestConfig config, NativeExpressADView ad, DspAdChannel ch, String pkg) {
        return fromGdtExpressAd(context, config, ad, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, TTNativeExpressAd ad, DspAdChannel ch, String pkg) {
        return fromTTExpressAd(context, ad, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, KsNativeAd ad, KsAdVideoPlayConfig config, DspAdChannel ch, String pkg) {
        return fromKsNativeAd(context, ad, config, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, KsFeedAd ad, DspAdChannel ch, String pkg) {
        return fromKsFeedAd(context, ad, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, JadFeed ad, View view, DspAdChannel ch, String pkg) {
        return fromJdExpressAd(context, ad, view, ch, pkg);
    }

    public static NativeAdsResponse create(Context context, JadNativeAd ad, JadMaterialData data, DspAdChannel ch, String pkg) {
        return fromJdNativeAd(context, ad, data, ch, pkg);
    }

    /**
     * Renders a TT express ad, whose view exists only from here on; its events are reported and
     * handed to the host. The other networks render while they load.
     */
    public void render() {
        // Any ad that is not a TT express ad returns here with nothing done.
        final TTNativeExpressAd tt = getTTExpressResponse();
        if (tt == null) {
            return;
        }
        // Set before tt.render so any callback the render raises already finds it.
        tt.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Each TT click is reported and forwarded; unlike the show, clicks have no
                // once-only guard.
                channel.reportClickEvent(context, adInfo);
                dispatcher.onAdClick("");
            }

            @Override
            public void onAdShow(View view, int type) {
                // Goes through reportShow, so repeated TT show events report once.
                reportShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                renderCompleted = true;
                dispatcher.onExpressRenderFail(msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                renderCompleted = true;
                dispatcher.onExpressRenderSuccess(view, width, height);
            }
        });
        tt.render();
        // Read after render; until then getExpressAdView returns null for a TT ad.
        expressAdView = tt.getExpressAdView();
    }

    private void reportShow() {
        // Reports the impression and tells the host once, until setAdImpression(false) clears the
        // flag.
        if (!adImpression) {
            adImpression = true;
            channel.reportShow(context, adInfo);
            dispatcher.onAdShow();
        }
    }

    public void setNativeActionListener(NativeActionListener listener) {
        hostListener = listener;
    }

    /**
     * The host's view of a self-rendered ad: shown now, and a tap on it is the ad's click.
     */
    public void registerNativeClickableView(ViewGroup view) {
        // An express ad gets neither a click listener nor a show report from here.
        if (expressAd) {
            return;
        }
        // Replaces any click listener the view already had; every tap reports a click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel.reportClickEvent(context, adInfo);
                dispatcher.onAdClick("");
            }
        });
        // Registering the view counts as the impression, guarded by adImpression.
        reportShow();
    }

    /**
     * A TT express ad closes through the dislike choice.
     */
    public void setTTDefaultDislikeDialog() {
        TTNativeExpressAd tt = getTTExpressResponse();
        // The dislike dialog needs an Activity context; without one, or for an ad that is not a TT
        // express ad, nothing is set.
        if (tt == null || !(context instanceof Activity)) {
            return;
        }
        tt.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The chosen reason is reported with the ad info and passed to onAdClose;
                // cancelling or showing the dialog sends nothing.
                channel.reportCloseDislike(context, adInfo, value);
                dispatcher.onAdClose(value);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * The host's page came back; none of these networks' native ads pauses meanwhile.
     */
    public void onResume() {
    }

    public void onDestroy() {
        // Only a TT express ad is destroyed here. Clearing hostListener stops later events at the
        // dispatcher.
        TTNativeExpressAd tt = getTTExpressResponse();
        if (tt != null) {
            tt.destroy();
        }
        hostListener = null;
    }

    public NativeActionListener getInteractionListener() {
        // Returns the dispatcher, not the host listener, so a call on it is forwarded to the host
        // if one is set.
        return dispatcher;
    }

    public NativeActionListener getAdListener() {
        return dispatcher;
    }

    public boolean isAdImpression() {
        return adImpression;
    }

    public void setAdImpression(boolean adImpression) {
        // Clearing the flag lets reportShow report the show again.
        this.adImpression = adImpression;
    }

    public void setRenderCompleted(boolean renderCompleted) {
        this.renderCompleted = renderCompleted;
    }

    public void markRendered(boolean rendered) {
        setRenderCompleted(rendered);
    }

    /**
     * Would hand the dismissal of a GDT ad's download confirmation (1 express, 0 self-rendered)
     * to the host; the GDT stand-in's confirmation has no such event.
     */
    public void setGDTDownloadConfirmDialogDismissListener(int type) {
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public View getVideoView() {
        // No video view is produced for any ad here.
        return null;
    }

    public DspAdChannel getCurrentChannel() {
        return channel;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public String getTitle() {
        return title;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<String> getImageUrls() {
        // Returns a new empty list on every call.
        return new ArrayList<>();
    }

    /**
     * 2 for a video ad; the networks here deliver image ads.
     */
    public int getSelfRenderAdMediaType() {
        return 1;
    }

    private <T> T raw(Class<T> type) {
        // Returns the ad cast to type when it is an instance of it, else null; for example,
        // getGdtResponse on a KS ad gives null.
        return type.isInstance(ad) ? type.cast(ad) : null;
    }

    public NativeExpressADView getGdtResponse() {
        return raw(NativeExpressADView.class);
    }

    public NativeUnifiedADData getGDTSelfRenderAdResponse() {
        return raw(NativeUnifiedADData.class);
    }

    public TTNativeExpressAd getTTExpressResponse() {
        return raw(TTNativeExpressAd.class);
    }

    public TTNativeAd getTTResponse() {
        return raw(TTNativeAd.class);
    }

    public NativeVideoResponse getFenveZoResponse() {
        return raw(NativeVideoResponse.class);
    }

    public com.huawei.hms.ads.nativead.NativeAd getHWNativeAdResponse() {
        return raw(com.huawei.hms.ads.nativead.NativeAd.class);
    }

    public NativeResponse getBaiduResponse() {
        return raw(NativeResponse.class);
    }

    public com.fenvezo.sdk.ecommerce.data.EcAdData getEcNativeResponse() {
        return raw(com.fenvezo.sdk.ecommerce.data.EcAdData.class);
    }

    public KsFeedAd getKsResponse() {
        return raw(KsFeedAd.class);
    }

    public KsNativeAd getKsSelfRenderResponse() {
        return raw(KsNativeAd.class);
    }
}
