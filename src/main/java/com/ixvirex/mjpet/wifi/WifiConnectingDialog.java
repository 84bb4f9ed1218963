/*
 * Shows a pulsing "connecting" dialog for one scanned Wi-Fi network and starts the connection
 * through WiFiModule in the way the "connectType" argument selects. The result comes back later
 * when connectCallBack is called with the network state. That call closes the dialog. For a
 * typed-in password with sharing on, it also waits two seconds and uploads the hotspot's SSID,
 * BSSID, encrypted password and location, then posts a refresh event. onViewCreated must run
 * before connectCallBack, because the callback reads mInfo, password and isShare, which are filled
 * from the arguments there.
 */
package com.ixvirex.mjpet.wifi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.ui.activity.WifiTabFragment;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.utils.ScreenUtils;
import com.ixvirex.mjpet.wifi.event.MessageEvent;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.utils.AESUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectingDialog extends DialogFragment {
    private final static String TAG = "yy";

    /**
     * Each value picks one branch of the switch in onViewCreated; an argument of 0 or any other
     * value matches no case, so no connection is started.
     */
    public static final int CONNECT_TYPE_SAVED = 1; 	  //扫描列表有的热点，点击连接，重新连接
    public static final int CONNECT_TYPE_OPEN = 2;       //扫描列表有的热点，点击连接，确定后连接
    public static final int CONNECT_TYPE_SHARED_PASSWORD = 3;       //扫描列表有的热点，点击连接，重新输入密码
    public static final int CONNECT_TYPE_TYPED_PASSWORD = 4;		  //扫描列表没有的热点

    private WiFiScanInfo mInfo;
    private ImageView ivWifiAlpha;
    private TextView tvSsid;
    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that built the fragment; it is used only to delay sharing.
     */
    private Handler mHandler;

    private int mConnectType;
    private String password;
    /**
     * Only the typed-password case reads this flag, so only a password the user typed can be
     * shared.
     */
    private boolean isShare;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the title bar and clears the window background so that only the inflated layout is
        // drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_wifi_connecting, container, false);
    }

    public WifiConnectingDialog()
    {
        mHandler = new Handler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle leaves mInfo null, and the dialog closes below without connecting.
        if (bundle != null) {
            mInfo = bundle.getParcelable("info");
            mConnectType = bundle.getInt("connectType", 0);
        }
        if (mInfo == null) {
            dismissAllowingStateLoss();
            return;
        }

        ivWifiAlpha = view.findViewById(R.id.wifi_connect_alpha);
        // Fades the icon from 0 to 1 over one second and reverses forever, giving a pulse until
        // the dialog is dismissed.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ivWifiAlpha, "alpha", 0F, 1F);
        alpha.setDuration(1000);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.start();
        tvSsid = view.findViewById(R.id.ssid);
        tvSsid.setText("正在连接" + mInfo.scanResult.SSID);

        switch (mConnectType)
        {
            case CONNECT_TYPE_SAVED :
                // A saved network reconnects with its stored configuration; if there is none,
                // nothing starts and the dialog stays open until a state callback arrives.
                if (mInfo.configuration != null) {
                    WiFiModule.getInstance().connectWiFi(mInfo.configuration, null);
                }
                break;
            case CONNECT_TYPE_OPEN :
                // The open-network case connects only when the network really has no password;
                // otherwise nothing starts.
                if (mInfo.getCipherType() == WiFiCipherType.WIFI_CIPHER_NO_PASS) {
                    WiFiModule.getInstance().connectWiFi(mInfo.scanResult.SSID, WiFiCipherType.WIFI_CIPHER_NO_PASS, null);
                }
                break;
            case CONNECT_TYPE_SHARED_PASSWORD :
                // bundle cannot be null here, because mInfo could only have been set from it.
                password = bundle.getString("password");
                WiFiModule.getInstance().connectWiFi(mInfo.scanResult.SSID, mInfo.getCipherType(), password, null);
                break;
            case CONNECT_TYPE_TYPED_PASSWORD :
                isShare = bundle.getBoolean("isShare");
                password = bundle.getString("password");
                WiFiModule.getInstance().connectWiFi(mInfo.scanResult.SSID, mInfo.getCipherType(), password, null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Centers the dialog and makes it narrower than the display by ScreenUtils.dpToPx(60).
            params.width = window.getWindowManager().getDefaultDisplay().getWidth()
                    - ScreenUtils.dpToPx(60);
            window.setAttributes(params);
        }
    }

    /**
     * The first line reads mInfo, so this must only be called after onViewCreated has set it.
     * CONNECTING keeps the dialog open, and every other state closes it.
     */
    public void connectCallBack(final String ssid, NetworkInfo.DetailedState detailedState) {
        LogUtils.i(TAG, "connectCallBack ssid="+ssid+",state="+detailedState+",mInfo.scanResult.SSID="+mInfo.scanResult.SSID);
        switch (detailedState) {
            case CONNECTED:
                // Give the network time to come up before sharing the hotspot
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // These checks run two seconds later, after the dialog has been dismissed;
                        // the Runnable still holds this fragment's fields.
                        if (isShare && NetworkUtils.isAvailable(MyApplication.getContext()))
                        {
                            // The SSID check makes sure the network that came up is the one this
                            // dialog was connecting to, before any credentials leave the device.
                            if (ssid.equals(mInfo.scanResult.SSID))
                            {
                                EventBus.getDefault().post(new MessageEvent("NOTIFY_UMENG_SHARE_WIFI"));
                                shareHotspot(mInfo.scanResult.SSID, mInfo.scanResult.BSSID, password);
                            }
                        }
                    }
                },2000);
                // Dismissing right away does not cancel the posted Runnable, so the share can
                // still happen.
                dismissAllowingStateLoss();
                break;
            case DISCONNECTED:
                dismissAllowingStateLoss();
                break;
            case CONNECTING:
                break;
            default:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Encrypts the password with AESUtil and sends it in a JSON body, together with the SSID,
     * BSSID and the coordinates.
     */
    private void shareHotspot(String ssid, String bssid, String password)
    {
        JSONObject jsonObject = new JSONObject();
        String enpass;
        // A failure here is logged and nothing is shared.
        try {
            enpass = AESUtil.encrypt(password);
            // The coordinates are read from WifiTabFragment's static fields at the moment of
            // sharing, not when the dialog opened.
            double longitude = WifiTabFragment.lon;
            double latitude = WifiTabFragment.lat;
            jsonObject.put("ssid",ssid);
            jsonObject.put("bssid",bssid);
            jsonObject.put("password",enpass);
            jsonObject.put("longitude",longitude);
            jsonObject.put("latitude",latitude);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestBody jsonBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        // The request runs on the IO scheduler, and its result is delivered on the main thread, so
        // the event posts below happen there.
        RemoteRepository.getInstance().shareHotspot(jsonBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {
                    // Kept so that both outcomes can dispose of the subscription once the single
                    // result has arrived.
                    Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable=d;
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        LogUtils.i(TAG,"shareHotspot onSuccess status="+baseBean.status+",message="+baseBean.message);
                        disposable.dispose();
                        // The refresh is posted whenever the call succeeds, whatever status value
                        // the server returned.
                        EventBus.getDefault().post(new MessageEvent("REFRESH_HOTSPOT_LIST"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, and no refresh event is posted.
                        LogUtils.i(TAG,"shareHotspot onError e="+e.toString());
                        disposable.dispose();

                    }
                });
    }
}
