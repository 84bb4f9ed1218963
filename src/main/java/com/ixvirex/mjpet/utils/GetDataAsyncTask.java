package com.ixvirex.mjpet.utils;

import android.os.AsyncTask;

import com.ixvirex.mjpet.interfaces.DataCallback;

/**
 * GETs one url in the background and hands the body to the callback on the main thread, or
 * reports an error when the request fails.
 */
public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

    private final DataCallback callback;

    public GetDataAsyncTask(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return Utils.performGetRequest(params[0]);
        } catch (Exception e) {
            LogUtils.e("GetDataAsyncTask", params[0] + " err=" + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        if (s == null) {
            callback.callbackError();
        } else {
            callback.callbackBookBean(s);
        }
    }
}
