/*
 * Main-thread half of a TT feed success. It drops ads whose title or description hits a channel
 * black word, reporting each with code "200013", and fails the channel if none are left. Otherwise
 * it attaches video event reporting and converts each ad. It then stores the owner's shared list
 * under the channel index and counts the channel as successful.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;

import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

class TtLoadTask implements Runnable {
    final TtFeedListener listener;
    final List<TTFeedAd> ads;

    TtLoadTask(TtFeedListener listener, List<TTFeedAd> ads) {
        this.listener = listener;
        this.ads = ads;
    }

    @Override
    public void run() {
        if (ads == null || ads.isEmpty()) {
            listener.channel.reportSourceError(listener.owner.context, null, "Null or empty ad list", "onFeedAdLoad: ads null");
            listener.owner.callbackFail(listener.sdkInfo, "onFeedAdLoad: ads null");
            return;
        }
        ArrayList<TTFeedAd> loadList = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            boolean contains = AdUtils.containsAnyOf(ads.get(i).getTitle(), ads.get(i).getDescription(), listener.channel.getBlackWords());
            if (contains) {
                //当前广告不适合展示，跳过
                listener.channel.reportSourceSuccess(listener.owner.context, AdEventReporter.ttNativeAdInfo(ads.get(i)), "200013");
                continue;
            }
            loadList.add(ads.get(i));
        }

        if (loadList.isEmpty()) {
            listener.owner.callbackFail(listener.sdkInfo, "onFeedAdLoad: ads null");
            return;
        }
        // Written on the main thread by this task, replacing the owner's list before filling it.
        listener.owner.currentResponses = new ArrayList<>();
        for (int i = 0; i < loadList.size(); i++) {
            TTFeedAd ad = loadList.get(i);
            if (ad != null) {
                listener.owner.setTtVideoListener(ad, listener.channel);

                // Conversion gets the application context, while download-type ads get the owner's
                // context only when it is an Activity.
                Context applicationContext = listener.owner.context.getApplicationContext();
                NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromTTFeedAd(applicationContext, ad, listener.channel, listener.owner.realPkg);
                if (customNativeAdsResponse != null) {
                    // 4: 下载类广告
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && listener.owner.context instanceof Activity) {
                        ad.setActivityForDownloadApp((Activity) listener.owner.context);
                    }
                    listener.owner.currentResponses.add(customNativeAdsResponse);
                }

            }
        }

        // A list where every conversion was null is still stored empty and counted as success.
        if (!listener.owner.merged.get()) {
            //保存该渠道的广告数据列表
            listener.owner.responsesByChannel.put(Integer.toString(listener.index), listener.owner.currentResponses);
        }
        listener.owner.callbackSuccess(listener.sdkInfo);
    }
}
