// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce): ad entry that delivers one placeholder ad.
package com.fenvezo.sdk.ecommerce;

import android.content.Context;

import com.fenvezo.sdk.ecommerce.bean.EcAdData;
import com.fenvezo.sdk.ecommerce.entity.request.ECRequestParam;
import com.fenvezo.sdk.ecommerce.listener.EcAdListener;
import com.ixvirex.mjpet.stub.AdPlaceholder;

public class EcAdSdk {
    public static void loadAd(Context context, final ECRequestParam param, final EcAdListener<EcAdData> listener) {
        AdPlaceholder.post(() -> {
            String slotId = param.getSlotId();
            if (slotId == null || slotId.isEmpty()) {
                listener.onError(40001, "empty slot id");
                return;
            }
            listener.onAdLoaded(AdPlaceholder.one(new EcAdData()));
        });
    }
}
