// Stand-in for a Kuaishou SDK class that bo.java maps: a key type, nothing more.
package com.kwad.sdk.contentalliance.coupon.model;

public class ActivityInfo implements com.kwad.sdk.core.response.a.a {
}
