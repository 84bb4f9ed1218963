// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce): load callbacks; T is the ad type of the entry used.
package com.fenvezo.sdk.ecommerce.listener;

import java.util.List;

public interface EcAdListener<T> {
    void onAdLoaded(List<T> ads);

    void onError(int code, String message);
}
