/*
 * Reacts to connectivity broadcasts: when the active network is a connected Wi-Fi network, it may
 * open WifiPopupDialogActivity. onReceive filters the broadcast, then jumpToWifiPopActivityIfNeed
 * reads a JSON list of rules from shared preferences and walks it in order. A rule applies only if
 * it is enabled (interaction_ad == 1), today is inside its day range and the current time is
 * inside its time range. The first rule that passes all three checks rolls a random number against
 * its rate, and the loop stops there whether or not the popup opened.
 */
package com.ixvirex.mjpet.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixvirex.mjpet.model.bean.InteractionAdBean;
import com.ixvirex.mjpet.ui.activity.WifiPopupDialogActivity;
import com.ixvirex.mjpet.utils.DateUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 该类主要用于监听网络变化
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "gg";
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前活跃的网络连接信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // isInitialStickyBroadcast filters out the last broadcast replayed when the receiver is
        // registered, so only changes seen after registration count. Mobile data, a disconnected
        // state or no active network does nothing.
        if(!isInitialStickyBroadcast() && networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            LogUtils.i(TAG,"NetworkChangeReceiver-->onReceive() 接收到wifi改变的广播");

            //判断是否需要跳转至弹窗
            jumpToWifiPopActivityIfNeed(context);
        }
    }


    /**
     * 是否需要跳转至Wi-fi页面
     */
    private void jumpToWifiPopActivityIfNeed(Context context) {
        // A missing or empty value skips all rules, so no popup can appear.
        String data = SharedPreUtils.getInstance().getString("KEY_INTERACTION_AD");
        LogUtils.i(TAG,"NetworkChangeReceiver-->onCreate() date="+data);
        if(!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<InteractionAdBean>>() {}.getType();
            // Gson maps the JSON array onto InteractionAdBean objects; the rule fields below come
            // from that bean.
            List<InteractionAdBean> interactionAdBeans  = gson.fromJson(data, listType);

            for(InteractionAdBean interactionAdBean : interactionAdBeans) {
                int interaction_ad = interactionAdBean.getInteraction_ad();
                int rate = interactionAdBean.getRate();
                String startDay = interactionAdBean.getStart_day();
                String endDay = interactionAdBean.getEnd_day();
                String startTime = interactionAdBean.getStart_time();
                String endTime = interactionAdBean.getEnd_time();
                if (interaction_ad == 1) {
                    // The date is formatted as yyyy-MM-dd in the device's default time zone and
                    // passed as a string to DateUtils.isDateIn together with the rule's start and
                    // end day.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String curDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    LogUtils.i(TAG, "NetworkChangeReceiver-->onCreate() interaction_ad=" + interaction_ad + ",rate=" + rate + ",curDate=" + curDate + ",startDay=" + startDay+",endDay="+endDay);
                    if (DateUtils.isDateIn(curDate, startDay, endDay)) {
                        // The same check is repeated for time of day, formatted as HH:mm:ss,
                        // against the rule's start and end time.
                        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                        String curTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                        LogUtils.i(TAG, "NetworkChangeReceiver-->onCreate() curTime=" + curTime + ",startTime=" + startTime+",endTime="+endTime);

                        if (DateUtils.isTimeIn(curTime, startTime, endTime)) {
                            Random random = new Random();
                            // randNum is uniform over 1..100, so rate works as a percentage. With
                            // rate 30 the popup opens when randNum is 1..30, about 30% of the
                            // time; rate 0 never opens it and rate 100 or more always does.
                            int randNum = random.nextInt(100) + 1;
                            LogUtils.i(TAG, "NetworkChangeReceiver-->onCreate() 命中,开始生成随机数randNum=" + randNum + ",rate=" + rate);
                            if (randNum <= rate) {
                                Intent intent = new Intent(context, WifiPopupDialogActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context
                                // is not an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            // Only the first rule matching both day and time is ever rolled. Later
                            // rules are ignored even when this roll fails.
                            break;
                        }
                    }
                }
            }
        }
    }
}
