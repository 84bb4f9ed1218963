// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.response.model;

/**
 * Empty here, as are all its nested classes; the real model holds style data that this stub lacks.
 */
public class AdStyleInfo implements com.kwad.sdk.core.response.a.a {
    public static class AdBrowseInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class BannerAdInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class FeedAdInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class PlayDetailInfo implements com.kwad.sdk.core.response.a.a {
        public static class ActionBarInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class DetailCommonInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class DetailTopToolBarInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class DetailWebCardInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class PatchAdInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class WidgetAdInfo implements com.kwad.sdk.core.response.a.a {
        }
    }
    public static class PlayEndInfo implements com.kwad.sdk.core.response.a.a {
        public static class AdWebCardInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class EndTopToolBarInfo implements com.kwad.sdk.core.response.a.a {
        }
        public static class HorizontalPatchAdInfo implements com.kwad.sdk.core.response.a.a {
        }
    }
}
