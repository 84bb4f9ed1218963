// Stand-in for the QQ SDK (com.tencent.tauth): shares complete at once with a result made from the request.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private Tencent() {}

    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public static boolean isSupportShareToQQ(Context context) { return true; }

    public static boolean isSupportPushToQZone(Context context) { return true; }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }

    /**
     * True whatever the device has installed.
     */
    public boolean isQQInstalled(Context context) { return true; }

    /**
     * The SDK passes the share to QQ; this stub completes at once with the request's parameters.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) { complete(params, listener); }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) { complete(params, listener); }

    public void releaseResource() {}

    private static void complete(Bundle params, final IUiListener listener) {
        if (listener == null) return;
        final JSONObject result = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    result.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        AdPlaceholder.post(() -> listener.onComplete(result));
    }
}
