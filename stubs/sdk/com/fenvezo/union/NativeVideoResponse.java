// Stand-in for the union ad SDK (com.fenvezo.union): one native video ad.
package com.fenvezo.union;

public class NativeVideoResponse {
    NativeVideoResponse() {
    }
}
