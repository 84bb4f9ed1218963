/*
 * Runs one network speed test and shows its progress and result on a speedometer screen.
 * startSpeedTest checks the active network, resets the counters and views, and starts a
 * TrafficSpeedometer whose messages reach handleMessage through MyHandler. Message 0 carries a
 * per-second byte count plus the measured latency: the first nonzero latency moves the screen from
 * the latency phase to the speed phase. Message 1 carries the average and fills in the max/min
 * views. About 800 ms after the result, an interstitial popup may be shown, depending on rules
 * stored in shared preferences, the current date and time, and a random roll.
 */
package com.ixvirex.mjpet.wifi.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.InteractionAdBean;
import com.ixvirex.mjpet.ui.activity.WifiCommonPopupDialogActivity;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.DateUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.wifi.speedtest.view.AnimTextView;
import com.ixvirex.mjpet.wifi.speedtest.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SpeedTestManager {
    private SpeedProgressBar mSpeedProgressBar;
    private TextView tvNetworkSpeed;
    private SpeedTestPoint mSpeedTestPoint;
    private AnimTextView ping;
    private Context mContext;
    private TextView delayText, maxText, minText;
    private TextView mUnit;
    private LoadingView delayLoading, maxLoading, minLoading;
    private TextView networkTestBtn;
    /**
     * Extremes of the per-second samples, in bytes, for the current run; startSpeedTest resets
     * both to 0, and min stays 0 until a nonzero sample arrives.
     */
    private int min, max;
    /**
     * True from startSpeedTest until the first message with a nonzero latency, or until the final
     * result, whichever comes first.
     */
    private boolean isSpeedTesting;
    private static final String TAG = "yy";

    /**
     * The no-argument Handler binds to the looper of the constructing thread. It only carries the
     * delayed popup, so exitSpeedTest clearing it cancels that popup but not any MyHandler
     * messages.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the manager through a weak reference, so queued messages do not keep it alive.
     * Messages are dropped once the manager is collected or while the static isExit is true.
     */
    private static class MyHandler extends Handler {
        WeakReference<SpeedTestManager> weakReference;

        public MyHandler(SpeedTestManager speedTestManager) {
            weakReference = new WeakReference<SpeedTestManager>(speedTestManager);
        }

        @Override
        public void handleMessage(Message msg) {
            if ((weakReference.get() != null) && !isExit) {
                weakReference.get().handleMessage(msg);
            }
        }
    }

    /**
     * Static, so it is shared by every manager; startSpeedTest sets it back to false.
     */
    public static boolean isExit = false;

    /**
     * Every view is looked up by id in parent, so parent must contain all of them. No test starts
     * here.
     */
    public SpeedTestManager(Context context, SpeedProgressBar speedProgressBar, SpeedTestPoint speedTestPoint, View parent) {
        mContext = context;
        mSpeedProgressBar = speedProgressBar;
        tvNetworkSpeed = parent.findViewById(R.id.tv_network_speed);
        mUnit = parent.findViewById(R.id.unit);
        mSpeedTestPoint = speedTestPoint;
        delayText = parent.findViewById(R.id.delay_text);
        maxText = parent.findViewById(R.id.max_text);
        minText = parent.findViewById(R.id.min_text);
        delayLoading = parent.findViewById(R.id.delay_loading);
        maxLoading = parent.findViewById(R.id.max_loading);
        minLoading = parent.findViewById(R.id.min_loading);
        networkTestBtn = parent.findViewById(R.id.tv_network_test_btn);
        ping = parent.findViewById(R.id.ping);

    }

    /**
     * Runs on the thread that called startSpeedTest, because that is where MyHandler was created,
     * so touching views here is allowed.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:// 测速中
                int speed = msg.arg1;
                if (speed > max) {
                    max = speed;
                }
                // A zero sample is never taken as the minimum, and the first positive sample
                // replaces the initial 0.
                if (speed>0 &&(speed < min || min==0)) {
                    min = speed;
                }
                // arg2 stays 0 until the download connection has opened. The first nonzero value
                // switches the screen from the latency phase to the speed phase, and it does so
                // only once, because isSpeedTesting is cleared.
                if (msg.arg2 != 0 && isSpeedTesting) {// 测速时延计算完成
                    isSpeedTesting = false;
                    delayLoading.stopLoading();
                    maxLoading.startLoading();
                    minLoading.startLoading();
                    delayText.setVisibility(View.VISIBLE);
                    delayText.setText(String.format(mContext.getString(R.string.speed_delay_text), msg.arg2));
                    mSpeedTestPoint.setVisibility(View.VISIBLE);
                    networkTestBtn.setText(mContext.getString(R.string.speed_test_testing));
                    ping.startAnim(false);
                    tvNetworkSpeed.setText("0");
                    mUnit.setText("k/s");
                }
                // 刻度
                mSpeedProgressBar.update(speed, mSpeedTestPoint, false);
                break;
            case 1:// 测速结束
                int averageSpeed = msg.arg1;
                // The listener must be set through setOnSpeedTestRunningListener before the final
                // message arrives.
                mSpeedTestRunning.OnSpeedTestRunning(false);
                // An average of 3072 bytes per second or less counts as a failed test.
                if (averageSpeed <= 3 * 1024) {
                    // 停止运行指针
                    ping.startAnim(false);
                    Toast.makeText(mContext, R.string.speed_test_error, Toast.LENGTH_SHORT).show();
                }
                if (averageSpeed > max) {
                    max = averageSpeed;
                }
                if (averageSpeed < min) {
                    min = averageSpeed;
                }
                // An average equal to an extreme is replaced by their midpoint; for example, max
                // 5000, min 1000 and average 5000 give 3000.
                if (averageSpeed == max || averageSpeed == min) {
                    averageSpeed = (max + min) / 2;
                }

                maxText.setVisibility(View.VISIBLE);
                minText.setVisibility(View.VISIBLE);
                maxLoading.stopLoading();
                minLoading.stopLoading();

                // Covers a run whose connection never reported a latency, so the latency spinner
                // still has to be stopped.
                if (isSpeedTesting) {
                    isSpeedTesting = false;
                    delayLoading.stopLoading();
                    delayLoading.setVisibility(View.VISIBLE);
                }
                // 再次显示到最大值和最小值
                maxText.setText(CommonUtils.formatSpeed((int) ((float) max / 1024),mContext));
                minText.setText(CommonUtils.formatSpeed((int) ((float) min / 1024),mContext));
                networkTestBtn.setText(mContext.getString(R.string.speed_test_complete));
                // 弹出插屏广告对话框
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpToWifiCommonPopActivityIfNeed(mContext);
                    }
                }, 800);
                // 刻度
                mSpeedProgressBar.update(averageSpeed, mSpeedTestPoint, true);
                break;
        }
    }

    /**
     * Runs only on an active non-mobile network. With no active network, or on mobile data, the
     * user gets a toast and nothing starts.
     */
    public void startSpeedTest() {// 开始测试
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            Toast.makeText(mContext, R.string.speed_test_nowifi, Toast.LENGTH_SHORT).show();
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            Toast.makeText(mContext, R.string.speed_mobile_warning, Toast.LENGTH_SHORT).show();
        } else {
            isExit = false;
            min = max = 0;
            maxText.setVisibility(View.GONE);
            minText.setVisibility(View.GONE);
            delayText.setVisibility(View.GONE);

            isSpeedTesting = true;
            delayLoading.startLoading();
            maxLoading.setVisibility(View.VISIBLE);
            minLoading.setVisibility(View.VISIBLE);
            mSpeedTestPoint.setVisibility(View.GONE);
            networkTestBtn.setText(mContext.getString(R.string.speed_test_delay));
            networkTestBtn.setTextColor(mContext.getResources().getColor(R.color.exam_gray));
            // Removing the click listener keeps a second test from starting while this one runs.
            networkTestBtn.setOnClickListener(null);
            ping.startAnim();
            mSpeedProgressBar.updateContent(tvNetworkSpeed, mUnit);
            // A new speedometer and handler are made for each run; its timer thread posts messages
            // to this thread's looper.
            new TrafficSpeedometer(new MyHandler(this)).start();
        }
    }

    /**
     * Receives false when the final result arrives.
     */
    public interface SpeedTestRunning {
        void OnSpeedTestRunning(boolean isRunning);
    }

    private SpeedTestRunning mSpeedTestRunning;

    public void setOnSpeedTestRunningListener(SpeedTestRunning running) {
        mSpeedTestRunning = running;
    }

    public void exitSpeedTest() {
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * The stored value is a JSON list of InteractionAdBean; when it is empty, nothing happens.
     */
    private void jumpToWifiCommonPopActivityIfNeed(Context context){
        String data = SharedPreUtils.getInstance().getString("KEY_OPTIMISE_INTERACTION_AD");
        LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed-->data="+data);
        if(!TextUtils.isEmpty(data)){//只针对插屏广告
            Gson gson = new Gson();
            Type type = new TypeToken<List<InteractionAdBean>>(){}.getType();
            List<InteractionAdBean> list = gson.fromJson(data,type);
            for (InteractionAdBean bean:list) {
                int interactionAd = bean.getInteraction_ad();
                int rate = bean.getRate();
                String startDay = bean.getStart_day();
                String endDay = bean.getEnd_day();
                String startTime = bean.getStart_time();
                String endTime = bean.getEnd_time();
                // Only entries whose interaction_ad is 1 are considered.
                if(interactionAd == 1){//插屏广告,开始命中需求的逻辑
                    //日期命中判断
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String curDate = sdf.format(new Date(System.currentTimeMillis()));
                    LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> interaction_ad="+interactionAd
                            +",rate="+rate+",curDate="+curDate+",startDay="+startDay+",endDay="+endDay);

                    //判断当前日期在不在[startDay - endDay]范围里
                    boolean isDateInRange =DateUtils.isDateIn(curDate,startDay,endDay);
                    if(isDateInRange){//该天命中，再进行是否在时间段内
                        //时间点命中判断
                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                        String curTime = sdfTime.format(new Date(System.currentTimeMillis()));
                        LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> curTime="+curTime
                                +",startTime="+startTime +",endTime="+endTime);
                        //判断当前时间在不在[startTime - endTime]范围里
                        boolean isTimeInRange = DateUtils.isTimeIn(curTime,startTime,endTime);
                        if(isTimeInRange){//该时间命中
                            // nextInt(100) + 1 is in the range 1 to 100, so a rate of 60 starts
                            // the popup on rolls 1 to 60, about 60% of the time.
                            int randNum = new Random().nextInt(100)+1;//生成1-100以内的随机数
                            LogUtils.i(TAG, "jumpToWifiCommonPopActivityIfNeed--> 命中,开始生成随机数randNum="+randNum+",rate="+rate);
                            if(randNum <= rate){//随机数落在1-rate区间内则命中，如rate为60,则1-60命中启动插屏广告
                                Intent popIntent = new Intent(context, WifiCommonPopupDialogActivity.class);
                                popIntent.putExtra("type",WifiCommonPopupDialogActivity.TYPE_SPEED_TEST);//根据type值，startActivity之后，显示对应dialog view
                                // Required because context may not be an Activity.
                                popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(popIntent);
                            }
                            // The first entry that matches both date and time ends the search,
                            // whether or not its roll succeeded.
                            break;
                        }
                    }

                }
            }
        }
    }
}
