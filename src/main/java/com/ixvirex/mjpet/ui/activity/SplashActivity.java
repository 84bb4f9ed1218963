/*
 * Starts five config requests and the splash ad together, and counts each finish down in mPending.
 * Each request goes through fetch, which stores a status-200 answer in SharedPreUtils on the main
 * thread, while the ad counts when it is dismissed or fails. When the count reaches zero and the
 * page is not finishing, MainActivity is started. The static instance points at the live page.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;
import com.google.gson.Gson;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.bean.packages.BottomTabPackage;
import com.ixvirex.mjpet.model.bean.packages.InteractionAdPackage;
import com.ixvirex.mjpet.model.bean.packages.SignalInteractionAdPackage;
import com.ixvirex.mjpet.model.bean.packages.WifiConfigPackage;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: shows the splash ad while the app's config is fetched and stored where the app
 * reads it (bottom tabs, popup rules, the home interstitial's daily cap), then opens MainActivity,
 * which finishes this page.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Ad slot requested by the splash AdView.
     */
    private static final String SPLASH_SLOT_ID = "mjpet-splash";

    public static SplashActivity instance;

    /** The config calls and the splash ad still running; MainActivity opens when none is left. */
    private int mPending = 6;
    private AdView mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_splash);
        // The config requests start before the ad is built; their order does not matter, since
        // each one only counts down.
        fetchConfig();
        mSplashAd = new AdView(this, AdView.AD_TYPE_SPLASH,
                new AdRequestConfig.Builder().slotId(SPLASH_SLOT_ID).build(), new AdViewListener() {
            public void onAdReady() {
            }

            public void onAdShow() {
            }

            public void onAdClick(String info) {
            }

            // Dismissal and failure each count the ad as finished.
            public void onAdDismissed(String info) {
                done();
            }

            public void onAdFailed(String reason) {
                LogUtils.i(TAG, "splash failed: " + reason);
                done();
            }

            public void onAdSwitch() {
            }
        });
        ((FrameLayout) findViewById(R.id.splash_container)).addView(mSplashAd);
    }

    private void fetchConfig() {
        final SharedPreUtils prefs = SharedPreUtils.getInstance();
        final Gson gson = new Gson();
        RemoteRepository repository = RemoteRepository.getInstance();
        // Five calls plus the ad make up the starting count of 6, so a new call needs the count
        // raised with it. The bottom tab is stored as the raw data string, the ad rules below as
        // Gson JSON and the cap as an int.
        fetch(repository.getWifiBottomTab(), bean -> prefs.putString("KEY_BOTTOM_TAB", bean.getData()));
        fetch(repository.getWifiInteractionAd(), bean -> prefs.putString("KEY_INTERACTION_AD", gson.toJson(bean.getData())));
        fetch(repository.getWifiOptimiseInteractionAd(), bean -> prefs.putString("KEY_OPTIMISE_INTERACTION_AD", gson.toJson(bean.getData())));
        fetch(repository.getWifiSignalInteractionAd(), bean -> prefs.putString("KEY_SIGNAL_INTERACTION_AD", gson.toJson(bean.getData())));
        fetch(repository.getWifiConfig(), bean -> prefs.putInt("home_interstitial_ad_show_max", bean.getData().getHome_interstitial_ad_show_max()));
    }

    /** Stores a successful answer; a failed call leaves the stored value as it was. */
    private <T extends BaseBean> void fetch(Single<T> call, final Consumer<T> store) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A non-200 status still counts as finished but stores nothing.
                    if (bean.getStatus() == 200) {
                        store.accept(bean);
                    }
                    done();
                }, error -> {
                    LogUtils.i(TAG, "config failed: " + error);
                    done();
                });
    }

    private void done() {
        // With 6 pending, the sixth finish starts MainActivity; if the page is already finishing,
        // nothing is started.
        if (--mPending == 0 && !isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplashAd.destroy();
        // Cleared only if it still points here, so destroying an older page cannot unset a newer
        // one.
        if (instance == this) {
            instance = null;
        }
    }
}
