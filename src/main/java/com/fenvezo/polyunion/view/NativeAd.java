/*
 * Chooses and runs the ad networks for one native slot. setListener stores the host listener and
 * asks the server for the slot's config. The config answer, the error and each next-channel step
 * are posted to the main thread through one Handler. A sequential load walks the channel list with
 * nextChannel. A parallel load hands every channel to one NativeAdRequest with a single shared
 * timeout.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;
import com.fenvezo.polyunion.bean.SdkInfo;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.Log;

import java.util.ArrayList;

/**
 * Native ads of a slot. setListener fetches the slot's channels, then loads them one after
 * another (DspNativeAdLoader, the next on failure) or, when the slot says so, all at once
 * (NativeAdRequest, merged by channel order).
 */
public class NativeAd {

    /**
     * Used for a parallel load when no channel gives a positive timeout for the current network
     * type.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdRequestConfig config;
    private NativeAdsListener listener;
    private ArrayList<DspAdChannel> channels;
    /**
     * Index of the next channel to try; it is never reset, so each channel is tried at most once
     * per NativeAd.
     */
    private int nextChannel;
    /**
     * Once true, pending requestNextDsp steps return at once, so a late failure neither starts
     * another channel nor reports failure to the host.
     */
    private boolean loaded;

    public NativeAd(Context context, AdRequestConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setListener(NativeAdsListener listener) {
        this.listener = listener;
        AdUtils.requestDspInfoAsync(context, AdView.getAppId(), config.getSlotId(), config.getRealPkg(), new DspInfoBack() {
            @Override
            public void onDspInfosBack(final AdSlotConfig conf, long elapsedMs, int dspCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        channels = conf.getChannels();
                        // Parallel only with load type 1 and at least two channels; a single
                        // channel, or any other type, loads one by one. Passing null means an
                        // exhausted list reports the default message.
                        if (conf.getLoadType() == 1 && channels.size() > 1) {
                            loadAll();
                        } else {
                            requestNextDsp(null);
                        }
                    }
                });
            }

            @Override
            public void onError(final String msg, String searchId, int criteriaId, int dspCode, long elapsedMs) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAd.this.listener.onAdFailed(msg);
                    }
                });
            }
        });
    }

    NativeAdsListener getListener() {
        return listener;
    }

    NativeAdsListener getAdListener() {
        return listener;
    }

    private void loadAll() {
        boolean wifi = isWifi();
        // The shared timeout is the largest per-channel timeout for the current network. For
        // example, wifi timeouts of 1500 and 2500 give 2500, and if every timeout is 0 the 3000 ms
        // default is used.
        long timeout = 0;
        for (DspAdChannel channel : channels) {
            timeout = Math.max(timeout, wifi ? channel.getWifiTimeout() : channel.getNotWifiTimeout());
        }
        // The flag passed is whether the host asked for more than one ad.
        NativeAdRequest request = new NativeAdRequest(context, this, config, config.getRequestAdCount() > 1,
                timeout > 0 ? timeout : DEFAULT_TIMEOUT_MILLIS);
        for (int i = 0; i < channels.size(); i++) {
            DspAdChannel channel = channels.get(i);
            // i is the channel's position in the slot order. It is passed with an SdkInfo holding
            // the channel's app id, slot id, this SDK's version and the source name.
            request.loadAd(channel, i, new SdkInfo(channel.getAppId(), channel.getSlotId(), AdView.getSDKVersion(), channel.getSource().name()));
        }
        // Every channel is dispatched: the request's own count is released.
        request.callbackSuccess(null);
    }

    /**
     * The current channel gave no ad: the next one is loaded, after the caller returns.
     */
    void requestNextDsp(final String reason) {
        if (reason != null) {
            Log.i("NativeAd requestNextDsp: " + reason);
        }
        // Posting defers the step, so a loader that fails inside its own constructor returns
        // before the next loader is built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    return;
                }
                // Also reached when no config has arrived (channels is null). For example, with 3
                // channels, the fourth step lands here with nextChannel at 3.
                if (channels == null || nextChannel >= channels.size()) {
                    // Sends the given reason, or a fixed message when none was given.
                    listener.onAdFailed(reason == null ? "无可用dsp广告位" : reason);
                    return;
                }
                // The post-increment moves past this channel before its loader starts, so a
                // failure from it leads to the following channel.
                new DspNativeAdLoader(context, NativeAd.this, channels.get(nextChannel++), config);
            }
        });
    }

    void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * How each channel of a parallel load ended.
     */
    void reportSdkResults(boolean finished, ArrayList<SdkInfo> results) {
        // The results are only logged, each with the finished flag.
        for (SdkInfo info : results) {
            Log.i("sdk result: " + info.getSdkName() + " " + info.getSlotId() + " " + info.getVersion() + " finished=" + finished);
        }
    }

    /**
     * Returns false when there is no connectivity service or no active network, so the not-wifi
     * timeouts apply then.
     */
    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
