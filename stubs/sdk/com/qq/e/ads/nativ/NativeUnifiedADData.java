// Stand-in for the GDT ad SDK (com.qq.e): a self-render ad's data (placeholder text, image pattern, no video).
package com.qq.e.ads.nativ;

import com.qq.e.comm.DownloadConfirmListener;

public class NativeUnifiedADData {
    private final String slotId;

    NativeUnifiedADData(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "GDT ad " + slotId;
    }

    public String getDesc() {
        return "GDT placeholder ad for slot " + slotId;
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getECPMLevel() {
        return 0;
    }

    public boolean equalsAdData(NativeUnifiedADData other) {
        return other != null && getTitle().equals(other.getTitle()) && getDesc().equals(other.getDesc());
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
