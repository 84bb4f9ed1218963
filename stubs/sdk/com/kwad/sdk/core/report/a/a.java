// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.core.report.a;

public class a implements com.kwad.sdk.core.response.a.a {
}
