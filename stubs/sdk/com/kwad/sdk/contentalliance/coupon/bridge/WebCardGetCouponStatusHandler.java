// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.contentalliance.coupon.bridge;

public class WebCardGetCouponStatusHandler implements com.kwad.sdk.core.response.a.a {
    public static class CouponStatusParams implements com.kwad.sdk.core.response.a.a {
    }
}
