// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): an express ad's dislike reasons (none for the placeholder).
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {
    DislikeInfo() {
    }

    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }
}
