// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.preload;

public class SplashPreloadManager implements com.kwad.sdk.core.response.a.a {
    public static class PreLoadItem implements com.kwad.sdk.core.response.a.a {
    }
    public static class PreLoadPara implements com.kwad.sdk.core.response.a.a {
    }
}
