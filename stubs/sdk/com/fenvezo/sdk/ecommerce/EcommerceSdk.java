// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce): feed ad entry that delivers one placeholder ad.
package com.fenvezo.sdk.ecommerce;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.sdk.ecommerce.data.EcAdData;
import com.fenvezo.sdk.ecommerce.listener.EcAdListener;
import com.fenvezo.sdk.ecommerce.request.EcAdRequest;

import java.util.ArrayList;
import java.util.List;

public class EcommerceSdk {
    public static void loadFeedAd(Context context, final EcAdRequest request, final EcAdListener<EcAdData> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String slotId = request.getSlotId();
            if (slotId == null || slotId.isEmpty()) {
                listener.onError(40001, "empty slot id");
                return;
            }
            List<EcAdData> ads = new ArrayList<>();
            ads.add(new EcAdData());
            listener.onAdLoaded(ads);
        });
    }
}
