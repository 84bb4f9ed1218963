// Stand-in for the GDT ad SDK (com.qq.e): self-render ad loader; a load delivers one placeholder ad's data.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String slotId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String slotId, NativeADUnifiedListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            ads.add(new NativeUnifiedADData(slotId));
            listener.onADLoaded(ads);
        });
    }
}
