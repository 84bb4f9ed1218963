/*
 * Receives the native ads one request loaded, or why none loaded.
 */
package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;

public interface NativeAdsListener {

    void onAdReady(ArrayList<NativeAdsResponse> ads);

    void onAdFailed(String reason);
}
