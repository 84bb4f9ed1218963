/*
 * Shows nearby Wi-Fi networks from WiFiModule scans, lets the user connect through dialogs, and
 * hosts a child NewsTabFragment in a bottom layer that is swapped in front of or behind the Wi-Fi
 * list by changing view Z values. Scan results arrive through mListener.onDataChange and pass
 * through refreshListData into mData, the list that backs mAdapter. When a scan finishes,
 * getHotspotList sends the SSID/BSSID pairs to the remote repository one second later. Its reply
 * fills mLastWifiBeans and runs refreshListData again, which attaches decrypted shared passwords.
 * onCreateView must run initViews, initParams and initEvents in that order, because each step uses
 * views or the adapter that the one before it creates.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.WifiListRequestBean;
import com.ixvirex.mjpet.model.bean.packages.WifiListPackage;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.utils.PermissionsChecker;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.wifi.InputWiFiPasswordDialog;
import com.ixvirex.mjpet.wifi.ListDataAdapter;
import com.ixvirex.mjpet.wifi.MoreInfoDialog;
import com.ixvirex.mjpet.wifi.TipDialog;
import com.ixvirex.mjpet.wifi.WiFiModule;
import com.ixvirex.mjpet.wifi.WifiConnectingDialog;
import com.ixvirex.mjpet.wifi.bean.WifiBean;
import com.ixvirex.mjpet.wifi.event.MessageEvent;
import com.ixvirex.mjpet.wifi.info.WiFiDisconnectStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiRemoveStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.interfaces.WiFiListener;
import com.ixvirex.mjpet.wifi.interfaces.impl.WiFiListenerImpl;
import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectFailType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectType;
import com.ixvirex.mjpet.wifi.type.WiFiGetListType;
import com.ixvirex.mjpet.wifi.utils.AESUtil;
import com.ixvirex.mjpet.wifi.utils.WiFiUtils;
import com.ixvirex.mjpet.wifi.view.PullToRefreshListView;
import com.ixvirex.mjpet.wifi.view.VDHLinearLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiTabFragment extends Fragment {
	private static final String TAG = "yy";
	public static double lon = -1, lat = -1;

	private LinearLayout mMaskArrow;
	PullToRefreshListView mListView;
	VDHLinearLayout mVdhLayout;
	LinearLayout mBottomView;
	LinearLayout mBottomFragmentContainer;
	LinearLayout mMaskLayout;
	RelativeLayout mWifiLayout;
	TextView mTitle;
	private ImageView imageMine;
	/**
	 * Shared list behind mAdapter. Adapter callbacks index it directly, while list-view item
	 * clicks index it at position - 1 because the list view puts a header at position 0.
	 */
	List<WiFiScanInfo> mData;

	private WifiManager mWifiManager;
	private LocationManager mLocationManager;
	ListDataAdapter mAdapter;
	private Handler mHandler = new Handler();
	/**
	 * isResume and isVisible together decide whether the periodic scan, a scan requested by event,
	 * and the guide popup may run.
	 */
	private boolean isResume = false;
	private boolean isVisible = false;

	/**
	 * Period of mScanWifiRunnable in milliseconds: 15 * 1000 = 15000, so one tick every 15
	 * seconds.
	 */
	private int SCAN_WIFI_PEROID = 15 * 1000;
	/**
	 * Cleared after the first finished scan that finds a connected network, so the automatic jump
	 * to the news tab after a scan happens at most once.
	 */
	private boolean isFristScan = true;
	/**
	 * Set when a pull-to-refresh starts a scan. The next scan result clears it and ends the
	 * refresh animation.
	 */
	private boolean isPullToRefresh = false;
	public static final String TAG_FRAG_INPUT_PASSWROD = "InputWiFiPasswordDialog";
	public static final String TAG_FRAG_MORE_INFO = "MoreInfoDialog";
	public static final String TAG_FRAG_CONNECTING = "WifiConnectingDialog";
	NewsTabFragment mNewsTabFragment;
	/**
	 * Height of mVdhLayout at the previous global layout pass. The layout listener compares
	 * against it to react only to real height changes.
	 */
	private int lastBottomLayoutHeight;
	private View rootView;
	/**
	 * True while the guide popup is open. jumpToNewsFragmentOnWifi checks it so the popup is not
	 * hidden by a tab switch.
	 */
	private boolean isPopWindowShow = false;

	/*
	监听gps开关状态
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			final boolean enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
			LogUtils.i(TAG, "gps enabled? " + enabled);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// When GPS is turned off, the old scan results are dropped, because
					// checkStatus will show the no-permission header instead of a list.
					if (!enabled) {
						mData.clear();
						mAdapter.notifyDataSetChanged();
					}
					checkStatus();
				}
			});
		}
	};

	/**
	 * Posts itself again after every run, whether or not a scan was started, so the chain runs
	 * until onPause removes it. A scan starts only when the Wi-Fi layer is in front (mVdhLayout Z
	 * is 0) and Wi-Fi, permissions and location are all available.
	 */
	private Runnable mScanWifiRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtils.i(TAG, "isResume=" + isResume + ",isVisible=" + isVisible + ",mVdhLayout.getZ=" + mVdhLayout.getZ());
			if (isResume && isVisible && mVdhLayout.getZ() == 0) {
				if (WiFiUtils.wifiOpenState(getContext())
						&& !PermissionsChecker.lacksPermissions(getContext())
						&& CommonUtils.isLocationEnable(getContext())) {
					WiFiModule.getInstance().startScan();
				}
			}
			mHandler.postDelayed(mScanWifiRunnable, SCAN_WIFI_PEROID);
		}
	};

	/**
	 * WiFiModule callbacks for this screen, registered under TAG in initParams and removed in
	 * onDestroyView. Each one either rebuilds mData or changes the connect state of the entries
	 * already in it.
	 */
	private WiFiListener mListener = new WiFiListenerImpl() {
		@Override
		public void onStartScan() {
			LogUtils.i(TAG, "扫描中...");
		}

		@Override
		public void onOpenWiFi() {
			LogUtils.i(TAG, "WiFi已开启");
			checkStatus();
		}

		@Override
		public void onCloseWiFi() {
			LogUtils.i(TAG, "WiFi已关闭");
			checkStatus();
			// The list is cleared after checkStatus has switched the header to the Wi-Fi-disabled
			// state.
			mData.clear();
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onDataChange(WiFiGetListType type, List<WiFiScanInfo> list) {
			LogUtils.i(TAG, "onDataChange-->type=" + type + ",size=" + list.size());
			// refreshListData sorts the list it is given, so it receives a copy instead of the
			// list the module passed in. When Wi-Fi is off, mData keeps its previous contents.
			List<WiFiScanInfo> listCopy = new ArrayList<>();
			if (WiFiUtils.wifiOpenState(getContext())) {
				listCopy.addAll(list);
				refreshListData(listCopy);
				refreshListHeader();
			}

			// 是否是扫描事件，如果是扫描事件，表示已经扫描结束
			if (type == WiFiGetListType.TYPE_SCAN) {
				LogUtils.i(TAG, "扫描结束,mListView=" + mListView);
				if (mListView != null) {
					WifiInfo wifiInfo = WiFiUtils.getConnectedWifiInfo(mWifiManager);
					if (wifiInfo != null) {
						wifiInfo.getSSID().replace("\"", "");

						// The 800 ms delay gives the connection time to come online before
						// jumpToNewsFragmentOnWifi checks NetworkUtils.isWifiOnline. Only the
						// first finished scan can trigger this jump.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isFristScan) {
									isFristScan = false;
									jumpToNewsFragmentOnWifi();
								}
							}
						}, 800);
					}

					if (isPullToRefresh) {
						isPullToRefresh = false;
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}

				// One second after every finished scan, the shared-password lookup runs on the
				// current mData, whether or not a network is connected.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getHotspotList();
					}
				}, 1000);
			}
		}

		@Override
		public void onWiFiStartConnect(String SSID) {
			LogUtils.i(TAG, SSID + "连接中...");
			refreshData(SSID, WiFiConnectType.CONNECTING);
			notifyState(SSID, NetworkInfo.DetailedState.CONNECTING);
		}

		@Override
		public void onWiFiCreateConfig(String SSID, WifiConfiguration config) {
			// Stores the newly created configuration on the matching entry, so a later tap on that
			// network uses the saved-configuration connect path.
			for (WiFiScanInfo info : mData) {
				if (!TextUtils.isEmpty(SSID) && SSID.equals(info.scanResult.SSID)) {
					info.configuration = config;
					break;
				}
			}
			refreshData(SSID, WiFiConnectType.CONNECTING);
			notifyState(SSID, NetworkInfo.DetailedState.CONNECTING);
		}

		@Override
		public void onWiFiConnected(String SSID, boolean isDirect) {
			LogUtils.i(TAG, isDirect + " || " + SSID + "已连接");
			refreshData(SSID, WiFiConnectType.CONNECTED);
			notifyState(SSID, NetworkInfo.DetailedState.CONNECTED);
			// After a connection succeeds, waits one second and then jumps to the news tab, but
			// only if Wi-Fi is online and no guide popup is showing.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					jumpToNewsFragmentOnWifi();
				}
			}, 1000);
		}

		@Override
		public void onWiFiConnectFail(String SSID, WiFiConnectFailType failType) {
			// Failures without an SSID cannot be matched to an entry, so they change neither the
			// list nor the dialogs.
			if (TextUtils.isEmpty(SSID)) {
				return;
			}

			LogUtils.i(TAG, SSID + "连接失败，" + failType.name());
			refreshData(SSID, WiFiConnectType.DISCONNECTED);
			notifyState(SSID, NetworkInfo.DetailedState.DISCONNECTED);

			// 如果自动输入密码失败、或者直连wifi密码错误
			if (failType == WiFiConnectFailType.PASSWORD_ERROR || failType == WiFiConnectFailType.DIRECT_PASSWORD_ERROR) {
				WiFiScanInfo info = findScanInfo(SSID);
				if (info != null) {
					// 先将之前保存配置删除
					WiFiRemoveStatusInfo wiFiRemoveStatusInfo = WiFiUtils.removeWiFi(mWifiManager, info.scanResult.SSID,getContext());
					if (wiFiRemoveStatusInfo.isSuccess) {
						info.configuration = null;
						mAdapter.notifyDataSetChanged();
						showInputDialog(info, true);
					} else {
						showDirectPasswordErrorDialog();
					}
				}
			} else if (failType == WiFiConnectFailType.TIMEOUT_ERROR) {
				WiFiScanInfo info = findScanInfo(SSID);
				if (info != null) {
					// 先将之前保存配置删除
					WiFiRemoveStatusInfo wiFiRemoveStatusInfo = WiFiUtils.removeWiFi(mWifiManager, info.scanResult.SSID,getContext());
					if (wiFiRemoveStatusInfo.isSuccess) {
						info.configuration = null;
						mAdapter.notifyDataSetChanged();
					} else {
						showDirectPasswordErrorDialog();
					}
				}
			}
		}

		@Override
		public void onWiFiRemoveResult(WiFiRemoveStatusInfo statusInfo) {
			if (!statusInfo.isSuccess) {
				LogUtils.i(TAG, statusInfo.SSID + "删除失败！");
				return;
			}

			LogUtils.i(TAG, statusInfo.SSID + "忘记网络成功！");
			// Only the first entry with this SSID loses its configuration. refreshData then marks
			// every entry as disconnected.
			for (WiFiScanInfo info : mData) {
				if (!TextUtils.isEmpty(statusInfo.SSID) && statusInfo.SSID.equals(info.scanResult.SSID)) {
					info.configuration = null;
					break;
				}
			}

			refreshData(statusInfo.SSID, WiFiConnectType.DISCONNECTED);
		}

		@Override
		public void onWiFiDisconnectResult(WiFiDisconnectStatusInfo statusInfo) {
			if (!statusInfo.isSuccess) {
				LogUtils.i(TAG, statusInfo.SSID + "断开连接失败！");
				return;
			}

			LogUtils.i(TAG, statusInfo.SSID + "断开连接成功！");
			for (WiFiScanInfo info : mData) {
				if (!TextUtils.isEmpty(statusInfo.SSID) && statusInfo.SSID.equals(info.scanResult.SSID)) {
					info.configuration = null;
					break;
				}
			}

			refreshData(statusInfo.SSID, WiFiConnectType.DISCONNECTED);
		}
	};
	/**
	 * Shared networks from the last successful hotspot reply. refreshListData matches them by both
	 * SSID and BSSID to fill in passwords.
	 */
	private List<WifiBean> mLastWifiBeans = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. The fragment container attaches the returned view.
		rootView = inflater.inflate(R.layout.fragment_wifi, null);
		LogUtils.i(TAG, "onCreateView this=" + this);

		mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Watches the location-providers setting so that turning GPS on or off refreshes the list
		// state. It is unregistered in onDestroyView.
		getActivity().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, mGpsMonitor);

		EventBus.getDefault().register(this);

		// The order matters: initViews finds mListView, initParams creates mAdapter and sets it on
		// mListView, and initEvents adds listeners to both.
		initViews();
		initParams();
		initEvents();

		return rootView;
	}

	/**
	 * Forwards to the child news fragment. It does nothing until initViews has created that
	 * fragment.
	 */
	public void refreshNewsData() {
		if (mNewsTabFragment != null) {
			mNewsTabFragment.refreshData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.i(TAG, "onHiddenChanged-->hidden=" + hidden);
		// Keeps isVisible in step with show/hide transactions, so the scan runnable and
		// event-triggered scans stop while this fragment is hidden.
		if (hidden) {
			isVisible = false;
		} else {
			isVisible = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
		// A fragment shown from the start gets no onHiddenChanged call.
		isVisible = !isHidden();
		// The first periodic tick comes 15 s later. checkStatus below already starts an immediate
		// scan when everything is enabled.
		mHandler.postDelayed(mScanWifiRunnable, SCAN_WIFI_PEROID);
		LogUtils.i(TAG, "onResume this=" + this);
		checkStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		isResume = false;
		LogUtils.i(TAG, "onPause");
		mHandler.removeCallbacks(mScanWifiRunnable);
		// Removes every pending post on mHandler, not just the scan runnable. Delayed tab jumps,
		// hotspot requests, refresh completions and GPS updates queued before the pause are all
		// dropped.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroyView() {
		// The listener is removed first, so WiFiModule stops calling into views that are about to
		// be destroyed.
		WiFiModule.getInstance().removeWiFiListener(TAG);
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		getActivity().getContentResolver().unregisterContentObserver(mGpsMonitor);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent) {
		LogUtils.i(TAG, "onMessageEvent messageEvent=" + messageEvent.toString());
		if (messageEvent.getMessage().equals("REFRESH_HOTSPOT_LIST")) {
			if (NetworkUtils.isAvailable(getContext()))
				getHotspotList();
		} else if (messageEvent.getMessage().equals("SHOW_WIFI_REMOVE_ERROR_DIALOG")) {
			showDelErrorDialog();
		} else if (messageEvent.getMessage().equals("SHOW_WIFI_DISCONNECT_ERROR_DIALOG")) {
			showDisconnectErrorDialog();
		} else if (messageEvent.getMessage().equals("NOTIFICATION_WIFI_START_SCAN")) {
			mAdapter.notifyDataSetChanged();
			// A scan requested from elsewhere runs only while this fragment is resumed and
			// visible.
			if (isResume && isVisible && WiFiUtils.wifiOpenState(getContext()))
				WiFiModule.getInstance().startScan();
		} else if (messageEvent.getMessage().equals("REQUEST_PERMISSIONS")) {
			// Permissions are requested first. The location settings screen opens only when
			// permissions are already granted and location is off.
			if (PermissionsChecker.lacksPermissions(getContext().getApplicationContext())) {
				ActivityCompat.requestPermissions(getActivity(), PermissionsChecker.PERMISSIONS, MainActivity.REQUEST_PERMISSION_CODE);
			} else {
				if (!CommonUtils.isLocationEnable(getContext().getApplicationContext())) {
					Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(locationIntent);
				}
			}
		} else if (messageEvent.getMessage().equals("OPEN_WIFI")) {
			WiFiUtils.openWifi(getContext());
		} else if (messageEvent.getMessage().equals("CLOSE_WIFI_AP")) {
			// 关闭wifiAP
			WiFiUtils.closeWifiHotspot(getContext());
			checkStatus();
		} else if (messageEvent.getMessage().equals("CHECK_STATUS")) {
			checkStatus();
		} else if (messageEvent.getMessage().equals("NOTIFY_UMENG_SHARE_WIFI")) {
			// 友盟事件，分享wifi
			MobclickAgent.onEvent(getContext(), "share_wifi_click");
		} else if (messageEvent.getMessage().equals("REFRESH_MORE_WIFI_BUTTON")) {
			if (mListView != null) {
				ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
				LogUtils.i(TAG, "REFRESH_MORE_WIFI_BUTTON-->height=" + layoutParams.height);
				// The "more" arrow is managed only while the list has a fixed, collapsed height.
				// It hides when the last row is visible. For example, with getCount 8 (header
				// included) and last visible position 7, it hides; with last visible position 4,
				// it shows.
				if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
					LogUtils.i(TAG, "REFRESH_MORE_WIFI_BUTTON-->lastVisiblePosition," + mListView.getLastVisiblePosition() + "count=" + mListView.getCount());
					if (mListView.getLastVisiblePosition() == mListView.getCount() - 1)
						mMaskArrow.setVisibility(View.GONE);
					else
						mMaskArrow.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 1、检查是否有权限， 2、检查是否打开gps 3、检查是否打开wifi
	 */
	private void checkStatus() {
		Log.i(TAG, "checkStatus start");
		if (PermissionsChecker.lacksPermissions(getContext().getApplicationContext())
				|| !CommonUtils.isLocationEnable(getContext().getApplicationContext())) {
			Log.i(TAG, "checkStatus STATE_NO_PERMISSION");
			mListView.notifyStateChange(PullToRefreshListView.STATE_NO_PERMISSION);
			mMaskArrow.setVisibility(View.GONE);
		} else {
			if (!WiFiUtils.wifiOpenState(getContext())) {
				Log.i(TAG, "checkStatus STATE_DISABLE_WIFI");
				mListView.notifyStateChange(PullToRefreshListView.STATE_DISABLE_WIFI);
				mMaskArrow.setVisibility(View.GONE);
			} else {
				Log.i(TAG, "checkStatus STATE_NORMAL");
				mListView.notifyStateChange(PullToRefreshListView.STATE_NORMAL);
				WiFiModule.getInstance().startScan();
			}
		}
		mAdapter.notifyDataSetChanged();
		Log.i(TAG, "checkStatus end");
	}

	/**
	 * Makes the same header decision as checkStatus but never starts a scan. It is called from
	 * onDataChange, so handling a scan result does not start another scan.
	 */
	private void refreshListHeader() {
		Log.i(TAG, "refreshListHeader start");
		if (PermissionsChecker.lacksPermissions(getContext().getApplicationContext())
				|| !CommonUtils.isLocationEnable(getContext().getApplicationContext())) {
			Log.i(TAG, "refreshListHeader STATE_NO_PERMISSION");
			mListView.notifyStateChange(PullToRefreshListView.STATE_NO_PERMISSION);
			mMaskArrow.setVisibility(View.GONE);
		} else {
			if (!WiFiUtils.wifiOpenState(getContext())) {
				Log.i(TAG, "refreshListHeader STATE_DISABLE_WIFI");
				mListView.notifyStateChange(PullToRefreshListView.STATE_DISABLE_WIFI);
				mMaskArrow.setVisibility(View.GONE);
			} else {
				Log.i(TAG, "refreshListHeader STATE_NORMAL");
				mListView.notifyStateChange(PullToRefreshListView.STATE_NORMAL);
			}
		}
		mAdapter.notifyDataSetChanged();
		Log.i(TAG, "refreshListHeader end");
	}

	private void initViews() {
		mVdhLayout = rootView.findViewById(R.id.vdh_layout);
		mBottomView = rootView.findViewById(R.id.bottom_view);
		mBottomFragmentContainer = rootView.findViewById(R.id.bottom_fragment_container);
		mMaskLayout = rootView.findViewById(R.id.mask_layout);
		mWifiLayout = rootView.findViewById(R.id.wifi_layout);
		mTitle = rootView.findViewById(R.id.book_title);

		// The news tab lives as a child fragment inside the bottom container of the draggable
		// layer.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mNewsTabFragment = new NewsTabFragment();
		transaction.replace(R.id.bottom_fragment_container, mNewsTabFragment);
		transaction.commit();
		mVdhLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 高度变化时按当前层级重新设置底部布局
				if (mVdhLayout.getHeight() != lastBottomLayoutHeight) {
					if (mVdhLayout.getZ() == 0) {
						resetBottomViewLayoutParams();
					} else {
						setBottomViewScrollTopParams();
					}
				}
				lastBottomLayoutHeight = mVdhLayout.getHeight();
			}
		});

		mListView = rootView.findViewById(R.id.wifi_lv);
		imageMine = rootView.findViewById(R.id.iv_mine);
		mMaskArrow = rootView.findViewById(R.id.mask_arrow);

		// Starts with the Wi-Fi layer in front.
		switchLayer(false);
	}

	/**
	 * Collapsed geometry: the bottom view takes what is left after the minimum list height and the
	 * bottom margin. For example, 1600 - 400 - 40 = 1160 px. The result is also passed to
	 * mVdhLayout as its origin height.
	 */
	private void resetBottomViewLayoutParams() {
		int bottomViewHeight = mVdhLayout.getHeight() - getResources().getDimensionPixelSize(R.dimen.wifi_list_min_height)
				- getResources().getDimensionPixelSize(R.dimen.wifi_list_margin_bottom);
		LogUtils.i(TAG, "bottomViewHeight=" + bottomViewHeight + ",vdhLayout.getZ()=" + mVdhLayout.getZ());

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBottomView.getLayoutParams();
		layoutParams.height = bottomViewHeight;
		mBottomView.setLayoutParams(layoutParams);
		mVdhLayout.setOriginHeight(bottomViewHeight);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBottomFragmentContainer.getLayoutParams();
		// While the Wi-Fi layer is in front, the news container is moved up by the news tab
		// height. When the news layer is in front, the offset is removed.
		if (mVdhLayout.getZ() == 0) {
			params.topMargin = -1 * getResources().getDimensionPixelSize(R.dimen.news_top_tab_height);
		} else {
			params.topMargin = 0;
		}
		mBottomFragmentContainer.setLayoutParams(params);
	}

	private void setBottomViewScrollTopParams() {
		// When the news layer is in front, the bottom view takes the full height of mVdhLayout.
		int bottomViewHeight = mVdhLayout.getHeight();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBottomView.getLayoutParams();
		layoutParams.height = bottomViewHeight;
		mBottomView.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBottomFragmentContainer.getLayoutParams();
		if (mVdhLayout.getZ() == 0) {
			params.topMargin = -1 * getResources().getDimensionPixelSize(R.dimen.news_top_tab_height);
		} else {
			params.topMargin = 0;
		}
		mBottomFragmentContainer.setLayoutParams(params);
	}

	/**
	 * Fills the list at once from the last system scan results, before any new scan finishes, and
	 * then registers for WiFiModule callbacks.
	 */
	private void initParams() {
		mData = new ArrayList<>();
		mAdapter = new ListDataAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);

		List<WiFiScanInfo> list = WiFiUtils.getScanList(mWifiManager);
		List<WiFiScanInfo> listCopy = new ArrayList<>();
		if (WiFiUtils.wifiOpenState(getContext())) {
			listCopy.addAll(list);
			refreshListData(listCopy);
		}

		WiFiModule.getInstance().addWiFiListener(TAG, mListener);
	}

	/**
	 * Collapses the list to its minimum height. The posted event makes onMessageEvent recompute
	 * whether the "more" arrow should show at that height.
	 */
	private void resetListViewHeight() {
		if (mListView != null) {
			ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
			int minHeight = getResources().getDimensionPixelSize(R.dimen.wifi_list_min_height);
			layoutParams.height = minHeight;
			mListView.setLayoutParams(layoutParams);
			EventBus.getDefault().post(new MessageEvent("REFRESH_MORE_WIFI_BUTTON"));
		}
	}

	/**
	 * 切换到Wifi界面
	 */
	public void switchToWifi() {
		resetListViewHeight();
		switchLayer(false);
	}

	/**
	 * 切换到News界面
	 */
	public void switchToNews() {
		// Deferred through the view's queue so the Z change and the full-height layout apply after
		// the current pass, using mVdhLayout's measured height.
		mVdhLayout.post(new Runnable() {
			@Override
			public void run() {
				switchLayer(true);
				setBottomViewScrollTopParams();
			}
		});
	}

	/**
	 * Returns early if the fragment is detached or its views are not yet created. The Z value of
	 * mVdhLayout set here is the flag that the scan runnable, the layout listener and both margin
	 * methods read: 0 means the Wi-Fi layer is in front, 2 means news.
	 */
	public void switchLayer(boolean showNews) {
		if (getActivity() == null) {
			Log.i(TAG, "switchLayer-->getActivity=null");
			return;
		}
		if (!this.isAdded()) {
			Log.i(TAG, "switchLayer-->isAdded=false");
			return;
		}
		if (mMaskLayout == null) {
			Log.i(TAG, "switchLayer-->mMaskLayout==null");
			return;
		}
		Log.i(TAG, "switchLayer-->normal");
		if (showNews) {
			mMaskLayout.setVisibility(View.VISIBLE);
			mWifiLayout.setZ(0);
			mMaskLayout.setZ(1);
			mVdhLayout.setZ(2);
			mTitle.setText(getText(R.string.title_news));
			LogUtils.i(TAG, "switchLayer-->z=" + mVdhLayout.getZ());
		} else {
			mMaskLayout.setVisibility(View.GONE);
			mWifiLayout.setZ(2);
			mMaskLayout.setZ(1);
			mVdhLayout.setZ(0);
			mTitle.setText(getText(R.string.wifi));

			// Posted because mVdhLayout may not have been measured yet when this runs from
			// initViews. A height of 0 would give a negative bottom height.
			mVdhLayout.post(new Runnable() {
				@Override
				public void run() {
					resetBottomViewLayoutParams();
				}
			});
		}
	}

	private void initEvents() {
		mVdhLayout.setSwitchLayerListener(new VDHLinearLayout.SwitchLayerListener() {
			@Override
			public void onSwitchLayer(boolean showNews) {
                switchLayer(showNews);
			}

			@Override
			public void onScrollToTop() {
				jumpToNewsFragment();
			}
		});

		// Expanding the list to full height makes the arrow unnecessary. refreshListData also
		// keeps it hidden while the height is MATCH_PARENT.
		mMaskArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMaskArrow.setVisibility(View.GONE);
				ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mListView.setLayoutParams(layoutParams);
			}
		});

		imageMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MineActivity.class));
			}
		});

		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// If a scan cannot run, the refresh indicator is still closed after 500 ms so it
				// does not spin forever. Otherwise onDataChange closes it when the scan result
				// arrives.
				if (WiFiUtils.wifiOpenState(getContext()) && !PermissionsChecker.lacksPermissions(getContext())
						&& CommonUtils.isLocationEnable(getContext())) {
					isPullToRefresh = true;
					WiFiModule.getInstance().startScan();
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
						}
					}, 500);
				}
			}
		});
		mListView.setOnHeaderClickListener(new PullToRefreshListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick() {
				// The header represents the currently connected network, so tapping it opens that
				// network's details.
				WiFiScanInfo info = WiFiUtils.getConnectedWifiScanInfo(mWifiManager);
				showMoreInfoDialog(info);
			}
		});

		mAdapter.setSubItemOnClickListener(new ListDataAdapter.SubItemOnClickListener() {
			@Override
			public void moreInfoClick(View v, int position) {
				WiFiScanInfo info = mData.get(position);
				showMoreInfoDialog(info);
			}

			@Override
			public void freeConnectClick(View v, int position) {
				MobclickAgent.onEvent(getContext(), "free_connect_click");
				WiFiScanInfo info = mData.get(position);
				WifiConnectingDialog dialog = new WifiConnectingDialog();
				Bundle bundle = new Bundle();
				bundle.putParcelable("info", info);
				bundle.putString("password", info.password);
				// Free connect passes CONNECT_TYPE_SHARED_PASSWORD together with the password taken from the
				// server data.
				bundle.putInt("connectType", WifiConnectingDialog.CONNECT_TYPE_SHARED_PASSWORD);
				dialog.setArguments(bundle);
				dialog.show(getFragmentManager(), TAG_FRAG_CONNECTING);
			}
		});

		mListView.setOnItemClickListener((parent, view, position, id) -> {
			// position 0 是列表头
			if (position == 0) {
				return;
			}
			WiFiScanInfo info = mData.get(position - 1);
			// A connected network opens its details. Otherwise a saved configuration connects
			// directly (CONNECT_TYPE_SAVED), and without one the password or open-network path is used.
			if (info.connectType != WiFiConnectType.CONNECTED.type) {
				if (info.configuration != null) {
					WifiConnectingDialog dialog = new WifiConnectingDialog();
					Bundle bundle = new Bundle();
					bundle.putParcelable("info", info);
					bundle.putInt("connectType", WifiConnectingDialog.CONNECT_TYPE_SAVED);
					dialog.setArguments(bundle);
					dialog.show(getFragmentManager(), TAG_FRAG_CONNECTING);
				} else {
					showInputDialog(info, false);
				}
			} else {
				showMoreInfoDialog(info);
			}
		});
		mAdapter.setNotificationShowGuideListener(new ListDataAdapter.NotificationShowGuideListener() {
			@Override
			public void notificationShowGuide(View view, int position) {
				// The guide popup appears only while this fragment is resumed and visible. It is
				// anchored under the entry's free-connect area, offset by -200 px horizontally and
				// 20 px vertically.
				if (isResume && isVisible) {
					SharedPreUtils.getInstance().setGuideStep(false);
					View popWindowView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window, null);
					// 构造一个PopupWindow，参数依次是加载的View，宽高
					final PopupWindow popWindow = new PopupWindow(popWindowView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							true);

					popWindow.setContentView(popWindowView);

					// 相对某个控件的位置，有偏移
					RelativeLayout freeConnectLayout = view.findViewById(R.id.free_connect_layout);
					popWindow.showAsDropDown(freeConnectLayout, -200, 20);
					isPopWindowShow = true;
					popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							isPopWindowShow = false;
						}
					});
				}
			}
		});

		// Three days is 3 × 24 × 3600 × 1000 = 259200000 ms. With the default 0, no recorded
		// denial exists and the request always goes out.
		if (PermissionsChecker.lacksPermissions(getContext().getApplicationContext())) {
			long lastDenyTime = SharedPreUtils.getInstance().getLong("KEY_PERMISSION_DENY_TIME", 0);
			// 距上次拒绝权限满三天才再次申请
			if (System.currentTimeMillis() - lastDenyTime >= 259200000L) {
				ActivityCompat.requestPermissions(getActivity(), PermissionsChecker.PERMISSIONS, MainActivity.REQUEST_PERMISSION_CODE);
			}
		}

		// Initial scan when creating the views, if Wi-Fi, permissions and location all allow it.
		if (WiFiUtils.wifiOpenState(getContext()) && !PermissionsChecker.lacksPermissions(getContext())
				&& CommonUtils.isLocationEnable(getContext())) {
			WiFiModule.getInstance().startScan(null);
		}
	}

	private void showMoreInfoDialog(WiFiScanInfo info) {
		MoreInfoDialog dialog = new MoreInfoDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("info", info);
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), TAG_FRAG_MORE_INFO);
	}

	/**
	 * Open networks skip the password step and go straight to the connecting dialog. Secured ones
	 * show the password dialog, with isPasswordError telling it to display the error state.
	 */
	void showInputDialog(WiFiScanInfo info, boolean isPasswordError) {
		if (WiFiCipherType.WIFI_CIPHER_NO_PASS == info.getCipherType()) {
			WifiConnectingDialog dialog = new WifiConnectingDialog();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putInt("connectType", WifiConnectingDialog.CONNECT_TYPE_OPEN);
			dialog.setArguments(bundle);
			dialog.show(getFragmentManager(), TAG_FRAG_CONNECTING);
		} else {
			InputWiFiPasswordDialog dialog = new InputWiFiPasswordDialog();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putBoolean("isPasswordError", isPasswordError);
			dialog.setArguments(bundle);
			dialog.show(getFragmentManager(), TAG_FRAG_INPUT_PASSWROD);
		}
	}

	void showDirectPasswordErrorDialog() {
		// The system refused the change, so the dialog's button opens the system Wi-Fi settings,
		// where the user can forget the network by hand.
		TipDialog.showTipDialog(getActivity(), "连接失败，建议忘记当前WiFi", "由于系统限制，需要到系统设置->WiFi/WLAN中忘记网络", view -> {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});
	}

	void showDelErrorDialog() {
		TipDialog.showTipDialog(getActivity(), "无法忘记网络", "由于系统限制，需要到系统设置->WiFi/WLAN中忘记网络", view -> {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});
	}

	void showDisconnectErrorDialog() {
		TipDialog.showTipDialog(getActivity(), "无法断开网络", "由于系统限制，需要到系统设置->WiFi/WLAN中忘记网络", view -> {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});
	}

	/**
	 * Dismisses only a visible dialog of the expected type under this tag.
	 * dismissAllowingStateLoss lets this run even after the activity state is saved.
	 */
	void hideInputWiFiPasswordDialog() {
		if (getFragmentManager() != null) {
			Fragment prev = getFragmentManager().findFragmentByTag(TAG_FRAG_INPUT_PASSWROD);
			if (prev != null && prev.isVisible() && prev instanceof InputWiFiPasswordDialog) {
				((InputWiFiPasswordDialog) prev).dismissAllowingStateLoss();
			}
		}
	}

	void hideMoreInfoDialog() {
		if (getFragmentManager() != null) {
			Fragment prev = getFragmentManager().findFragmentByTag(TAG_FRAG_MORE_INFO);
			if (prev != null && prev.isVisible() && prev instanceof MoreInfoDialog) {
				((MoreInfoDialog) prev).dismissAllowingStateLoss();
			}
		}
	}

	void hideWifiConnectingDialog() {
		if (getFragmentManager() != null) {
			Fragment prev = getFragmentManager().findFragmentByTag(TAG_FRAG_CONNECTING);
			if (prev != null && prev.isVisible() && prev instanceof WifiConnectingDialog) {
				((WifiConnectingDialog) prev).dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Closes the details and connecting dialogs before a tab jump. A password dialog stays open.
	 */
	void hideAllDialog() {
		hideMoreInfoDialog();
		hideWifiConnectingDialog();
	}

	/**
	 * Returns the first entry whose SSID matches, or null when none does.
	 */
	WiFiScanInfo findScanInfo(String SSID) {
		for (WiFiScanInfo info : mData) {
			if (SSID.equals(info.scanResult.SSID)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Exactly the matching entries get the new state, and every other entry is reset to
	 * DISCONNECTED. Two access points with the same SSID both get CONNECTING, for example, while
	 * the rest become DISCONNECTED.
	 */
	void refreshData(String SSID, WiFiConnectType connectType) {
		if (TextUtils.isEmpty(SSID)) {
			return;
		}

		for (WiFiScanInfo info : mData) {
			if (!TextUtils.isEmpty(SSID) && SSID.equals(info.scanResult.SSID)) {
				info.connectType = connectType.type;
			} else {
				info.connectType = WiFiConnectType.DISCONNECTED.type;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Forwards the state to the connecting dialog only when it is currently visible.
	 */
	void notifyState(String SSID, NetworkInfo.DetailedState state) {
		Fragment prev = getFragmentManager().findFragmentByTag(TAG_FRAG_CONNECTING);
		if (prev != null && prev.isVisible() && prev instanceof WifiConnectingDialog) {
			((WifiConnectingDialog) prev).connectCallBack(SSID, state);
		}
	}

	/**
	 * Attaches decrypted shared passwords to entries whose SSID and BSSID both match, sorts by
	 * WiFiScanInfo's natural order, and then replaces mData's contents. Because mData is cleared
	 * before addAll, the caller must pass a separate list.
	 */
	private void refreshListData(List<WiFiScanInfo> list) {
		for (WifiBean lastWifiBean : mLastWifiBeans) {
			for (WiFiScanInfo info : list) {
				if (lastWifiBean.ssid.equals(info.scanResult.SSID)
						&& lastWifiBean.bssid.equals(info.scanResult.BSSID)) {
					info.password = AESUtil.decrypt(lastWifiBean.password);
				}
			}
		}

		Collections.sort(list);
		mData.clear();
		mData.addAll(list);
		mAdapter.notifyDataSetChanged();
		// The arrow is updated only for a non-empty list. It hides if the list is expanded or its
		// last row is already visible.
		if (mData.size() > 0) {
			if (mListView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)
				mMaskArrow.setVisibility(View.GONE);
			else if (mListView.getLastVisiblePosition() == mListView.getCount() - 1)
				mMaskArrow.setVisibility(View.GONE);
			else
				mMaskArrow.setVisibility(View.VISIBLE);
		}
	}

	private void jumpToNewsFragmentOnWifi() {
		LogUtils.i(TAG, "jumpToNewsFragmentOnWifi start isPopWindowShow=" + isPopWindowShow);
		// Switches only when the device is online over Wi-Fi and no guide popup is open.
		if (NetworkUtils.isWifiOnline(MyApplication.getContext()) && !isPopWindowShow) {
			LogUtils.i(TAG, "jumpToNewsFragmentOnWifi end");
			jumpToNewsFragment();
		}
	}

	private void jumpToNewsFragment() {
		hideAllDialog();
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			mainActivity.toFragment(MainActivity.TAB_NEWS);
		}
	}

	private void getHotspotList() {
		// Each visible network is sent with an empty password. The reply supplies the shared
		// passwords for the pairs the server knows.
		List<WifiBean> bodyList = new ArrayList<>();
		for (WiFiScanInfo info : mData) {
			WifiBean wifiBean = new WifiBean();
			wifiBean.ssid = info.scanResult.SSID;
			wifiBean.bssid = info.scanResult.BSSID;
			wifiBean.password = "";
			bodyList.add(wifiBean);
		}

		WifiListRequestBean requestBean = new WifiListRequestBean();
		requestBean.setList(bodyList);

		LogUtils.i(TAG, "getHotspotList-->root=" + bodyList.toString());
		// The request runs on an IO thread, and the result is handled on the main thread where
		// mData and the views may be changed.
		RemoteRepository.getInstance().getHotspotList(requestBean)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<WifiListPackage>() {
					Disposable disposable;

					@Override
					public void onSubscribe(Disposable d) {
						disposable = d;
					}

					@Override
					public void onSuccess(WifiListPackage wifiListPackage) {
						disposable.dispose();
						LogUtils.i(TAG, "getHotspotList onSuccess status=" + wifiListPackage.status + ",message=" + wifiListPackage.message);
						// Only a status of 200 with data replaces mLastWifiBeans. Errors and other
						// statuses keep the previous shared passwords.
						if (wifiListPackage.status == 200) {
							if (wifiListPackage.getData() != null) {
								mLastWifiBeans.clear();
								mLastWifiBeans.addAll(wifiListPackage.getData().getList());
								// A copy of mData is passed because refreshListData clears mData
								// before adding the given list back. Passing mData itself would
								// empty the list.
								List<WiFiScanInfo> list = new ArrayList<>();
								list.addAll(mData);
								refreshListData(list);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						disposable.dispose();
						LogUtils.i(TAG, "getHotspotList onError e=" + e.toString());
					}
				});
	}
}
