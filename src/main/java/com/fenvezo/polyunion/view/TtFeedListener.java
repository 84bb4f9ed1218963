/*
 * Does no work on the SDK's callback thread: an error becomes a TtErrorTask and a result a
 * TtLoadTask, both posted to the owner's main handler, where reporting, storing and counting then
 * happen in posting order.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.bean.SdkInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

/**
 * 头条信息流回调
 */
class TtFeedListener implements TTAdNative.FeedAdListener {
    final NativeAdRequest owner;
    final SdkInfo sdkInfo;
    /**
     * Channel index that TtLoadTask uses as the storage key.
     */
    final int index;
    final DspAdChannel channel;

    TtFeedListener(NativeAdRequest owner, DspAdChannel channel, SdkInfo sdkInfo, int channelIndex) {
        this.owner = owner;
        this.channel = channel;
        this.sdkInfo = sdkInfo;
        this.index = channelIndex;
    }

    @Override
    public void onError(int code, String message) {
        owner.mainHandler.post(new TtErrorTask(this, code, message));
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        owner.mainHandler.post(new TtLoadTask(this, ads));
    }

}
