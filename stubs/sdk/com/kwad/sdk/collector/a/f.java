// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.collector.a;

public class f implements com.kwad.sdk.core.response.a.a {
}
