// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.response.model;

public class SdkConfigData implements com.kwad.sdk.core.response.a.a {
    public static class CouponActiveConfig implements com.kwad.sdk.core.response.a.a {
    }
    public static class TemplateConfig implements com.kwad.sdk.core.response.a.a {
    }
    public static class TemplateConfigMap implements com.kwad.sdk.core.response.a.a {
    }
}
