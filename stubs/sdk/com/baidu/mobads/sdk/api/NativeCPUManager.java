// Stand-in for the Baidu content (CPU) SDK (com.baidu.mobads.sdk.api): loads a page of placeholder content items.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class NativeCPUManager {
    private final String appSid;
    private final CPUAdListener listener;
    private int pageSize = 1;

    public NativeCPUManager(Activity activity, String appSid, CPUAdListener listener) {
        this.appSid = appSid;
        this.listener = listener;
    }

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String message, int errorCode);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onDisLikeAdClick(int position, String reason);
    }

    /**
     * The request options and the timeout are ignored here, while the Baidu SDK applies them to
     * its content request.
     */
    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int millis) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void loadAd(final int page, final int channelId, boolean isRefresh) {
        AdPlaceholder.post(() -> {
            if (appSid == null || appSid.isEmpty()) {
                listener.onAdError("empty app id", 40001);
                return;
            }
            List<IBasicCPUData> list = new ArrayList<>();
            // Builds pageSize local items (1 unless set) instead of fetching content from Baidu;
            // page 2 of channel 5 with size 2 gives items 1 and 2 labelled with that page.
            for (int i = 0; i < pageSize; i++) {
                list.add(new Item("Baidu content channel " + channelId + " page " + page + " item " + (i + 1)));
            }
            listener.onAdLoaded(list);
        });
    }

    private static final class Item implements IBasicCPUData {
        private final String label;

        Item(String label) {
            this.label = label;
        }

        @Override
        public void handleClick(View view) {
        }

        @Override
        public void onImpression(View view) {
        }

        @Override
        public String toString() {
            return label;
        }

        @Override
        public String getType() {
            return "news";
        }

        @Override
        public String getTitle() {
            return label;
        }

        @Override
        public String getAuthor() {
            return "Baidu";
        }

        @Override
        public List<String> getImageUrls() {
            return new ArrayList<>();
        }

        @Override
        public String getThumbUrl() {
            return "";
        }

        @Override
        public String getUpdateTime() {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getPlayCounts() {
            return 0;
        }
    }
}
