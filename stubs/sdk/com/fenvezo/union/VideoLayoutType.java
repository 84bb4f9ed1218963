// Stand-in for the union ad SDK (com.fenvezo.union): layout of a native video ad.
package com.fenvezo.union;

public enum VideoLayoutType {
    Normal
}
