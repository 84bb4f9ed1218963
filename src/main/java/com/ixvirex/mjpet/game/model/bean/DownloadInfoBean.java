/*
 * Mutable record of one APK download that DownloadManager shares between callers, its pool task
 * and observers. It holds the source URL, target file, package key, state code, progress
 * percentage and the queued task.
 */
package com.ixvirex.mjpet.game.model.bean;

public class DownloadInfoBean {
    public String downloadUrl;
    public String savePathAbsolute;
    public String packageName;
    public int state = 0;
    /**
     * Percentage from 0 to 100 of the probed file size.
     */
    public float curProgress;
    public Runnable task;

    @Override
    public String toString() {
        return "DownloadInfoBean{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", savePathAbsolute='" + savePathAbsolute + '\'' +
                ", packageName='" + packageName + '\'' +
                ", state=" + state +
                ", curProgress=" + curProgress +
                ", task=" + task +
                '}';
    }
}
