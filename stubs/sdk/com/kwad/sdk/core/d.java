// Stand-in for the Kuaishou SDK: the type of the values of bo.java's map.
package com.kwad.sdk.core;

public interface d {
}
