// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.report;

public class ReportAction implements com.kwad.sdk.core.response.a.a {
    public static class LiveLogInfo implements com.kwad.sdk.core.response.a.a {
    }
    public static class a implements com.kwad.sdk.core.response.a.a {
    }
}
