/*
 * doInBackground fetches the update info off the main thread with the shared OkHttp client and
 * parses the body as JSON. Any exception or unsuccessful response becomes null. onPostExecute runs
 * on the main thread, skips everything if the host activity is finishing, and otherwise compares
 * version_code with the installed version code. The context must be one that can show an
 * AlertDialog, such as an activity.
 */
package com.ixvirex.mjpet.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.utils.OkHttpUtil;
import com.oblevel.sdk.news.utils.DeviceInfoUtils;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the update server for the newest version. A newer one is offered in a dialog whose
 * button opens its download address. Mode 0 (the user asked) also says when there is none or
 * the check failed; mode 1 (automatic) stays silent then.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, JSONObject> {

    private static final String TAG = "yy";
    private static final String UPDATE_URL = "http://update.mjpet.example/app/update";

    private final Context mContext;
    /**
     * 0 or 1; only 0 reports a failure or an up-to-date app with a toast.
     */
    private final int mMode;

    public CheckUpdateTask(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        // The base address goes through NetworkUtils.server before the package name query is
        // appended.
        Request request = new Request.Builder()
                .url(NetworkUtils.server(UPDATE_URL) + "?package=" + mContext.getPackageName())
                .build();
        try (Response response = OkHttpUtil.getOkHttpClient().newCall(request).execute()) {
            // try-with-resources closes the response. A body that is not valid JSON throws and
            // ends as null, just like a network error.
            return response.isSuccessful() ? new JSONObject(response.body().string()) : null;
        } catch (Exception e) {
            LogUtils.e(TAG, "CheckUpdateTask e=" + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject info) {
        // Stops before any toast or dialog if the activity is going away.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (info == null) {
            if (mMode == 0) Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing version_code reads as 0, so it is never newer than an installed code of 0 or
        // more.
        if (info.optInt("version_code") <= DeviceInfoUtils.INSTANCE.getVersionCodeInt(mContext)) {
            if (mMode == 0) Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read once here for the button's lambda.
        final String url = info.optString("url");
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + info.optString("version_name"))
                .setMessage(info.optString("content"))
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) ->
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .show();
    }
}
