// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.collector;

public class AppStatusRules implements com.kwad.sdk.core.response.a.a {
    public static class UploadConfig implements com.kwad.sdk.core.response.a.a {
    }
}
