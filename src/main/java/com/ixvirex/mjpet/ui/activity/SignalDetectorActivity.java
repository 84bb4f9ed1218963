/*
 * Shows the signal strength of the current Wi-Fi connection against the network name passed in the
 * "ssid" extra. At creation it reads the RSSI once, converts it to a progress value with
 * WiFiUtils.getProgress and hands it to SignalProgressBar, which drives a pointer view and a value
 * text. When the bar reports completion, a popup activity may be started 800 ms later, decided by
 * an ad configuration stored as JSON. The first configuration entry that is enabled and whose date
 * and time windows contain the current moment decides by a 1–100 roll against its rate. onDestroy
 * calls the bar's exit().
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.InteractionAdBean;
import com.ixvirex.mjpet.utils.DateUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.wifi.signaldetector.SignalProgressBar;
import com.ixvirex.mjpet.wifi.speedtest.SpeedTestPoint;
import com.ixvirex.mjpet.wifi.utils.WiFiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SignalDetectorActivity extends Activity {

    private static final String TAG = "yy";

    private SignalProgressBar mSignalProgressBar;
    private SpeedTestPoint mSpeedTestPoint;
    private ImageView ivBack;
    private TextView tvApName, tvSignalValue, tvMovePositionPrompt;
    private String ssid;
    private int networkId;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifitools_signal_detector);

        // The application context is used to look up WifiManager, so the manager does not hold on
        // to this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initView();
        initData();
    }

    private void update(int rssi) {
        Log.i(TAG, "update-->rssi=" + rssi);
        // Integer.MAX_VALUE is treated as "no reading", and the bar is left as initView set it.
        if (rssi != Integer.MAX_VALUE) {
            int progress = WiFiUtils.getProgress(rssi);
            // The bar receives the progress value together with the text view that shows it.
            mSignalProgressBar.exit(progress, tvSignalValue);

            //  信号好
            if (progress >= 85) {
                // Progress of 85 or more switches the prompt to the strong-signal text. Lower
                // values leave the prompt as the layout defines it.
                tvMovePositionPrompt.setText(R.string.act_signal_detector_strong);
            }
        }
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvApName = findViewById(R.id.tv_ap_name);
        tvSignalValue = findViewById(R.id.tv_signal_value);
        tvMovePositionPrompt = findViewById(R.id.tv_move_position_prompt);

        mSpeedTestPoint = findViewById(R.id.signalPoint);
        mSpeedTestPoint.setPointResId(R.drawable.signal_check_pointer);

        mSignalProgressBar = findViewById(R.id.signalprogressbar);
        mSignalProgressBar.setPoint(mSpeedTestPoint);
        mSignalProgressBar.setShowValue(tvSignalValue);
        // Before any reading, the bar is set to -1 with the same text view.
        mSignalProgressBar.exit(-1, tvSignalValue);

        mSignalProgressBar.setOnCompleteListener(new SignalProgressBar.OnCompleteListener() {
            @Override
            public void onComplete() {
                Log.i("gg", "onComplete");
                // The delay is posted through tvApName's handler, so it runs on the main thread
                // 800 ms after completion.
                tvApName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed in the meantime brings up no popup.
                        if (!isFinishing())
                            jumpToWifiCommonPopActivityIfNeed(SignalDetectorActivity.this);
                    }
                }, 800);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // This is a local variable. The name is shown as received and may be null if the extra is
        // absent.
        String ssid = getIntent().getStringExtra("ssid");
        tvApName.setText(ssid);
        if (wifiManager != null) {
            WifiInfo connectedInfo = WiFiUtils.getConnectedWifiInfo(wifiManager);
            if(connectedInfo != null){
                // The only reading in this activity is the RSSI at creation, and only when a
                // connected network is found.
                update(connectedInfo.getRssi());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bar's exit() overload with no arguments is called at teardown.
        if (mSignalProgressBar != null)
            mSignalProgressBar.exit();
    }

    // 判断是否需要弹插屏广告
    private void jumpToWifiCommonPopActivityIfNeed(Context context) {
        // The configuration is a JSON array of InteractionAdBean stored under this key. If it is
        // missing or empty, nothing is shown.
        String jsonStr = SharedPreUtils.getInstance().getString("KEY_OPTIMISE_INTERACTION_AD");
        LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed-->data=" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            List<InteractionAdBean> dataList = gson.fromJson(jsonStr, new TypeToken<List<InteractionAdBean>>() {
            }.getType());
            // Entries are checked in order. The break after a date-and-time match means later
            // entries are not checked once one matches, whether or not its roll succeeds.
            for (InteractionAdBean bean : dataList) {
                int interactionAd = bean.getInteraction_ad();
                int rate = bean.getRate();
                String startDay = bean.getStart_day();
                String endDay = bean.getEnd_day();
                String startTime = bean.getStart_time();
                String endTime = bean.getEnd_time();
                if (interactionAd == 1) {
                    // 比较当前日期是否在startDay和endDay之间
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
                    // The current date is formatted as yyyy-MM-dd in the default time zone and
                    // passed as text, with the entry's start and end days, to DateUtils.isDateIn.
                    String curDateStr = dateFormat.format(curDate);
                    LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> interaction_ad=" + interactionAd + ",rate=" + rate + ",curDate=" + curDateStr + ",startDay=" + startDay + ",endDay=" + endDay);
                    if (DateUtils.isDateIn(curDateStr, startDay, endDay)) {
                        // 比较当前时间是否在startTime和endTime之间
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                        Date curTime = new Date(System.currentTimeMillis()); // 获取当前时间
                        // The time of day is formatted as HH:mm:ss and checked the same way
                        // against the entry's start and end times.
                        String curTimeStr = timeFormat.format(curTime);
                        LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> curTime=" + curTimeStr + ",startTime=" + startTime + ",endTime=" + endTime);
                        if (DateUtils.isTimeIn(curTimeStr, startTime, endTime)) {
                            Random random = new Random();
                            // randNum falls in 1..100. With rate 30, the popup opens for 30 of the
                            // 100 values. A rate of 0 or below never opens it, and 100 or above
                            // always does.
                            int randNum = random.nextInt(100) + 1;
                            LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> 命中,开始生成随机数randNum=" + randNum + ",rate=" + rate);
                            if (randNum <= rate) {  // 随机数不大于rate 跳转插屏页面
                                Intent intent = new Intent(context, WifiCommonPopupDialogActivity.class);
                                intent.putExtra("type", WifiCommonPopupDialogActivity.TYPE_SIGNAL_DETECTOR);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context
                                // passed in is not an Activity.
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
