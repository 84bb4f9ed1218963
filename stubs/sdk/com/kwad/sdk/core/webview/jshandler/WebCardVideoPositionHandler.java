// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.webview.jshandler;

public class WebCardVideoPositionHandler implements com.kwad.sdk.core.response.a.a {
    public static class VideoPosition implements com.kwad.sdk.core.response.a.a {
    }
}
