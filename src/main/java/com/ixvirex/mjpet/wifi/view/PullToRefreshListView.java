/*
 * A ListView whose single, non-selectable header shows the Wi-Fi connection status, permission
 * prompts and a Wi-Fi-off prompt, and which can be dragged down to start a refresh. init inflates
 * the header, wires clicks that start activities or post EventBus messages, and sets the first
 * visibility; notifyStateChange later chooses which header sections show for one of three public
 * states. Pull-to-refresh works only after setonRefreshListener. onScroll records whether the list
 * is at its top, onTouchEvent moves mState from IDLE through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH to REFRESHING, and changeState draws each state. The owner must call
 * onRefreshComplete to return to IDLE.
 */
package com.ixvirex.mjpet.wifi.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.ui.activity.SignalDetectorActivity;
import com.ixvirex.mjpet.ui.activity.SpeedTestActivity;
import com.ixvirex.mjpet.ui.activity.WifiOptimizeActivity;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.PermissionsChecker;
import com.ixvirex.mjpet.wifi.event.MessageEvent;
import com.ixvirex.mjpet.wifi.utils.DensityUtil;
import com.ixvirex.mjpet.wifi.utils.WiFiUtils;

import org.greenrobot.eventbus.EventBus;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Public display states taken by notifyStateChange; they are separate from the private drag
     * states in mState below.
     */
    public static final int STATE_NO_PERMISSION = 0;
    public static final int STATE_DISABLE_WIFI = 1;
    public static final int STATE_NORMAL = 2;

    private static final String TAG = "yy";

    /**
     * Drag states held in mState and drawn by changeState.
     */
    private static final int IDLE = 0;
    private static final int PULL_TO_REFRESH = 1;

    private static final int RELEASE_TO_REFRESH = 2;
    /**
     * Divisor for finger travel in onTouchEvent; it has the same value as REFRESHING but is never
     * compared with mState.
     */
    private static final int RATIO = 3;
    private static final int REFRESHING = 3;
    private LinearLayout mHeadView;
    private LinearLayout mPermissionLayout;
    private RelativeLayout mLocationPermissionLayout;
    private RelativeLayout mDevicePermissionLayout;
    private RelativeLayout mStoragePermissionLayout;
    private RelativeLayout mWifiHeadLayout;
    private RelativeLayout mWifiDisableLayout;
    private ProgressBar mProgressBar;
    private TextView mTipsTextView;
    private TextView enableWifi;
    /**
     * Y of the latest ACTION_DOWN; every pull distance in the gesture is measured from it.
     */
    private int mStartY;
    private int mState;
    private OnRefreshListener mRefreshListener;
    private OnHeaderClickListener mHeaderClickListener;
    private LayoutInflater mInflater;

    /**
     * Set in init from HEAD_HEIGHT dp. The reduced pull distance must pass it to reach
     * RELEASE_TO_REFRESH: if it were 132 px, the finger would have to travel more than 396 px.
     */
    private int mHeaderHeight;
    private static final int HEAD_HEIGHT = 44;

    /**
     * Set only by setonRefreshListener; while false, onTouchEvent hands every event straight to
     * ListView.
     */
    private boolean isSupportPullToRefresh;
    /**
     * Kept by onScroll: true only while position 0, the header, is the first visible item.
     */
    private boolean isCanPullToRefresh;


    private FrameLayout mBottomLayout;
    /**
     * When true, an upward drag is applied as a negative top padding on the Wi-Fi header,
     * shrinking it; otherwise upward drags leave the padding alone.
     */
    private boolean isCanScrollUp;

    // wifi
    private CardView mTipLayout;

    private TextView mTvConnectStatus;
    private TextView mTvDesc;

    private ImageView mIvRssi;

    private LinearLayout mLlBottom;
    private LinearLayout mLlRssi;
    private TextView mTvRssi;
    private LinearLayout mLlSpeed;
    private TextView mTvSpeed;
    private LinearLayout mLlClean;
    private TextView mTvClean;

    private WifiManager mWifiManager;
    private Context mContext;

    /**
     * Only the XML inflation constructor exists, and it runs init once the ListView is built.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void setCanScrollUp(boolean canScrollUp) {
        isCanScrollUp = canScrollUp;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener headerClickListener) {
        mHeaderClickListener = headerClickListener;
    }

    /**
     * Every bottom, permission and Wi-Fi-off section is hidden first, so each call shows only what
     * its state needs; each case sets mTipLayout itself. An unknown state leaves all those
     * sections hidden and mTipLayout unchanged.
     */
    public void notifyStateChange(int state) {
        mBottomLayout.setVisibility(GONE);
        mPermissionLayout.setVisibility(GONE);
        mLocationPermissionLayout.setVisibility(GONE);
        mDevicePermissionLayout.setVisibility(GONE);
        mStoragePermissionLayout.setVisibility(GONE);
        mWifiDisableLayout.setVisibility(GONE);
        switch (state) {
            case STATE_NORMAL:
                mTipLayout.setVisibility(VISIBLE);
                WifiInfo connectedWifiInfo = WiFiUtils.getConnectedWifiInfo(mWifiManager);
                if (connectedWifiInfo != null) {
                    // WifiInfo.getSSID usually wraps the name in double quotes; they are stripped
                    // only for display.
                    String ssid = connectedWifiInfo.getSSID().replace("\"", "");
                    mTvConnectStatus.setText("已连接");
                    mTvDesc.setText(ssid);
                    mLlBottom.setVisibility(VISIBLE);

                    int progress = WiFiUtils.getProgress(connectedWifiInfo.getRssi());
                    mTvRssi.setText(progress + "%");
                    // calculateSignalLevel with 4 levels returns 0 to 3, and the +1 moves this to
                    // 1 to 4 to pick an icon. For example, a raw level of 2 becomes 3 and shows
                    // img_home_wifi_003, while 4 falls to the default icon.
                    int level = WifiManager.calculateSignalLevel(connectedWifiInfo.getRssi(), 4);
                    level += 1;
                    LogUtils.i("gg", "level=" + level);
                    int res;
                    switch (level) {
                        case 1:
                            res = R.drawable.img_home_wifi_001;
                            break;
                        case 2:
                            res = R.drawable.img_home_wifi_002;
                            break;
                        case 3:
                            res = R.drawable.img_home_wifi_003;
                            break;
                        default:
                            res = R.drawable.img_home_wifi_004;
                            break;
                    }
                    mIvRssi.setImageResource(res);
                } else {
                    mTvConnectStatus.setText("Wi-Fi未连接");
                    mTvDesc.setText("请选择一个Wi-Fi连接");
                    mIvRssi.setImageResource(R.drawable.ic_wifi_off);
                    mLlBottom.setVisibility(GONE);
                }
                break;
            case STATE_DISABLE_WIFI:
                mBottomLayout.setVisibility(View.VISIBLE);
                mWifiDisableLayout.setVisibility(View.VISIBLE);
                // The button label follows the hotspot state, matching the enableWifi click
                // handler, which likewise checks the hotspot first.
                if (WiFiUtils.isWifiApOpen(getContext())){
                    enableWifi.setText(R.string.wifi_ap_close);
                }else {
                    enableWifi.setText(R.string.wifi_enable_open_switch);
                }
                mTipLayout.setVisibility(VISIBLE);
                mLlBottom.setVisibility(GONE);
                mTvConnectStatus.setText("Wi-Fi已关闭");
                mTvDesc.setText("请打开Wi-Fi开关");
                mIvRssi.setImageResource(R.drawable.ic_wifi_off);
                break;
            // Each permission row is shown on its own. The location row also appears when location
            // services are off, and the storage row appears when either the read or the write
            // permission is missing. The status card is hidden in this state.
            case STATE_NO_PERMISSION:
                mBottomLayout.setVisibility(View.VISIBLE);
                mPermissionLayout.setVisibility(View.VISIBLE);
                //判断相关权限是否许可

                if (PermissionsChecker.lacksPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) || !CommonUtils.isLocationEnable(mContext)) {
                    mLocationPermissionLayout.setVisibility(View.VISIBLE);
                }
                if (PermissionsChecker.lacksPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                    mDevicePermissionLayout.setVisibility(View.VISIBLE);
                }
                if (PermissionsChecker.lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || PermissionsChecker.lacksPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mStoragePermissionLayout.setVisibility(View.VISIBLE);
                }
                mTipLayout.setVisibility(GONE);
                break;
            default:
                break;
        }

    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With a null parent, layout attributes on the header's root element are not applied when
        // it is inflated.
        mHeadView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_header, null);

        mWifiHeadLayout = mHeadView.findViewById(R.id.wifi_head_layout);
        mTipsTextView = mHeadView.findViewById(R.id.head_tipsTextView);
        mProgressBar = mHeadView.findViewById(R.id.head_progressbar);
        mBottomLayout = mHeadView.findViewById(R.id.bottom_layout);
        mPermissionLayout = mHeadView.findViewById(R.id.permission_layout);
        mLocationPermissionLayout = mHeadView.findViewById(R.id.rl_permission_location);
        mDevicePermissionLayout = mHeadView.findViewById(R.id.rl_permission_device);
        mStoragePermissionLayout = mHeadView.findViewById(R.id.rl_permission_storage);
        // The top-left area and the signal icon both forward to the same header listener; taps are
        // ignored while none is set.
        mHeadView.findViewById(R.id.top_left_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderClickListener != null) {
                    mHeaderClickListener.onHeaderClick();
                }
            }
        });

        mHeadView.findViewById(R.id.iv_rssi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderClickListener != null) {
                    mHeaderClickListener.onHeaderClick();
                }
            }
        });
        mWifiDisableLayout = mHeadView.findViewById(R.id.wifi_disable_layout);
        enableWifi = mHeadView.findViewById(R.id.enable_wifi);
        mTipLayout = mHeadView.findViewById(R.id.tip_layout);

        mTvConnectStatus = mHeadView.findViewById(R.id.conn_status);
        mTvDesc = mHeadView.findViewById(R.id.desc);
        mIvRssi = mHeadView.findViewById(R.id.iv_rssi);

        mLlBottom = mHeadView.findViewById(R.id.ll_bottom);
        mLlRssi = mHeadView.findViewById(R.id.ll_rssi);
        mTvRssi = mHeadView.findViewById(R.id.tv_rssi);
        mLlSpeed = mHeadView.findViewById(R.id.ll_speed);
        mTvSpeed = mHeadView.findViewById(R.id.tv_speed);
        mLlClean = mHeadView.findViewById(R.id.ll_clean);
        mTvClean = mHeadView.findViewById(R.id.tv_clean);

        // Opens the signal detector only while connected, passing the SSID as WifiInfo returns it,
        // quotes included, unlike the displayed one. A tap while disconnected does nothing.
        mLlRssi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiInfo connectedWifiInfo = WiFiUtils.getConnectedWifiInfo(mWifiManager);
                if (connectedWifiInfo != null) {
                    Intent intent = new Intent(mContext, SignalDetectorActivity.class);
                    String ssid = connectedWifiInfo.getSSID();
                    int networkId = connectedWifiInfo.getNetworkId();
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("networkId", networkId);
                    mContext.startActivity(intent);
                }
            }
        });


        // Same connection guard as the signal row, but only the SSID is passed.
        mLlSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiInfo connectedWifiInfo = WiFiUtils.getConnectedWifiInfo(mWifiManager);
                if (connectedWifiInfo != null) {
                    Intent intent = new Intent(mContext, SpeedTestActivity.class);
                    String ssid = connectedWifiInfo.getSSID();
                    intent.putExtra("ssid", ssid);
                    mContext.startActivity(intent);
                }
            }
        });

        // Unlike the other two rows, this one opens its activity whatever the connection state.
        mLlClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WifiOptimizeActivity.class);
                mContext.startActivity(intent);
            }
        });


        // mHeaderHeight comes from the fixed HEAD_HEIGHT constant, not from the measured height of
        // the header.
        DensityUtil.measureView(mHeadView);
        mHeaderHeight = DensityUtil.dp2px(getContext(), HEAD_HEIGHT);
        LogUtils.i(TAG, "mHeaderHeight=" + mHeaderHeight);
        // The false argument makes the header unselectable, so it can't be clicked as a list item.
        addHeaderView(mHeadView, null, false);
        setOnScrollListener(this);
        // Until notifyStateChange is first called, the header shows the Wi-Fi-off prompt and the
        // bottom layout.
        mState = IDLE;
        isSupportPullToRefresh = false;
        isCanPullToRefresh = false;
        isCanScrollUp = false;
        mWifiDisableLayout.setVisibility(View.VISIBLE);
        mPermissionLayout.setVisibility(GONE);
        mBottomLayout.setVisibility(View.VISIBLE);

        // Posts REQUEST_PERMISSIONS on touch down. Returning false leaves the touch unconsumed, so
        // the permission rows below still get it, but this listener then receives no more events
        // from that gesture.
        mPermissionLayout.setOnTouchListener((v, event) -> {
            LogUtils.i(TAG, "ontouch action=" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new MessageEvent("REQUEST_PERMISSIONS"));
            }
            return false;
        });

        // The hotspot check comes first. If the hotspot is off and Wi-Fi is already on, the tap
        // posts nothing.
        enableWifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WiFiUtils.isWifiApOpen(getContext())) {
                    Toast.makeText(getContext(), "关闭wifi热点", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEvent("CLOSE_WIFI_AP"));
                } else if (!WiFiUtils.wifiOpenState(getContext())) {
                    Toast.makeText(getContext(), "开启wifi", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEvent("OPEN_WIFI"));
                }
            }
        });

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no refresh listener set, the view behaves as a plain ListView.
        if (!isSupportPullToRefresh) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Off the top, MOVE events change neither state nor padding. Because mStartY is
                // still taken from ACTION_DOWN, the distance can jump when the top is reached
                // partway through a drag.
                if (!isCanPullToRefresh) {
                    break;
                }
                int y = (int) ev.getY();
                // Finger travel is divided by RATIO (3), so a 300 px drag moves the header by 100
                // px. All thresholds below compare against this reduced distance.
                int pullDistance = (y - mStartY) / RATIO;
                // Forward moves go one step per event, for example IDLE to PULL_TO_REFRESH as soon
                // as the reduced distance is positive.
                if (mState == IDLE && pullDistance > 0) {
                    mState = PULL_TO_REFRESH;
                    changeState();
                } else if (mState == PULL_TO_REFRESH && pullDistance > mHeaderHeight) {
                    mState = RELEASE_TO_REFRESH;
                    changeState();
                } else if (mState == RELEASE_TO_REFRESH) {
                    setSelection(0);
                    if (pullDistance < 0) {
                        mState = IDLE;
                        changeState();
                    } else if (pullDistance < mHeaderHeight) {
                        mState = PULL_TO_REFRESH;
                        changeState();
                    }
                }
                // This skips padding updates while a refresh is running. That keeps the header at
                // its 60 dp refreshing offset.
                if (mState != REFRESHING) {
                    LogUtils.i(TAG, "pullDistance=" + pullDistance);
                    // listview is touched, pull distance > 0 or (pull distance < 0 and
                    // is can scroll up
                    if ((pullDistance < 0 && isCanScrollUp) || pullDistance >= 0) {
                        mWifiHeadLayout.setPadding(0, pullDistance, 0, 0);
                    }

                }
                break;

            // Releasing below the threshold cancels to IDLE and resets the padding. Releasing
            // while armed starts REFRESHING. In IDLE or REFRESHING, release changes nothing.
            case MotionEvent.ACTION_UP:
                if (mState == PULL_TO_REFRESH) {
                    mState = IDLE;
                    setSelection(0);
                    changeState();
                } else if (mState == RELEASE_TO_REFRESH) {
                    // changeState shows the progress bar before the listener is called.
                    mState = REFRESHING;
                    changeState();
                    onRefresh();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and item clicks keep working
        // during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断设置MoreWifiButton是否显示
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            // Posted each time scrolling comes to rest, however the scroll began.
            EventBus.getDefault().post(new MessageEvent("REFRESH_MORE_WIFI_BUTTON"));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //判断ListView是否已是最顶部
        if (firstVisibleItem == 0) {
            isCanPullToRefresh = true;
        } else {
            isCanPullToRefresh = false;
        }

    }

    /**
     * A null listener makes this a no-op.
     */
    private void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * The owner must call this once its refresh work ends. Otherwise mState stays REFRESHING, the
     * header keeps its 60 dp padding, and later drags never start a new refresh.
     */
    public void onRefreshComplete() {
        mState = IDLE;
        changeState();
    }

    /**
     * Registering turns on pull handling for good. Passing null still turns it on, but refreshes
     * then call nothing.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
        isSupportPullToRefresh = true;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnHeaderClickListener {
        public void onHeaderClick();
    }

    /**
     * The progress bar and tip are hidden first, and each state shows only what it needs. IDLE
     * resets the padding to zero, the two drag states leave the padding to onTouchEvent, and
     * REFRESHING fixes it at 60 dp.
     */
    private void changeState() {
        mProgressBar.setVisibility(GONE);
        mTipsTextView.setVisibility(GONE);
        switch (mState) {
            case IDLE:
                mTipsTextView.setText("");
                mWifiHeadLayout.setPadding(0, 0, 0, 0);
                break;
            case PULL_TO_REFRESH:
                mTipsTextView.setVisibility(VISIBLE);
                mTipsTextView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mTipsTextView.setVisibility(VISIBLE);
                mTipsTextView.setText("松开刷新");
                break;
            case REFRESHING:
                mProgressBar.setVisibility(VISIBLE);
                mTipsTextView.setText("");
                int padding = DensityUtil.dp2px(getContext(), 60);
                mWifiHeadLayout.setPadding(0, padding, 0, 0);
                break;
        }
    }
}
