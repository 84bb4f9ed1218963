/*
 * Reads the Wi-Fi connection once when the screen is created, shows its name or a no-Wi-Fi line,
 * and on the cancel button sends the stored ssid and bssid as a JSON body through
 * RemoteRepository. The request runs on the RxJava io scheduler and its answer is handled on the
 * main thread, where a status of 200 closes the screen.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.WifiCancelShareBean;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.wifi.utils.WiFiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Cancels the share of the Wi-Fi the phone is connected to: posts its ssid and bssid to
 * wifi/hotspot/cancel, so the server no longer hands out its password.
 */
public class HotspotCannelShareActivity extends Activity {

    private static final String TAG = "yy";
    /**
     * Set only when a connection is found; null means no Wi-Fi, which both the label and
     * cancelShare check.
     */
    private String mSsid;
    private String mBssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_cannel_share);
        findViewById(R.id.book_back).setOnClickListener(v -> finish());
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = WiFiUtils.getConnectedWifiInfo(wifiManager);
        if (info != null) {
            // The SSID is stored with its quotes removed by unquote; the bssid is kept as given.
            mSsid = WiFiUtils.unquote(info.getSSID());
            mBssid = info.getBSSID();
        }
        TextView tvSsid = findViewById(R.id.tv_ssid);
        tvSsid.setText(mSsid == null ? getString(R.string.mine_no_wifi) : getString(R.string.mine_current_wifi, mSsid));
        findViewById(R.id.cancel_share).setOnClickListener(v -> cancelShare());
    }

    private void cancelShare() {
        // This covers both no connection (null) and an empty name.
        if (TextUtils.isEmpty(mSsid)) {
            Toast.makeText(this, R.string.mine_no_wifi, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject root = new JSONObject();
        try {
            root.put("ssid", mSsid);
            // Under org.json rules a null bssid removes the key, so the body then carries only
            // ssid.
            root.put("bssid", mBssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), root.toString());
        RemoteRepository.getInstance().cancelShareHotspot(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<WifiCancelShareBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(WifiCancelShareBean value) {
                        LogUtils.i(TAG, "cancelShare value=" + value);
                        // Only status 200 counts as cancelled and closes the screen; any other
                        // status keeps it open and shows the failure toast.
                        boolean ok = value.getStatus() == 200;
                        Toast.makeText(HotspotCannelShareActivity.this,
                                ok ? "已取消分享" : "取消分享失败", Toast.LENGTH_SHORT).show();
                        if (ok) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only shows the failure toast and leaves the screen open, so
                        // cancel can be pressed again.
                        LogUtils.i(TAG, "cancelShare onError e=" + e);
                        Toast.makeText(HotspotCannelShareActivity.this, "取消分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
