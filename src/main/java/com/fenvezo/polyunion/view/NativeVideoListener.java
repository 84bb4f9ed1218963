/*
 * Receives Fenvezo video results for one channel. On success it converts each result into a
 * response list kept in its own field and hands storing and counting to a NativeVideoReadyTask on
 * the main thread. Failures and empty results fail the channel directly on the calling thread.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.bean.SdkInfo;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.union.NativeVideoAdListener;
import com.fenvezo.union.NativeVideoResponse;

import java.util.ArrayList;

/**
 * The index field is the key NativeVideoReadyTask stores the converted list under.
 */
class NativeVideoListener implements NativeVideoAdListener {
    final NativeAdRequest owner;
    final SdkInfo sdkInfo;
    final DspAdChannel channel;
    final int index;
    ArrayList<NativeAdsResponse> responses;

    NativeVideoListener(NativeAdRequest owner, SdkInfo sdkInfo, DspAdChannel channel, int channelIndex) {
        this.owner = owner;
        this.sdkInfo = sdkInfo;
        this.channel = channel;
        this.index = channelIndex;
    }

    @Override
    public void onAdReady(ArrayList<NativeVideoResponse> adsResponses) {
        // Null or empty results fail the channel straight away, without the main-thread hop used
        // on success.
        if (adsResponses == null || adsResponses.size() == 0) {
            owner.callbackFail(sdkInfo, "onError: Null or empty ad list");
            return;
        }
        // The list is built on the calling thread, in this channel's own field, and stored only by
        // NativeVideoReadyTask on the main thread. A list that converts to nothing still counts as
        // success.
        responses = new ArrayList<>();
        for (int i = 0; i < adsResponses.size(); i++) {
            NativeVideoResponse response = adsResponses.get(i);
            NativeAdsResponse customNativeAdsResponse = NativeAdsResponse.fromFenvezoVideoAd(owner.context, response, channel, owner.realPkg);
            if (customNativeAdsResponse != null) {
                responses.add(customNativeAdsResponse);
            }
        }
        ThreadUtils.runOnMainThread(new NativeVideoReadyTask(this));
    }

    @Override
    public void onAdFailed(String reason) {
        // The reason is passed on with an onError: prefix; no source error is reported for this
        // channel here.
        owner.callbackFail(sdkInfo, "onError: " + reason);
    }
}
