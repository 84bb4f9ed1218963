// Stand-in for the union ad SDK (com.fenvezo.union): callbacks of a NativeVideoAd.
package com.fenvezo.union;

import java.util.ArrayList;

public interface NativeVideoAdListener {
    void onAdReady(ArrayList<NativeVideoResponse> ads);

    void onAdFailed(String reason);
}
