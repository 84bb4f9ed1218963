/*
 * Two paths filter a list of ads in one ordered pass, keeping an ad when a HashSet first accepts
 * its key, so the survivors keep their input order. removeDuplicates works on the module's
 * NativeAdsResponse wrappers, keyed by source, title and brand name. The per-network methods all
 * hand their raw network ads to dedupe, whose key is the JSON that AdEventReporter.getAdInfo
 * builds from each ad.
 */
package com.fenvezo.polyunion.util;

import android.content.Context;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drops the ads of a list that repeat an earlier one of the same list (same network, title and
 * description), keeping the first. Ads without a title are all kept.
 */
public class AdDeduplicator {

    /**
     * Express ads and ads with a blank title always pass. Any other ad passes only when its key of
     * getAdSource, title and brand name joined by "|" is new. For example, two ads with source S,
     * title "A" and brand "B" both give "S|A|B", so only the first is kept.
     */
    public static ArrayList<NativeAdsResponse> removeDuplicates(ArrayList<NativeAdsResponse> ads, Context context) {
        ArrayList<NativeAdsResponse> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (NativeAdsResponse ad : ads) {
            // Because || short-circuits, seen.add runs only for titled non-express ads, so express
            // or untitled ads never take up a key.
            if (ad.isExpressAd() || AdUtils.isBlank(ad.getTitle()) || seen.add(ad.getAdSource() + "|" + ad.getTitle() + "|" + ad.getBrandName())) {
                out.add(ad);
            }
        }
        return out;
    }

    /**
     * The key is the whole getAdInfo string, which includes the ad's simple class name, so ads of
     * different network types never collide. A null info, or one without "title" (putOpt leaves
     * out a null title), is always kept. Two NativeUnifiedADData ads with title "A" and desc "B"
     * give the same string, so the second is dropped.
     */
    private static <T> List<T> dedupe(List<T> ads) {
        List<T> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (T ad : ads) {
            JSONObject info = AdEventReporter.getAdInfo(ad);
            if (info == null || !info.has("title") || seen.add(info.toString())) {
                out.add(ad);
            }
        }
        return out;
    }

    /**
     * Each network-specific entry point below returns dedupe's result, so one key rule serves
     * every network.
     */
    public static List<TTFeedAd> removeDuplicatesTtFeed(List<TTFeedAd> ads, DspAdChannel channel, Context context) {
        return dedupe(ads);
    }

    public static List<NativeUnifiedADData> removeDuplicatesGdtSelfRender(List<NativeUnifiedADData> ads, DspAdChannel channel, Context context) {
        return dedupe(ads);
    }

    public static List<NativeResponse> removeDuplicatesBaidu(List<NativeResponse> ads, DspAdChannel channel, Context context) {
        return dedupe(ads);
    }

    public static List<NativeExpressADView> removeDuplicatesGdtExpress(List<NativeExpressADView> ads, DspAdChannel channel, Context context) {
        return dedupe(ads);
    }

    public static List<TTNativeExpressAd> removeDuplicatesTtExpress(List<TTNativeExpressAd> ads, DspAdChannel channel, Context context) {
        return dedupe(ads);
    }

    public static List<KsNativeAd> removeDuplicatesKs(List<KsNativeAd> ads, DspAdChannel channel, Context context) {
        return dedupe(ads);
    }
}
