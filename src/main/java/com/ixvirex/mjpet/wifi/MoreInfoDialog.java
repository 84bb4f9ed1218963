/*
 * Shows a bottom sheet of actions for the scanned network in the "info" argument. Which of the
 * four actions (direct connect, password connect, forget, disconnect) appear depends on connection
 * state, whether a saved configuration exists, and the cipher type. The connect actions open
 * WifiConnectingDialog or InputWiFiPasswordDialog. Forget and disconnect call WiFiUtils and report
 * the outcome as EventBus messages, with a rescan request and a toast on success. Every action
 * except forget without confirmation ends by dismissing this dialog.
 */
package com.ixvirex.mjpet.wifi;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.ScreenUtils;
import com.ixvirex.mjpet.wifi.event.MessageEvent;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectType;
import com.ixvirex.mjpet.wifi.utils.WiFiUtils;

import org.greenrobot.eventbus.EventBus;

public class MoreInfoDialog extends DialogFragment {
    private static final String TAG = "yy";

    private WiFiScanInfo mInfo;
    private TextView mTvTitle;
    private WifiManager mWifiManager;
    private RelativeLayout mDirectConnect;
    private RelativeLayout mPasswordConnect;
    private RelativeLayout mForgetNetwork;
    private RelativeLayout mDisconnect;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before content is attached, so it is done while
        // creating the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_more_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mInfo = bundle.getParcelable("info");
        }

        // Without "info" there is nothing to act on, so the dialog closes before any view or
        // WifiManager setup.
        if (mInfo == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The WifiManager is taken from the application context so it does not hold a reference to
        // the activity.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        float screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
        // Each action cell is sized to a quarter of the screen width, so up to four cells fit in
        // one row. For example, a width of 1080 gives 270 per cell.
        int screenItemWidth = (int) (screenWidth / 4);
        mDirectConnect = view.findViewById(R.id.direct_connect);
        mPasswordConnect = view.findViewById(R.id.password_connect);
        mForgetNetwork = view.findViewById(R.id.forget_network);
        mDisconnect = view.findViewById(R.id.disconnect);
        mDirectConnect.getLayoutParams().width = screenItemWidth;
        mPasswordConnect.getLayoutParams().width = screenItemWidth;
        mForgetNetwork.getLayoutParams().width = screenItemWidth;
        mDisconnect.getLayoutParams().width = screenItemWidth;
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTitle.setText("连接" + mInfo.scanResult.SSID);
        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // All actions are hidden first, then shown per case. Connected shows forget and
        // disconnect. Saved shows direct connect and forget. Open and unsaved shows direct
        // connect. Any other network shows password connect.
        mDirectConnect.setVisibility(View.GONE);
        mPasswordConnect.setVisibility(View.GONE);
        mForgetNetwork.setVisibility(View.GONE);
        mDisconnect.setVisibility(View.GONE);
        if (mInfo.connectType == WiFiConnectType.CONNECTED.type) {
            mForgetNetwork.setVisibility(View.VISIBLE);
            mDisconnect.setVisibility(View.VISIBLE);
        } else {
            if (mInfo.configuration != null) {
                mDirectConnect.setVisibility(View.VISIBLE);
                mForgetNetwork.setVisibility(View.VISIBLE);
            } else if (WiFiCipherType.WIFI_CIPHER_NO_PASS ==
                    mInfo.getCipherType()) {
                mDirectConnect.setVisibility(View.VISIBLE);
            } else {
                mPasswordConnect.setVisibility(View.VISIBLE);
            }
        }

        mDirectConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved configuration is checked before the cipher type, so a saved open network
                // reconnects with CONNECT_TYPE_SAVED. When neither case holds, no connecting
                // dialog is shown and this dialog simply closes.
                if (mInfo.configuration != null) {
                    WifiConnectingDialog dialog = new WifiConnectingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("info", mInfo);
                    bundle.putInt("connectType", WifiConnectingDialog.CONNECT_TYPE_SAVED);
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "WifiConnectingDialog");
                } else if (WiFiCipherType.WIFI_CIPHER_NO_PASS ==
                        mInfo.getCipherType()) {
                    WifiConnectingDialog dialog = new WifiConnectingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("info", mInfo);
                    bundle.putInt("connectType", WifiConnectingDialog.CONNECT_TYPE_OPEN);
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "WifiConnectingDialog");
                }
                dismissAllowingStateLoss();
            }
        });

        mPasswordConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "isPasswordError" flag is passed, so the input dialog shows its normal hint.
                dismissAllowingStateLoss();
                showInputDialog(mInfo);
            }
        });

        mForgetNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgetting asks for confirmation first, except for open networks, which are
                // removed directly.
                showDelDialog(mInfo);
            }
        });

        mDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectWifi(mInfo);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the dialog at the bottom, full width and as tall as its content. Zeroing the
        // decor padding and setting a white background make the sheet reach the screen edges.
        Window window = getDialog().getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.horizontalMargin = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.getDecorView().setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Opens the password dialog for the given network through the same fragment manager.
     */
    void showInputDialog(WiFiScanInfo info) {
        InputWiFiPasswordDialog dialog = new InputWiFiPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", info);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "InputWiFiPasswordDialog");
    }

    void showDelDialog(WiFiScanInfo info) {
        // Open networks skip the confirmation because no password would need re-entering. Others
        // get a confirm dialog, and resolveRemoveWifi runs only on its positive button.
        if (info.getCipherType() == WiFiCipherType.WIFI_CIPHER_NO_PASS) {
            resolveRemoveWifi(info);
        } else {
            TipDialog.showTipDialog(getActivity(),
                    "确定要删除" + "\"" + info.scanResult.SSID + "\"" + "吗？",
                    "删除后需要重新输入密码",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resolveRemoveWifi(info);
                        }
                    });
        }
    }

    private void resolveRemoveWifi(WiFiScanInfo info){
        // On success this asks for a new scan through EventBus and shows a toast. On failure it
        // posts SHOW_WIFI_REMOVE_ERROR_DIALOG instead. The dialog closes in both cases.
        if (WiFiUtils.removeWiFi(mWifiManager, info.scanResult.SSID, getContext()).isSuccess) {
            EventBus.getDefault().post(new MessageEvent("NOTIFICATION_WIFI_START_SCAN"));
            Toast.makeText(MyApplication.getContext(), "忘记网络成功", Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new MessageEvent("SHOW_WIFI_REMOVE_ERROR_DIALOG"));
        }
        dismissAllowingStateLoss();
    }

    private void disconnectWifi(WiFiScanInfo info){
        // Mirrors resolveRemoveWifi: success requests a rescan and shows a toast, failure posts
        // SHOW_WIFI_DISCONNECT_ERROR_DIALOG, and the dialog closes either way.
        if (WiFiUtils.disconnectWiFi(mWifiManager, info.scanResult.SSID, getContext()).isSuccess) {
            //重新触发一次扫描
            EventBus.getDefault().post(new MessageEvent("NOTIFICATION_WIFI_START_SCAN"));
            Toast.makeText(MyApplication.getContext(), "断开连接成功", Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new MessageEvent("SHOW_WIFI_DISCONNECT_ERROR_DIALOG"));
        }
        dismissAllowingStateLoss();
    }


}
