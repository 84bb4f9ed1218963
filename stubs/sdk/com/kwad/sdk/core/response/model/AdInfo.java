// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.response.model;

/**
 * Empty here; the real response model carries ad data fields, none of which exist in this stub.
 */
public class AdInfo implements com.kwad.sdk.core.response.a.a {
    public static class AdAggregateInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class AdBaseInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class AdConversionInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class AdMaterialInfo implements com.kwad.sdk.core.response.a.a {
        public static class MaterialFeature implements com.kwad.sdk.core.response.a.a {
        }
    }
    public static class AdPreloadInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class AdSplashInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class AdTrackInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class AdvertiserInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class DownloadSafeInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class H5Config implements com.kwad.sdk.core.response.a.a {
    }
    public static class MaterialSize implements com.kwad.sdk.core.response.a.a {
    }
    public static class PlayableStyleInfo implements com.kwad.sdk.core.response.a.a {
    }
}
