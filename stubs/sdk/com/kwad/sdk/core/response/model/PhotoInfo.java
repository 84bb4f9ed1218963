// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.response.model;

public class PhotoInfo implements com.kwad.sdk.core.response.a.a {
    public static class AuthorInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class BaseInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class CoverInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class PhotoAd implements com.kwad.sdk.core.response.a.a {
    }
    public static class TubeEpisode implements com.kwad.sdk.core.response.a.a {
    }
    public static class VideoInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class WallpaperInfo implements com.kwad.sdk.core.response.a.a {
    }
}
