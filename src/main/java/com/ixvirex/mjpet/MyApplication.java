package com.ixvirex.mjpet;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application: keeps the application context and the WeChat API handle.
 */
public class MyApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI mWXapi;
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        mWXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWXapi.registerApp(WX_APP_ID);
    }

    public static Context getContext() {
        return sContext;
    }
}
