// Stand-in for the JD ad SDK (com.jd.ad.sdk): app-supplied device info (OAID).
package com.jd.ad.sdk.widget;

public interface JadCustomController {
    String getOaid();
}
