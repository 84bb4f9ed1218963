// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a native feed ad.
package com.baidu.mobads.sdk.api;

public class NativeResponse {
    private final String slotId;

    NativeResponse(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "Baidu ad " + slotId;
    }

    public String getDesc() {
        return "Baidu placeholder ad for slot " + slotId;
    }
}
