// Stand-in for the Kuaishou SDK: the type of the keys of bo.java's map.
package com.kwad.sdk.core.response.a;

public interface a {
}
