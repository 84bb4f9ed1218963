/*
 * Measures download throughput by streaming one HTTP response on a worker thread while a Timer
 * samples the byte count. The first sample comes 2.9 s after start and the rest come every second.
 * Each sample sends message 0 with the bytes received since the previous sample and the connection
 * latency. After eight samples, the ninth tick sets speedTestOver, which stops the read loop, and
 * sends message 1 with the average bytes per second.
 */
package com.ixvirex.mjpet.wifi.speedtest;

import com.ixvirex.mjpet.utils.NetworkUtils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficSpeedometer {
    public Handler mHandler;
    public Timer mTimer;
    /**
     * Written by the download thread and read by the timer thread, which is why it is volatile.
     */
    public volatile long downloadLength;
    public long startTimeStamp;
    public long lastDownloadLength;

    // 已经计算的次数
    public long index;

    public TrafficSpeedometer(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Milliseconds from the start until the response stream opened; it is reported as 0 before
     * then.
     */
    public int delay;
    public volatile boolean speedTestOver;

    public void start() {
        index = 0;
        speedTestOver = false;
        delay = 0;
        lastDownloadLength = 0;
        new SpeedTestThread().start();
    }

    private class SpeedTestThread extends Thread {
        private URL url;

        @Override
        public void run() {
            try {
                url = new URL(NetworkUtils.server("http://dldir1.qq.com/qqfile/qq/QQ8.9.2/20760/QQ8.9.2.exe"));
                HttpURLConnection conn;
                downloadLength = 0;
                mTimer = new Timer();
                // The timer starts before the connection, so samples keep arriving if the download
                // fails later; if building the URL throws, no timer is started.
                mTimer.schedule(new SpeedTimerTask(), 2900, 1000);
                startTimeStamp = System.currentTimeMillis();// 记录下开始时间

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Range", "bytes=0-");
                    try (InputStream is = conn.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        //测速时延计算
                        delay = (int) (System.currentTimeMillis() - startTimeStamp);
                        while ((count = is.read(buffer)) > 0) {
                            downloadLength += count;
                            // Set by the timer thread; the loop exits after at most one more
                            // 1024-byte read.
                            if (speedTestOver) {
                                break;
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
            } catch (Exception e) {
                Log.i("yy", "e="+e.toString());
            }
        }
    }

    private class SpeedTimerTask extends TimerTask {
        @Override
        public void run() {
            // 达到测试次数，结束测试
            if (getIndex() > 7) {
                speedTestOver = true;
            }
            if (!speedTestOver) {
                long length = downloadLength - lastDownloadLength;
                lastDownloadLength = downloadLength;// 当前采样的是在已下载数据基础上的增量
                Message msg = new Message();
                msg.what = 0;
                // index is already 1 during the first tick, and that interval lasted 2.9 s, so it
                // is scaled to one second; for example, 290000 bytes gives 100000.
                if (index == 1) {//第一秒慢速时
                    msg.arg1 = ((int) length) * 10 / 29;
                }else{
                    msg.arg1 = ((int) length);
                }
                msg.arg2 = delay;
                mHandler.sendMessage(msg);
            } else {
                // speedTestOver，测试结束，统计结果
                Message msg = new Message();
                msg.what = 1;
                // Bytes per millisecond, truncated, then times 1000. For example, 5000000 bytes in
                // 10900 ms gives 458 × 1000 = 458000.
                msg.arg1 = (int) (downloadLength / (System.currentTimeMillis() - startTimeStamp)) * 1000;
                mHandler.sendMessage(msg);
                cancel();
                mTimer.cancel();
            }
        }
    }

    private long getIndex() {
        return index++;
    }

}
