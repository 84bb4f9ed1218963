// Stand-in for the GDT ad SDK (com.qq.e): self-render ad loader; a load delivers one placeholder ad's data.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final String slotId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String slotId, NativeADUnifiedListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            listener.onADLoaded(AdPlaceholder.one(new NativeUnifiedADData(slotId)));
        });
    }
}
