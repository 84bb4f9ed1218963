// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.live.mode;

public class LiveInfo implements com.kwad.sdk.core.response.a.a {
    public static class CoverThumbnailUrl implements com.kwad.sdk.core.response.a.a {
    }
    public static class User implements com.kwad.sdk.core.response.a.a {
        public static class HeadUrl implements com.kwad.sdk.core.response.a.a {
        }
    }
}
