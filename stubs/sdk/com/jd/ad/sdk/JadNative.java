// Stand-in for the JD ad SDK (com.jd.ad.sdk): self-render ad loader; a load delivers one ad with one material.
package com.jd.ad.sdk;

import android.app.Activity;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

import java.util.List;

public final class JadNative {
    private static final JadNative INSTANCE = new JadNative();

    private JadNative() {
    }

    public static JadNative getInstance() {
        return INSTANCE;
    }

    public void loadFeedAd(Activity activity, final JadNativeSlot slot, final JadNativeAdCallback callback) {
        AdPlaceholder.post(() -> {
            String id = slot == null ? null : slot.getPlacementId();
            if (id == null || id.isEmpty()) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(40001, "empty placement id"));
                return;
            }
            final List<JadMaterialData> data = AdPlaceholder.one(new JadMaterialData() {
            });
            callback.nativeAdDidLoad(() -> data);
        });
    }
}
