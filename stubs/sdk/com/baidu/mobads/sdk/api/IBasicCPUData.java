// Stand-in for the Baidu content (CPU) SDK (com.baidu.mobads.sdk.api): one content item of NativeCPUManager.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    void handleClick(View view);

    void onImpression(View view);

    String getType();

    String getTitle();

    String getAuthor();

    List<String> getImageUrls();

    String getThumbUrl();

    String getUpdateTime();

    int getDuration();

    int getPlayCounts();
}
