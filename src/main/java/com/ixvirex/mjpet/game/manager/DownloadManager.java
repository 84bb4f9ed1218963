/*
 * Tracks and runs APK downloads for ranked games, keyed by package name, and reports every state
 * change to registered observers. getDownloadInfo builds a download record from a rank item and
 * picks its state from the install status, the saved total size and the file on disk, or returns
 * the live record already held for that package. doDownload stores the record, marks it waiting
 * and submits a DownloadTask to the download pool. The task first probes the full size with a GET,
 * then requests the remaining bytes with a Range header and appends them to the file. The same
 * mutable record is read and written by the caller's thread, the pool thread and observers, and
 * pause and cancel work only by changing its state.
 */
package com.ixvirex.mjpet.game.manager;

import com.ixvirex.mjpet.game.model.bean.DownloadInfoBean;
import com.ixvirex.mjpet.game.model.bean.RankItemBean;
import com.ixvirex.mjpet.utils.ApkUtils;
import com.ixvirex.mjpet.utils.FileUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.OkHttpUtil;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static final String TAG = "yy";
    /**
     * State codes stored in DownloadInfoBean.state; 0 matches the bean's field default, so a new
     * record starts as un-downloaded.
     */
    public static final int STATE_UN_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED_DOWNLOAD = 2;
    public static final int STATE_WAITING_DOWNLOAD = 3;
    public static final int STATE_DOWNLOAD_FAILED = 4;
    public static final int STATE_DOWNLOADED = 5;
    public static final int STATE_INSTALLED = 6;

    private static DownloadManager instance;
    /**
     * Records passed to doDownload, keyed by package name; entries are only added, so
     * getDownloadInfo can return a record that still carries its current state and progress.
     */
    private Map<String, DownloadInfoBean> downloadInfoBeans = new HashMap<>();

    private DownloadManager() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterward.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier record for the same package, announces the waiting state before
     * queuing, and stores the task on the record so pauseDownload and cancelDownload can reach it.
     * The record needs downloadUrl, savePathAbsolute and packageName set, as getDownloadInfo does.
     */
    public void doDownload(DownloadInfoBean downloadInfoBean) {
        downloadInfoBeans.put(downloadInfoBean.packageName, downloadInfoBean);
        downloadInfoBean.state = STATE_WAITING_DOWNLOAD;
        notifyObservers(downloadInfoBean);
        Runnable task = new DownloadTask(downloadInfoBean);
        downloadInfoBean.task = task;
        ThreadPoolFactory.getDownLoadPool().execute(task);
    }

    /**
     * Resume offset: the number of bytes already on disk, or 0 when the file is absent. For
     * example, a 1500-byte partial file yields 1500, so the next request starts at byte 1500.
     */
    private long getRangeFromAbsolutePath(DownloadInfoBean downloadInfoBean) {
        File downloadFile = new File(downloadInfoBean.savePathAbsolute);
        return downloadFile.exists() ? downloadFile.length() : 0;
    }

    /**
     * An installed app takes priority. Next, a file whose length equals the size saved under the
     * package name counts as downloaded; a saved size of 0 never does. Otherwise a record held
     * from doDownload is returned as is, and only when there is none is the fresh record returned
     * as un-downloaded. The fresh record is not stored, so each call builds a new one. Example:
     * saved 2048 and file length 2048 gives STATE_DOWNLOADED.
     */
    public DownloadInfoBean getDownloadInfo(RankItemBean rankItemBean) {
        DownloadInfoBean downloadInfoBean = getGenerateDownloadInfo(rankItemBean);
        boolean isInstalled = ApkUtils.isInstalled(UIUtils.getContext(), rankItemBean.getBag_name());
        if (isInstalled) {
            downloadInfoBean.state = STATE_INSTALLED;
        } else {
            File downloadFile = new File(downloadInfoBean.savePathAbsolute);
            //SharedPreferences中存储的文件总長度
            long totalFileSize = SharedPreUtils.getInstance().getLong(rankItemBean.getBag_name(), 0);
            LogUtils.i(TAG, "getDownloadInfo-->totalFileSize=" + totalFileSize + ",downloadFile.length=" + downloadFile.length());
            if (downloadFile.exists() && totalFileSize > 0 && downloadFile.length() == totalFileSize) {
                downloadInfoBean.state = STATE_DOWNLOADED;
            } else {
                DownloadInfoBean downloadBean = downloadInfoBeans.get(rankItemBean.getBag_name());
                if (downloadBean != null) {
                    return downloadBean;
                }
                downloadInfoBean.state = STATE_UN_DOWNLOAD;
            }
        }
        return downloadInfoBean;
    }

    /**
     * Builds a record without a state. File.getName keeps only the last path segment of
     * game_down_name plus ".apk", so "a/b" becomes "b.apk" inside the "download" directory.
     */
    private DownloadInfoBean getGenerateDownloadInfo(RankItemBean rankItemBean) {
        // 1.保存下载文件的目录;
        String savePathDir = FileUtils.getDir("download");
        // 2.下载APK文件的名字;
        String fileName = new File(rankItemBean.getGame_down_name() + ".apk").getName();
        // 3.保存文件的绝对路径;
        String savePathAbsolute = new File(savePathDir, fileName).getAbsolutePath();

        DownloadInfoBean downloadInfoBean = new DownloadInfoBean();
        downloadInfoBean.savePathAbsolute = savePathAbsolute;
        downloadInfoBean.downloadUrl = rankItemBean.getUrl();
        downloadInfoBean.packageName = rankItemBean.getBag_name();
        return downloadInfoBean;
    }

    /**
     * Sets and announces the paused state first, so a waiting task returns at its state check and
     * a running task leaves its read loop after the current buffer. Requires a record that went
     * through doDownload, because task is cast and called.
     */
    public void pauseDownload(DownloadInfoBean downloadInfoBean) {
        downloadInfoBean.state = STATE_PAUSED_DOWNLOAD;
        notifyObservers(downloadInfoBean);
        ((DownloadTask) downloadInfoBean.task).stop();
    }

    /**
     * A task that has already started sees STATE_UN_DOWNLOAD at its next state check and stops
     * writing. The partial file is left on disk, so a later doDownload resumes from its length.
     */
    public void cancelDownload(DownloadInfoBean downloadInfoBean) {
        Runnable task = downloadInfoBean.task;
        ThreadPoolFactory.getDownLoadPool().remove(task);
        downloadInfoBean.state = STATE_UN_DOWNLOAD;
        notifyObservers(downloadInfoBean);
    }

    public void installApk(DownloadInfoBean downloadInfoBean) {
        File apkFile = new File(downloadInfoBean.savePathAbsolute);
        ApkUtils.installApp(UIUtils.getContext(), apkFile);
    }

    public void openApp(DownloadInfoBean downloadInfoBean) {
        ApkUtils.openApp(UIUtils.getContext(), downloadInfoBean.packageName);
    }

    /**
     * Performs one download for one record on a download pool thread.
     */
    private class DownloadTask implements Runnable {

        DownloadInfoBean downloadInfoBean;

        /**
         * Asks the download pool to drop this task; the state checks in run are what end a task
         * that is already reading.
         */
        private void stop() {
            ThreadPoolFactory.getDownLoadPool().remove(this);
        }

        DownloadTask(DownloadInfoBean downloadInfoBean) {
            this.downloadInfoBean = downloadInfoBean;
        }

        @Override
        public void run() {
            try {
                String downloadUrl = downloadInfoBean.downloadUrl;
                URL url = new URL(downloadUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setRequestMethod("GET");
                // Stays -1 unless the probe returns 200; on 200 the size is saved under the
                // package name for getDownloadInfo to compare with the file length.
                long totalFileSize = -1;
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 请求全部数据返回的code是200，206代表部分数据;
                    totalFileSize = httpURLConnection.getContentLength();
                    SharedPreUtils.getInstance().putLong(downloadInfoBean.packageName, totalFileSize);
                }
                // 已下载的文件;
                long downloadedLength = getRangeFromAbsolutePath(downloadInfoBean);

                // 等待中已被取消或暂停，不再下载;
                if (downloadInfoBean.state != STATE_WAITING_DOWNLOAD) {
                    // Returns without notifying, because pause or cancel has already set and
                    // announced the new state.
                    return;
                }
                downloadInfoBean.state = STATE_DOWNLOADING;
                notifyObservers(downloadInfoBean);
                // Requests only the bytes not yet on disk. For example, 1500 bytes present and a
                // size of 4000 give "bytes=1500-4000".
                Request request = new Request.Builder()
                        // 设置分段下载的头信息; 格式: Range: bytes=0-499 表示第 0-499 字节范围的内容
                        .addHeader("RANGE", "bytes=" + downloadedLength + "-" + totalFileSize)
                        .url(url)
                        .build();

                Response response = OkHttpUtil.getOkHttpClient().newCall(request).execute();
                // Only a 206 reply is streamed; a 200 or any other code marks the download failed,
                // and nothing is written.
                if (response.code() == HttpURLConnection.HTTP_PARTIAL) {
                    //请求部分数据返回的code是206，200代表全部数据
                    InputStream is = response.body().byteStream();

                    File apkFile = new File(downloadInfoBean.savePathAbsolute);
                    // Append mode makes the new bytes follow the partial file instead of
                    // overwriting it.
                    FileOutputStream fos = new FileOutputStream(apkFile, true);

                    // 4096-byte buffer (1024 shifted left by 2).
                    byte[] buffer = new byte[1024 << 2];

                    int len;
                    // Leaving STATE_DOWNLOADING also ends the loop; this is how pause and cancel
                    // stop a running task.
                    while (-1 != (len = is.read(buffer)) && downloadInfoBean.state == STATE_DOWNLOADING) {
                        fos.write(buffer, 0, len);
                        downloadedLength += len;
                        // Percentage of the probed size; for example, 2000 of 4000 bytes gives
                        // 50.0.
                        downloadInfoBean.curProgress = downloadedLength * 100.0F / totalFileSize;

                        notifyObservers(downloadInfoBean);
                        if (downloadedLength == totalFileSize) {
                            // 已经下载完成;
                            downloadInfoBean.state = STATE_DOWNLOADED;
                            notifyObservers(downloadInfoBean);
                            break;
                        }
                    }
                    fos.close();
                } else {
                    downloadInfoBean.state = STATE_DOWNLOAD_FAILED;
                    notifyObservers(downloadInfoBean);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or an I/O error, marks the record failed
                // and notifies observers.
                e.printStackTrace();
                downloadInfoBean.state = STATE_DOWNLOAD_FAILED;
                notifyObservers(downloadInfoBean);
            }
        }
    }

    /**
     * Listeners for record changes; every access goes through code synchronized on this manager.
     */
    private List<DownloadStateObserver> observers = new LinkedList<>();

    /**
     * Rejects null, and adds an observer that is already registered only once.
     */
    public void addObserver(DownloadStateObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public synchronized void deleteObserver(DownloadStateObserver observer) {
        observers.remove(observer);
    }

    /**
     * Calls each observer in registration order on the caller's thread, which is a pool thread
     * when a DownloadTask reports.
     */
    public synchronized void notifyObservers(DownloadInfoBean downloadInfoBean) {
        for (DownloadStateObserver observer : observers) {
            observer.onDownloadInfoChange(downloadInfoBean);
        }
    }

    /**
     * Receives the shared record itself, which the task keeps changing after the callback returns.
     */
    public interface DownloadStateObserver {
        void onDownloadInfoChange(DownloadInfoBean downloadInfoBean);
    }
}
