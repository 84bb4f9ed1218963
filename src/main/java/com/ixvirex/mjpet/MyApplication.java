package com.ixvirex.mjpet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixvirex.mjpet.wifi.receiver.NetworkChangeReceiver;
import com.ixvirex.mjpet.wifi.service.WifiSignalMonitorService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application: keeps the application context and the WeChat API handle, listens for
 * network changes (the Wi-Fi popup) and starts the weak-signal monitor.
 */
public class MyApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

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
        // Receivers declared in the manifest no longer get CONNECTIVITY_ACTION, so it is
        // registered here for the life of the process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startService(new Intent(this, WifiSignalMonitorService.class));
    }
}
