// Stand-in for the JD ad SDK (com.jd.ad.sdk): SDK entry holding the app's custom controller.
package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

public final class JadYunSdk {
    private static JadCustomController controller;

    private JadYunSdk() {
    }

    public static void setCustomController(JadCustomController customController) {
        controller = customController;
    }
}
