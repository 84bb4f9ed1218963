/*
 * report builds one JSON body per event from the channel's identifiers, the SDK version, a
 * timestamp, optional extra fields and the ad's material. It then posts that body to the event URL
 * on a background thread, so callers return at once. getAdInfo reduces a network ad object to its
 * class name, title and description. reportEvent and the many named info methods below forward
 * unchanged to report and getAdInfo. A failed send is only logged and is not retried here.
 */
package com.fenvezo.polyunion.util;

import android.content.Context;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.view.AdView;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each ad event (shows, clicks, closes, video and download progress) of a channel to the
 * ad server, with the ad's material where the network gives it.
 */
public class AdEventReporter {

    /**
     * The parameters are final because the anonymous Runnable reads them. Nothing is sent on the
     * calling thread.
     */
    public static void report(final Context context, final DspAdChannel channel, final String event,
                              final Map<String, String> ext, final JSONObject adInfo) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null ext becomes an empty object. A null adInfo becomes JSONObject.NULL so
                    // that the "ad" key is still present. The channel's getRealPkg value goes out
                    // under "sessionid".
                    JSONObject body = new JSONObject()
                            .put("event", event)
                            .put("source", channel.getSource().name())
                            .put("channel", channel.getChannelCode())
                            .put("appid", channel.getAppId())
                            .put("slotid", channel.getSlotId())
                            .put("appkey", channel.getAppKey())
                            .put("slotgroupid", channel.getSlotGroupId())
                            .put("searchid", channel.getSearchId())
                            .put("sessionid", channel.getRealPkg())
                            .put("sdk_ver", AdView.getSDKVersion())
                            .put("ts", System.currentTimeMillis())
                            .put("ext", ext == null ? new JSONObject() : new JSONObject(ext))
                            .put("ad", adInfo == null ? JSONObject.NULL : adInfo);
                    // The URL comes from ApiUrls, so the mjpet.server property redirects events
                    // too. The body is sent as UTF-8 JSON.
                    Request request = new Request.Builder().url(ApiUrls.getEventUrl())
                            .addHeader("User-Agent", AdUtils.getUserAgent(context))
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                            .build();
                    // execute blocks, which is why this runs in the background. The response is
                    // closed to give back its connection.
                    Response response = HttpClientHolder.getClient().newCall(request).execute();
                    // Only the HTTP status is logged; a non-2xx status follows the same path as
                    // success.
                    Log.i("[" + event + "] " + response.code());
                    response.close();
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        });
    }

    public static void reportEvent(Context context, DspAdChannel channel, String event,
                                   Map<String, String> ext, JSONObject adInfo) {
        report(context, channel, event, ext, adInfo);
    }

    /**
     * The ad's network type, title and description, or null without an ad.
     */
    public static JSONObject getAdInfo(Object ad) {
        // A null ad gives null, which dedupe treats as "keep".
        if (ad == null) {
            return null;
        }
        String title = null;
        String desc = null;
        // The first matching type wins. An object of none of these types still gets a "type" but
        // no title or desc.
        if (ad instanceof TTNativeAd) {
            title = ((TTNativeAd) ad).getTitle();
            desc = ((TTNativeAd) ad).getDescription();
        } else if (ad instanceof NativeUnifiedADData) {
            title = ((NativeUnifiedADData) ad).getTitle();
            desc = ((NativeUnifiedADData) ad).getDesc();
        } else if (ad instanceof NativeExpressADView) {
            title = ((NativeExpressADView) ad).getBoundData().getTitle();
            desc = ((NativeExpressADView) ad).getBoundData().getDesc();
        } else if (ad instanceof NativeResponse) {
            title = ((NativeResponse) ad).getTitle();
            desc = ((NativeResponse) ad).getDesc();
        } else if (ad instanceof com.huawei.hms.ads.nativead.NativeAd) {
            title = ((com.huawei.hms.ads.nativead.NativeAd) ad).getTitle();
            desc = ((com.huawei.hms.ads.nativead.NativeAd) ad).getDescription();
        } else if (ad instanceof KsNativeAd) {
            // For Kuaishou ads the app name stands in as the title.
            title = ((KsNativeAd) ad).getAppName();
            desc = ((KsNativeAd) ad).getAdDescription();
        }
        try {
            // putOpt skips null values, so a missing title leaves no "title" key; dedupe relies on
            // that to keep such ads. Any exception here gives null.
            return new JSONObject().put("type", ad.getClass().getSimpleName()).putOpt("title", title).putOpt("desc", desc);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This and every alias below return getAdInfo's result whatever the network, so they all give
     * the same shape.
     */
    public static JSONObject toJson(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject toJsonMaterial(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject getAdExtra(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject getGdtAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject getKsAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject getTtAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject ttNativeAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject ttExpressAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject huaweiAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject gdtExpressAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject gdtNativeAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject fenvezoAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject baiduAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject ecAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject ksFeedAdInfo(Object ad) {
        return getAdInfo(ad);
    }

    public static JSONObject ksNativeAdInfo(Object ad) {
        return getAdInfo(ad);
    }
}
