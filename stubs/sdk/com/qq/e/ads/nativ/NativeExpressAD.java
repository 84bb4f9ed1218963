// Stand-in for the GDT ad SDK (com.qq.e): express ad loader; a load delivers one placeholder view, then its render success.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String slotId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String slotId, NativeExpressADListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            NativeExpressADView view = new NativeExpressADView(context, slotId, listener);
            listener.onADLoaded(AdPlaceholder.one(view));
            // Render success follows loading at once here, while the SDK reports it only after the
            // app calls render() on the view, which this stub lacks.
            listener.onRenderSuccess(view);
        });
    }
}
