/*
 * Hosts the app's main screen: a bottom tab bar built from a comma-separated config string, with
 * one fragment per section, all added to a single container and switched by hiding every fragment
 * and then showing the chosen one. onCreate builds the fragments before the tab bar, because
 * building the bar ends by selecting the wifi tab, which shows a fragment and calls into it. It
 * also routes news item clicks, starts an update check when the network is up, and forwards push
 * extras to a book page or web page. One second after creation it may load and show a full-screen
 * video ad, capped per day by stored counters. A static instance field and a shared handler tie in
 * closing the splash screen and the two-press back exit.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.interfaces.ReaderListener;
import com.ixvirex.mjpet.interfaces.RequireHandle;
import com.ixvirex.mjpet.model.bean.CollBookBean;
import com.ixvirex.mjpet.ui.view.BottomTabView;
import com.ixvirex.mjpet.update.CheckUpdateTask;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.utils.TTAdManagerHolder;
import com.ixvirex.mjpet.wifi.event.MessageEvent;
import com.umeng.analytics.MobclickAgent;
import com.oblevel.sdk.news.OblevelNewsSdk;
import com.oblevel.sdk.news.data.bean.NewsBean;
import com.oblevel.sdk.news.data.bean.TabBean;
import com.oblevel.sdk.news.ui.WebViewActivity;
import com.oblevel.sdk.news.provider.ClickActionProvider;

import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps each tab view and each tab fragment in its own field, so the selection code can reach them
 * directly by name rather than through a list.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "yy";
    /**
     * bottom base view layout
     */
    private LinearLayout mBottomLinerlayout;
    /**
     * A tab view stays null until addBottomTab builds it from the config, so whichever views the
     * config leaves out remain null for the whole activity lifetime.
     */
    private BottomTabView mWifiTab;
    private BottomTabView mNewsTab;
    private BottomTabView mVideoTab;
    private BottomTabView mNovelTab;
    private BottomTabView mSmallVideoTab;
    private BottomTabView mGameTab;
    private BottomTabView mTTNovelTab;

    /**
     * tabs fragment
     */
    private WifiTabFragment mWifiTabFragment;
    /**
     * No separate news fragment exists: the news tab reuses mWifiTabFragment through switchToNews.
     * mTTNovelTabFragment is typed as a plain Fragment because its instance comes from the news
     * SDK.
     */
    private VideoTabFragment mVideoTabFragment;
    private NovelFragment mNovelTabFragment;
    private SmallVideoTabFragment mSmallVideoTabFragment;
    private GameTabFragment mGameTabFragment;
    private Fragment mTTNovelTabFragment;

    private SharedPreUtils mSharedPreUtils;

    /**
     * These tags are used both when adding fragments and when finding them again after recreation,
     * so they must stay the same between runs for restored fragments to be found.
     */
    private static final String TAG_FRAGMENT_WIFI = "TAG_FRAGMENT_WIFI";
    private static final String TAG_FRAGMENT_SMALL_VIDEO = "TAG_FRAGMENT_SMALL_VIDEO";
    private static final String TAG_FRAGMENT_NOVEL = "TAG_FRAGMENT_NOVEL";
    private static final String TAG_FRAGMENT_VIDEO = "TAG_FRAGMENT_VIDEO";
    private static final String TAG_FRAGMENT_GAME = "TAG_FRAGMENT_GAME";
    private static final String TAG_FRAGMENT_TT_NOVEL = "TAG_FRAGMENT_TT_NOVEL";

    /**
     * These values are the words accepted in the KEY_BOTTOM_TAB config string, for example
     * "wifi,news,novel". TAB_NEWS is public so other classes can pass it to toFragment.
     */
    private static final String TAB_WIFI = "wifi";
    public static final String TAB_NEWS = "news";
    private static final String TAB_VIDEO = "video";
    private static final String TAB_NOVEL = "novel";
    private static final String TAB_SMALL_VIDEO = "smallvideo";
    private static final String TAB_GAME = "game";
    private static final String TAB_TT_NOVEL = "ttnovel";

    /**
     * Only results carrying this code record a deny time, so permission requests meant to be
     * tracked must use it.
     */
    public static final int REQUEST_PERMISSION_CODE = 1;
    private RequireHandle requireHandle = null;

    /**
     * Holds the previous selection so that a second tap on the news, small video or video tab
     * refreshes that tab instead of only showing it; it is null before the first selection.
     */
    private String mLastTabSelect;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Scans the results until the first denied permission, stores the current time under
        // KEY_PERMISSION_DENY_TIME, and stops; if every permission was granted, nothing is
        // written.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    long deny_time = System.currentTimeMillis();
                    Log.i("gg", "deny time =" + deny_time);
                    SharedPreUtils.getInstance().putLong("KEY_PERMISSION_DENY_TIME", deny_time);
                    break;
                }
            }
        }
        // The CHECK_STATUS event is posted for every request code and whatever the outcome, so
        // subscribers re-check their state after any permission dialog.
        EventBus.getDefault().post(new MessageEvent("CHECK_STATUS"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The static reference is set here and cleared in onDestroy, so other code reading it gets
        // null whenever no MainActivity is alive.
        MainActivity.instance = this;
        mSharedPreUtils = SharedPreUtils.getInstance();
        LogUtils.i(TAG, "MainActivity-->onCreate");
        // Fragments must exist before initBottomTab runs, because it ends by selecting the wifi
        // tab, which shows mWifiTabFragment and calls switchToWifi on it.
        initFragment(savedInstanceState);
        initBottomTab();
        BooksInit.getInstance().setUserInfo(this, "3");


        // The reader listener is created only once per instance, and its two callbacks only log
        // the book name.
        if (requireHandle == null) {
            requireHandle = new RequireHandle(new ReaderListener() {
                @Override
                public void onReader(CollBookBean collBookBean) {

                    LogUtils.d("txhlog", "onReader=" + collBookBean.getName());
                }


                @Override
                public void onChangePage(CollBookBean collBookBean) {

                    LogUtils.d("txhlog", "onChangePage=" + collBookBean.getName());
                }

            });
        }

        // News item clicks open in the news module's web view activity, with the clicked item passed as
        // the "bean" extra.
        OblevelNewsSdk.setClickActionProvider(new ClickActionProvider() {
            @Override
            public void onItemClick(NewsBean newsBean, String type, TabBean tabBean) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bean", newsBean);
                startActivity(intent);
            }
        });
        // The update check starts only when the network is available, and it runs on a new cached
        // thread pool rather than on the task's default executor.
        if (NetworkUtils.isAvailable(this)) {
            new CheckUpdateTask(this, 1).executeOnExecutor(Executors.newCachedThreadPool());
        }
        // Push data arrives as extras on the intent that launched this activity, so it is handled
        // once here during creation.
        resolvePushMessage();
        // The ad check runs one second after creation; onDestroy removes it, so it cannot fire
        // after the activity is gone.
        mHandler.postDelayed(mLoadNewInterstitialAdRunnable, 1000);
    }

    /**
     * 初始化fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        // 屏幕旋转后，需要从fragment管理器中将原有的fragment取出，否则会有重叠现象。
        if (savedInstanceState != null) {
            // The casts rely on each tag having been used only for its own fragment class; a
            // lookup returns null when that fragment was not restored.
            mWifiTabFragment = (WifiTabFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_WIFI);
            mSmallVideoTabFragment = (SmallVideoTabFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SMALL_VIDEO);
            mNovelTabFragment = (NovelFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_NOVEL);
            mVideoTabFragment = (VideoTabFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_VIDEO);
            mGameTabFragment = (GameTabFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_GAME);
            mTTNovelTabFragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_TT_NOVEL);
        }
        Log.i(TAG, "mWifiTabFragment=" + mWifiTabFragment + ",mSmallVideoTabFragment=" +
                mSmallVideoTabFragment + ",mNovelTabFragment=" + mNovelTabFragment + ",mVideoTabFragment="
                + mVideoTabFragment);
        // Any fragment not recovered by tag, such as on first launch, is created fresh, and the
        // novel fragment for the extra reader tab is obtained from the news SDK.
        if (mWifiTabFragment == null) {
            mWifiTabFragment = new WifiTabFragment();
        }
        if (mSmallVideoTabFragment == null) {
            mSmallVideoTabFragment = new SmallVideoTabFragment();
        }

        if (mNovelTabFragment == null) {
            mNovelTabFragment = new NovelFragment();
        }

        if (mVideoTabFragment == null) {
            mVideoTabFragment = new VideoTabFragment();
        }

        if (mGameTabFragment == null) {
            mGameTabFragment = new GameTabFragment();
        }
        if (mTTNovelTabFragment == null) {
            mTTNovelTabFragment = OblevelNewsSdk.getBytedanceNovelFragment();
        }
        // All six fragments go into the same container in one transaction; the isAdded checks keep
        // restored fragments from being added a second time. Which one is visible is left to
        // setTabSelection.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!mWifiTabFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mWifiTabFragment, TAG_FRAGMENT_WIFI);
        }
        if (!mSmallVideoTabFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mSmallVideoTabFragment, TAG_FRAGMENT_SMALL_VIDEO);
        }
        if (!mNovelTabFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mNovelTabFragment, TAG_FRAGMENT_NOVEL);
        }
        if (!mVideoTabFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mVideoTabFragment, TAG_FRAGMENT_VIDEO);
        }
        if (!mGameTabFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mGameTabFragment, TAG_FRAGMENT_GAME);
        }
        if (!mTTNovelTabFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mTTNovelTabFragment, TAG_FRAGMENT_TT_NOVEL);
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of this change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 底部导航栏
     */
    private void initBottomTab() {
        // An empty or missing config falls back to three tabs. As an example, the config
        // "wifi,video,game" yields three tab views in that order, and a word not listed among the
        // TAB_ constants adds nothing.
        String tabConfig = SharedPreUtils.getInstance().getString("KEY_BOTTOM_TAB");
        if (TextUtils.isEmpty(tabConfig))
            tabConfig = "wifi,news,novel";
        LogUtils.i(TAG, "initBottomTab--> config=" + tabConfig);
        String[] tabs = tabConfig.split(",");
        mBottomLinerlayout = findViewById(R.id.bottom_ll);
        // Clearing the layout first means any views it already holds, such as from the layout
        // file, are replaced rather than kept beside the new tabs.
        mBottomLinerlayout.removeAllViews();
        for (String tab : tabs) {
            addBottomTab(tab);
        }
        // The wifi page is selected even when the config omits the wifi tab, so it is always the
        // first page shown.
        setTabSelection(TAB_WIFI);
    }

    private void addBottomTab(String tab) {
        // Empty entries, as in "wifi,,news", are skipped. A repeated name adds a second view, and
        // the field keeps only the newest one, so reset and selection act on that one alone.
        if (TextUtils.isEmpty(tab))
            return;
        if (tab.equals(TAB_WIFI)) {
            mWifiTab = new BottomTabView(this);
            mWifiTab.setNameAndIcon(getString(R.string.tab_wifi), R.drawable.tab_wifi);
            mWifiTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_WIFI);
                }
            });
            mBottomLinerlayout.addView(mWifiTab);
        } else if (tab.equals(TAB_NEWS)) {
            mNewsTab = new BottomTabView(this);
            mNewsTab.setNameAndIcon(getString(R.string.tab_news), R.drawable.tab_news);
            mNewsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_NEWS);
                }
            });
            mBottomLinerlayout.addView(mNewsTab);
        } else if (tab.equals(TAB_VIDEO)) {
            mVideoTab = new BottomTabView(this);
            mVideoTab.setNameAndIcon(getString(R.string.tab_video), R.drawable.tab_video);
            mVideoTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_VIDEO);
                }
            });
            mBottomLinerlayout.addView(mVideoTab);
        } else if (tab.equals(TAB_NOVEL)) {
            mNovelTab = new BottomTabView(this);
            // The novel tab is labelled with the book-city string; the extra reader tab further
            // down reuses the same novel icon with its own label.
            mNovelTab.setNameAndIcon(getString(R.string.tab_bookcity), R.drawable.tab_novel);
            mNovelTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_NOVEL);
                }
            });
            mBottomLinerlayout.addView(mNovelTab);
        } else if (tab.equals(TAB_SMALL_VIDEO)) {
            mSmallVideoTab = new BottomTabView(this);
            mSmallVideoTab.setNameAndIcon(getString(R.string.tab_small_video), R.drawable.tab_small_video);
            mSmallVideoTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_SMALL_VIDEO);
                }
            });
            mBottomLinerlayout.addView(mSmallVideoTab);
        } else if (tab.equals(TAB_GAME)) {
            mGameTab = new BottomTabView(this);
            mGameTab.setNameAndIcon(getString(R.string.tab_game), R.drawable.tab_game);
            mGameTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_GAME);
                }
            });
            mBottomLinerlayout.addView(mGameTab);
        } else if (tab.equals(TAB_TT_NOVEL)) {
            mTTNovelTab = new BottomTabView(this);
            mTTNovelTab.setNameAndIcon(getString(R.string.tab_tt_novel), R.drawable.tab_novel);
            mTTNovelTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(TAB_TT_NOVEL);
                }
            });
            mBottomLinerlayout.addView(mTTNovelTab);
        }
    }

    /**
     * 取消所有导航选项选中状态
     */
    private void reset() {
        // Each view is null-checked because the config decides which tab views exist.
        if (mWifiTab != null) {
            mWifiTab.setSelect(false);
        }
        if (mNewsTab != null) {
            mNewsTab.setSelect(false);
        }
        if (mVideoTab != null) {
            mVideoTab.setSelect(false);
        }
        if (mNovelTab != null) {
            mNovelTab.setSelect(false);
        }
        if (mSmallVideoTab != null) {
            mSmallVideoTab.setSelect(false);
        }
        if (mGameTab != null) {
            mGameTab.setSelect(false);
        }
        if (mTTNovelTab != null) {
            mTTNovelTab.setSelect(false);
        }
    }

    /**
     * 设置当前选中的条目
     *
     * @param tabName 要选中的条目
     */
    private void setTabSelection(String tabName) {
        // The steps run in this order: clear every tab highlight, hide every fragment, then show
        // and highlight only the chosen one, all in one transaction. If the name is unknown,
        // everything is left hidden, yet the name is still recorded as the last selection.
        reset();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);//先隐藏所有fragment
        if (TAB_WIFI.equals(tabName)) {
            // The wifi and news tabs are null when the config leaves them out; their page still shows.
            if (mWifiTab != null)
                mWifiTab.setSelect(true);
            // The wifi and news tabs share one fragment, and switchToWifi or switchToNews picks
            // which page it displays.
            transaction.show(mWifiTabFragment);
            mWifiTabFragment.switchToWifi();
            MobclickAgent.onEvent(MainActivity.this, "tab_wifi_click");
        } else if (TAB_NEWS.equals(tabName)) {
            if (mNewsTab != null)
                mNewsTab.setSelect(true);
            transaction.show(mWifiTabFragment);
            mWifiTabFragment.switchToNews();
            MobclickAgent.onEvent(MainActivity.this, "tab_news_click");
            // The refresh happens only when news was already the last selection. Tapping news
            // twice refreshes it, while switching to news from wifi only shows it.
            if (tabName.equals(mLastTabSelect)) {
                mWifiTabFragment.refreshNewsData();
            }
        } else if (TAB_SMALL_VIDEO.equals(tabName)) {
            // Unlike the wifi and news branches, this branch dereferences its tab view directly,
            // so it expects the small video tab to have been built from the config.
            // setVisible(true) reverses the setVisible(false) that hideFragments just made.
            mSmallVideoTab.setSelect(true);
            transaction.show(mSmallVideoTabFragment);
            mSmallVideoTabFragment.setVisible(true);
            MobclickAgent.onEvent(MainActivity.this, "tab_small_video_click");
            if (tabName.equals(mLastTabSelect)) {
                mSmallVideoTabFragment.refreshData();
            }
        } else if (TAB_NOVEL.equals(tabName)) {
            mNovelTab.setSelect(true);
            transaction.show(mNovelTabFragment);
            MobclickAgent.onEvent(MainActivity.this, "tab_novel_click");
        } else if (TAB_VIDEO.equals(tabName)) {
            // This branch works the same way as the small video one: it marks the fragment visible
            // after the hide pass, and it refreshes only on a repeated selection.
            mVideoTab.setSelect(true);
            transaction.show(mVideoTabFragment);
            mVideoTabFragment.setVisible(true);
            MobclickAgent.onEvent(MainActivity.this, "tab_video_click");
            if (tabName.equals(mLastTabSelect)) {
                mVideoTabFragment.refreshData();
            }
        } else if (TAB_GAME.equals(tabName)) {
            mGameTab.setSelect(true);
            transaction.show(mGameTabFragment);
            MobclickAgent.onEvent(MainActivity.this, "tab_game_click");
        } else if (TAB_TT_NOVEL.equals(tabName)) {
            mTTNovelTab.setSelect(true);
            transaction.show(mTTNovelTabFragment);
            MobclickAgent.onEvent(MainActivity.this, "tab_tt_novel_click");

        }
        transaction.commitAllowingStateLoss();
        // The name is recorded only after the commit, so the refresh checks above compare against
        // the previous selection.
        mLastTabSelect = tabName;
    }


    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each fragment is null-checked before hiding. The two video fragments also get
        // setVisible(false), which tells them they left the screen, since a hide alone does not
        // call them.
        if (mWifiTabFragment != null) {
            transaction.hide(mWifiTabFragment);
        }
        if (mSmallVideoTabFragment != null) {
            transaction.hide(mSmallVideoTabFragment);
            mSmallVideoTabFragment.setVisible(false);
        }
        if (mNovelTabFragment != null) {
            transaction.hide(mNovelTabFragment);
        }
        if (mVideoTabFragment != null) {
            transaction.hide(mVideoTabFragment);
            mVideoTabFragment.setVisible(false);
        }
        if (mGameTabFragment != null) {
            transaction.hide(mGameTabFragment);
        }
        if (mTTNovelTabFragment != null) {
            transaction.hide(mTTNovelTabFragment);
        }
    }

    /**
     * A non-empty bookId takes priority and opens the book page. Only when bookId is empty is a
     * non-empty url opened in the web page, and when both are empty nothing happens.
     */
    private void resolvePushMessage() {
        String bookId = getIntent().getStringExtra("bookId");
        String url = getIntent().getStringExtra("url");
        LogUtils.i(TAG, "resolvePushMessage-->bookId=" + bookId + ",url=" + url);
        if (!TextUtils.isEmpty(bookId)) {
            Intent intent = new Intent(MainActivity.this, BookInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The concatenation yields the same text, because bookId is known to be non-empty
            // here.
            bundle.putString("bookId", "" + bookId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * This field is null before onCreate and after onDestroy.
     */
    public static MainActivity instance;

    /**
     * The splash screen is finished only if its static instance is still set and not already
     * destroyed, so repeated calls do no harm.
     */
    private void finishSplashActivity() {
        if (SplashActivity.instance != null && !SplashActivity.instance.isDestroyed()) {
            SplashActivity.instance.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "MainActivity-->onResume");
        // The splash screen is closed 800 ms after each resume, presumably leaving it up until
        // this screen is drawn. onDestroy also closes it directly in case this never ran.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSplashActivity();
            }
        }, 800);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "MainActivity-->onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "MainActivity-->onDestory");
        MainActivity.instance = null;
        mHandler.removeCallbacks(mLoadNewInterstitialAdRunnable);
        finishSplashActivity();
    }

    /**
     * isExit stays true for two seconds after the first back press.
     */
    private boolean isExit;
    /**
     * Only the delayed empty message from exit reaches handleMessage; runnables posted through
     * postDelayed run directly and do not reset isExit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * For example, a press at 0 ms shows the toast and schedules a reset at 2000 ms. A second
     * press at 1500 ms sends the user to the home screen and finishes this activity, while a press
     * at 2500 ms counts as a first press again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to exit and super is not called for it, so the default back
        // handling, which would finish the activity at once, does not start.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This is the public way for other classes to switch tabs; it behaves like a tab tap,
     * including the refresh when the same tab is selected again.
     */
    public void toFragment(String tabName) {
        setTabSelection(tabName);
    }

    private Runnable mLoadNewInterstitialAdRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter key is today's date, for example "2024-05-01" style text, so each day
            // starts a fresh count at 0 without any reset code.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(System.currentTimeMillis());
            int maxNum = mSharedPreUtils.getInt("home_interstitial_ad_show_max", 0);
            int curNum = mSharedPreUtils.getInt(today, 0);
            LogUtils.i("gg", "curNum=" + curNum + ",maxNum=" + maxNum);
            // As an example, with a maximum of 2 and a stored count of 1, the count becomes 2 and
            // an ad is loaded; the next check that day sees 2 < 2 and skips. A missing maximum
            // reads as 0, so no ad is loaded. The count is raised before loading, so a failed load
            // still uses up a slot.
            if (curNum < maxNum) {
                curNum++;
                mSharedPreUtils.putInt(today, curNum);
                loadNewInterstitialAd();
            }
        }
    };
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * mIsExpress is fixed at false in this code, so the plain slot without a view size is the one
     * built.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    private boolean mIsLoaded = false;//视频是否加载完成
    /**
     * This flag is set by the first active-download callback and cleared when the download goes
     * idle.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * This method gets the shared ad manager, asks for its permissions if needed, creates a
     * loader, builds a slot for the home interstitial code id, and requests a full-screen video ad
     * whose load callback shows the ad at once.
     */
    private void loadNewInterstitialAd() {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        String codeId = CommonUtils.getHomeNewInterstitialSlotId();
        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        //请求广告

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged; there is no retry, and the daily count has already been
                // raised.
                Log.e(TAG, "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                mttFullVideoAd = ad;
                // mIsLoaded is cleared on every new ad and set again by the cached callback below.
                mIsLoaded = false;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
                // The ad is shown as soon as it loads, without waiting for the cached callback,
                // and the field is then cleared so the same ad object is not shown again from it.
                if (mttFullVideoAd != null) {
                    mttFullVideoAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    mttFullVideoAd = null;
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
                mIsLoaded = true;
            }

            // This no-argument overload of the cached callback is left empty.
            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }


}
