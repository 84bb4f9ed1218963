// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.config.item;

public class InsertScreenConfigItem implements com.kwad.sdk.core.response.a.a {
    public static class InsertScreenConfig implements com.kwad.sdk.core.response.a.a {
    }
}
