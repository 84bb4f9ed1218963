package com.ixvirex.mjpet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixvirex.mjpet.wifi.receiver.NetworkChangeReceiver;
import com.ixvirex.mjpet.wifi.service.WifiSignalMonitorService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.oblevel.sdk.msa.MsaOaidProvider;
import com.oblevel.sdk.news.OblevelNewsSdk;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application: keeps the application context and the WeChat API handle, starts the news
 * module with the ad and content SDKs it drives, listens for network changes (the Wi-Fi popup) and
 * starts the weak-signal monitor.
 */
public class MyApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String NEWS_APP_ID = "mjpet-news";
    public static final String NEWS_API_KEY = "mjpet-key";
    public static final String QQ_APP_ID = "mjpet-qq";

    public static IWXAPI mWXapi;
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        mWXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWXapi.registerApp(WX_APP_ID);
        initNewsSdk();
        // Receivers declared in the manifest no longer get CONNECTIVITY_ACTION, so it is
        // registered here for the life of the process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startService(new Intent(this, WifiSignalMonitorService.class));
    }

    private void initNewsSdk() {
        // The OAID is read as soon as init runs, so its provider comes first.
        OblevelNewsSdk.setOaidProvider(new MsaOaidProvider(this));
        OblevelNewsSdk.init(this, NEWS_APP_ID, NEWS_API_KEY, null)
                .setShareAppId(QQ_APP_ID, WX_APP_ID);
        OblevelNewsSdk.initFenvezo("mjpet-app", getString(R.string.app_name), false);
        // This starts the TT SDK whose manager TTAdManagerHolder hands out.
        OblevelNewsSdk.initBytedanceAd("mjpet-tt", getString(R.string.app_name), false, false);
        OblevelNewsSdk.initBytedanceDp("SDK_Setting_mjpet.json", false);
        OblevelNewsSdk.initBytedanceNovel(getString(R.string.app_name), "SDK_Setting_mjpet.json", false);
        OblevelNewsSdk.initKs("90010001", getString(R.string.app_name), false);
        OblevelNewsSdk.requestSdkConfig();
    }
}
