// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): one dislike reason (opaque to the project).
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    FilterWord() {
    }
}
