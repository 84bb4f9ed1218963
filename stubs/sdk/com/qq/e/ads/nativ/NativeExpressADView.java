// Stand-in for the GDT ad SDK (com.qq.e): an express ad view, a solid placeholder with a close child.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final String slotId;

    NativeExpressADView(Context context, String slotId, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.slotId = slotId;
        AdPlaceholder.dress(this, 0xFF2E7D32, "GDT ad " + slotId, 200, () -> listener.onADExposure(this),
                () -> listener.onADClicked(this), "关闭", () -> listener.onADClosed(this));
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return "GDT ad " + slotId;
            }

            @Override
            public String getDesc() {
                return "GDT placeholder ad for slot " + slotId;
            }

            // This is always 0 here, while the SDK returns the loaded ad's price level.
            @Override
            public int getECPMLevel() {
                return 0;
            }

            @Override
            public boolean equalsAdData(AdData other) {
                return other != null && getTitle().equals(other.getTitle()) && getDesc().equals(other.getDesc());
            }
        };
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
