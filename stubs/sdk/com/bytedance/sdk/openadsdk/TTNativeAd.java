// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a self-render ad's data (placeholder text).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTNativeAd {
    private final String codeId;

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "TT ad " + codeId;
    }

    public String getDescription() {
        return "TT placeholder ad for slot " + codeId;
    }

    public int getInteractionType() {
        return 2;
    }

    public int getImageMode() {
        return 3;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }
}
