/*
 * A started service that polls Wi-Fi signal strength on a Handler and may open
 * WifiCommonPopupDialogActivity when the signal is weak. onStartCommand clears pending callbacks
 * and loads the poll period, display interval and signal threshold from JSON rules in shared
 * preferences through initData, then schedules mTask. mTask reposts itself every poll period while
 * Wi-Fi is connected and all three settings are nonzero. When the level is at or below the
 * threshold and the display interval has passed, jumpToWifiCommonPopActivityIfNeed re-reads the
 * rules and applies the same enable, day, time and percentage checks as the network receiver. The
 * last attempt time lives in shared preferences, so the interval survives restarts of the service.
 */
package com.ixvirex.mjpet.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixvirex.mjpet.model.bean.SignalInteractionAdBean;
import com.ixvirex.mjpet.ui.activity.WifiCommonPopupDialogActivity;
import com.ixvirex.mjpet.utils.DateUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class WifiSignalMonitorService extends Service {
    private static final String TAG = "yy";

    private WifiManager mWifiManager;
    private Handler mHandler;

    /**
     * These three fields are filled by initData: the two periods in milliseconds and the signal
     * level as a threshold from 1 to 4. A value of 0 means not configured, and it disables
     * polling.
     */
    private int mAdDisplayPeroid = 0;
    private int mWifiPollPeroid = 0;
    private int mWifiSignalLevel = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * calculateSignalLevel with 4 levels yields 0..3 from the RSSI, and +1 shifts that to 1..4, so
     * 1 is the weakest. The method returns -1 when Wi-Fi is not connected or no manager or
     * connection info is available.
     */
    public int getWifiStrengh() {
        int wiFiStrength = -1;
        // Wifi未连接时，返回 -1
        if (NetworkUtils.isWifiConnected(getApplicationContext()) && mWifiManager != null && mWifiManager.getConnectionInfo() != null) {
            wiFiStrength = WifiManager.calculateSignalLevel(mWifiManager.getConnectionInfo().getRssi(), 4) + 1 ;
        }
        return wiFiStrength;
    }


    /**
     * A run counter used only in the log line.
     */
    private int index;
    private Runnable mTask = new Runnable() {
        @Override
        public void run() {
            index++;
            int level = getWifiStrengh();
            Log.i(TAG,"index="+index+",level="+level);
            // If Wi-Fi is down (level -1) or any setting is 0, the task is not reposted. Polling
            // then stays stopped until the next onStartCommand.
            if(level != -1 && mWifiPollPeroid != 0 && mWifiSignalLevel != 0 && mAdDisplayPeroid != 0) {
                // With a threshold of 2, levels 1 and 2 count as weak and levels 3 and 4 are
                // ignored.
                if (level <= mWifiSignalLevel) {
                    long curTime = System.currentTimeMillis();
                    long lastTime = SharedPreUtils.getInstance().getLong("KEY_SHOW_SIGNAL_OPTIMIZE_TIME",0L);
                    // With a 600 s interval (600000 ms) and a last attempt 300 s ago, elapsed is
                    // 300000 and nothing happens. The default lastTime of 0 lets the first check
                    // pass.
                    long elapsed = curTime - lastTime;
                    Log.i(TAG,"ret="+elapsed+",mAdDisplayPeroid="+mAdDisplayPeroid);
                    if (elapsed >= mAdDisplayPeroid) {
                        jumpToWifiCommonPopActivityIfNeed(WifiSignalMonitorService.this);
                        // The timestamp is stored after every attempt, even when no rule matches
                        // or the roll fails, so the interval counts from the attempt and not from
                        // a shown popup.
                        SharedPreUtils.getInstance().putLong("KEY_SHOW_SIGNAL_OPTIMIZE_TIME", curTime);
                    }
                }
                // The next run is scheduled one poll period after this run finishes, and only when
                // the guard above holds.
                mHandler.postDelayed(mTask, mWifiPollPeroid);
            }
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"WifiSignalMonitorService-->onStartCommand 00");
        if(mHandler == null){
            mHandler = new Handler();
        }
        if(mWifiManager == null) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        // Dropping earlier callbacks keeps repeated start commands from running several poll loops
        // at once.
        mHandler.removeCallbacksAndMessages(null);
        initData();
        Log.i(TAG,"WifiSignalMonitorService-->onStartCommand 11 mWifiPollPeroid="+mWifiPollPeroid);
        // A poll period of 0, because no rule matched now or on an earlier start, schedules
        // nothing.
        if(mWifiPollPeroid > 0) {
            mHandler.postDelayed(mTask, mWifiPollPeroid);
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        // The polling task reposts itself; a stopped service ends it.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * There is no break in this loop, so when several rules are active the last one's values win.
     * When none match, the fields keep their earlier values, which are 0 on the first start.
     */
    private void initData() {
        String data = SharedPreUtils.getInstance().getString("KEY_SIGNAL_INTERACTION_AD");
        LogUtils.i(TAG, "initData-->data=" + data);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SignalInteractionAdBean>>() {}.getType();
            List<SignalInteractionAdBean> signalInteractionAdBeans  = gson.fromJson(data, listType);

            for(SignalInteractionAdBean signalInteractionAdBean : signalInteractionAdBeans) {
                int interaction_ad = signalInteractionAdBean.getInteraction_ad();
                int rate = signalInteractionAdBean.getRate();
                String startDay = signalInteractionAdBean.getStart_day();
                String endDay = signalInteractionAdBean.getEnd_day();
                String startTime = signalInteractionAdBean.getStart_time();
                String endTime = signalInteractionAdBean.getEnd_time();
                if (interaction_ad == 1) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String curDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    LogUtils.i(TAG, "initData--> interaction_ad=" + interaction_ad + ",rate=" + rate + ",curDate=" + curDate + ",startDay=" + startDay+",endDay="+endDay);
                    if (DateUtils.isDateIn(curDate, startDay, endDay)) {
                        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                        String curTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                        LogUtils.i(TAG, "initData--> curTime=" + curTime + ",startTime=" + startTime+",endTime="+endTime);

                        if (DateUtils.isTimeIn(curTime, startTime, endTime)) {
                            // The configured values are in seconds, so an ad_display_peroid of 600
                            // becomes 600000 ms, which is compared with elapsed milliseconds in
                            // mTask.
                            mAdDisplayPeroid = signalInteractionAdBean.getAd_display_peroid() * 1000;
                            mWifiPollPeroid = signalInteractionAdBean.getWifi_poll_peroid() * 1000;
                            mWifiSignalLevel = signalInteractionAdBean.getRssi_level();
                            Log.i(TAG,"initData--> mAdDisplayPeroid="+mAdDisplayPeroid + ",mWifiPollPeroid="+mWifiPollPeroid+",mWifiSignalLevel="+mWifiSignalLevel);
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否需要跳转至Wi-fi页面
     */
    private void jumpToWifiCommonPopActivityIfNeed(Context context) {
        // The rules are read again when a popup is due, so the date and time window is checked at
        // that moment, not when initData ran. As in the network receiver, the first rule matching
        // both day and time decides.
        String data = SharedPreUtils.getInstance().getString("KEY_SIGNAL_INTERACTION_AD");
        LogUtils.i(TAG,"jumpToWifiCommonPopActivityIfNeed-->data="+data);
        if(!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SignalInteractionAdBean>>() {}.getType();
            List<SignalInteractionAdBean> interactionAdBeans  = gson.fromJson(data, listType);

            for(SignalInteractionAdBean interactionAdBean : interactionAdBeans) {
                int interaction_ad = interactionAdBean.getInteraction_ad();
                int rate = interactionAdBean.getRate();
                String startDay = interactionAdBean.getStart_day();
                String endDay = interactionAdBean.getEnd_day();
                String startTime = interactionAdBean.getStart_time();
                String endTime = interactionAdBean.getEnd_time();
                if (interaction_ad == 1) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String curDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> interaction_ad=" + interaction_ad + ",rate=" + rate + ",curDate=" + curDate + ",startDay=" + startDay+",endDay="+endDay);
                    if (DateUtils.isDateIn(curDate, startDay, endDay)) {
                        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                        String curTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                        LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> curTime=" + curTime + ",startTime=" + startTime+",endTime="+endTime);

                        if (DateUtils.isTimeIn(curTime, startTime, endTime)) {
                            Random random = new Random();
                            // Uniform over 1..100, so rate 25 opens the popup about a quarter of
                            // the time.
                            int randNum = random.nextInt(100) + 1;
                            LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed-->" +
                                    " 命中,开始生成随机数randNum=" + randNum + ",rate=" + rate);
                            if (randNum <= rate) {
                                Intent intent = new Intent(context, WifiCommonPopupDialogActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                // service context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

}
