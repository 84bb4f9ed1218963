// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce): feed ad entry that delivers one placeholder ad.
package com.fenvezo.sdk.ecommerce;

import android.content.Context;

import com.fenvezo.sdk.ecommerce.data.EcAdData;
import com.fenvezo.sdk.ecommerce.listener.EcAdListener;
import com.fenvezo.sdk.ecommerce.request.EcAdRequest;
import com.ixvirex.mjpet.stub.AdPlaceholder;

public class EcommerceSdk {
    public static void loadFeedAd(Context context, final EcAdRequest request, final EcAdListener<EcAdData> listener) {
        AdPlaceholder.post(() -> {
            String slotId = request.getSlotId();
            if (slotId == null || slotId.isEmpty()) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onAdLoaded(AdPlaceholder.one(new EcAdData()));
        });
    }
}
