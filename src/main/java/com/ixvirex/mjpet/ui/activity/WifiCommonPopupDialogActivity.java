/*
 * Dialog-style activity whose intent "type" extra selects one of two title and button texts. The
 * jump button opens WifiOptimizeActivity and closes this screen, while the close control only
 * finishes it. On creation it also requests one native express ad and renders it. After a
 * successful render, it sets the title and button margins and puts the ad view into the container.
 * Choosing a dislike reason removes the ad, and the ad object is destroyed in onDestroy.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.dialog.DislikeDialog;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.ScreenUtils;
import com.ixvirex.mjpet.utils.TTAdManagerHolder;
import com.ixvirex.mjpet.utils.UIUtils;

import java.util.List;

public class WifiCommonPopupDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "yy";

    private TextView tvTitle;
    private Button btnJump;
    public static final int TYPE_SPEED_TEST = 1;//加速
    public static final int TYPE_SIGNAL_DETECTOR = 2;//增强

    /**
     * Value of the "type" extra, 0 when absent; then neither case matches and the layout's own
     * text remains.
     */
    private int curType;
    private FrameLayout mAdContainer;
    private TTAdNative mTTAdNative;
    /**
     * The single loaded ad, kept so it can be destroyed in onDestroy; it stays null after onError
     * or an empty answer.
     */
    private TTNativeExpressAd mTTInfoAd;
    /**
     * Set just before render(); the render callbacks log the milliseconds elapsed since then.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_common_popup);
        LogUtils.i(TAG, "WifiCommonPopupDialogActivity-->onCreate()");
        initView();
        initData();
        // initView must run first, because initData and the ad callbacks write to the views it
        // finds.
        loadTTExpressInfoAd(CommonUtils.getWifiPopDialogSlotId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG, "WifiCommonPopupDialogActivity-->onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "WifiCommonPopupDialogActivity-->onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "WifiCommonPopupDialogActivity-->onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "WifiCommonPopupDialogActivity-->onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "WifiCommonPopupDialogActivity-->onDestroy()");
        if (mTTInfoAd != null) {
            mTTInfoAd.destroy();
        }
    }

    private void initData() {
        curType = getIntent().getIntExtra("type", 0);
        switch (curType) {
            case TYPE_SPEED_TEST:
                tvTitle.setText("网络测速完成\n点击加速按钮，再加速一下吧");
                btnJump.setText("加速");
                break;
            case TYPE_SIGNAL_DETECTOR:
                tvTitle.setText("信号检测完成\n点击增强按钮，再增强下信号吧");
                btnJump.setText("增强");
                break;
        }
    }

    /**
     * Runs only after a successful render and sets the title's top margin and the button's bottom
     * margin to 24 dp around the ad; both casts assume the views sit in a RelativeLayout.
     */
    private void changeLayout() {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        titleParams.topMargin = ScreenUtils.dpToPx(24);
        tvTitle.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams jumpParams = (RelativeLayout.LayoutParams) btnJump.getLayoutParams();
        jumpParams.bottomMargin = ScreenUtils.dpToPx(24);
        btnJump.setLayoutParams(jumpParams);
    }

    private void initView() {
        tvTitle = findViewById(R.id.title);
        btnJump = findViewById(R.id.jump);
        mAdContainer = findViewById(R.id.ad_container);
        findViewById(R.id.ad_close).setOnClickListener(this);
        btnJump.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ad_close) {
            finish();
        } else if (id == R.id.jump) {
            startActivity(new Intent(this, WifiOptimizeActivity.class));
            finish();
        }
    }

    private void loadTTExpressInfoAd(String codeId) {
        LogUtils.i(TAG, "loadExpressInfoAd codeId=" + codeId);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        // Clears any earlier ad view before a new request.
        mAdContainer.removeAllViews();
        // Width is the screen width in dp minus 32 dp on each side; for example, a 360 dp screen
        // gives 360 − 64 = 296 dp.
        float expressWidth = UIUtils.getScreenWidthDp(this) - 32 * 2;//期望个性化模板广告view的size,单位dp
        float expressHeight = 0;//期望个性化模板广告view的size,单位dp
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size,单位dp
                .build();
        //请求广告，调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.i(TAG, "onError code=" + code + ",message=" + message);
                mAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtils.i(TAG, "onNativeExpressInfoAdLoad 00 size=" + ads.size());
                if (ads == null || ads.size() == 0) {
                    return;
                }
                LogUtils.i(TAG, "onNativeExpressInfoAdLoad size=" + ads.size());
                // Only the first ad is used, since one was requested; rendering completes
                // asynchronously in onRenderSuccess or onRenderFail.
                mTTInfoAd = ads.get(0);
                bindInfoAdListener(mTTInfoAd);
                startTime = System.currentTimeMillis();
                mTTInfoAd.render(); //调用render开始渲染广告
            }
        });
    }

    private void bindInfoAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.i(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.i(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.e(TAG, "onRenderFail:" + (System.currentTimeMillis() - startTime));
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.e(TAG, "onRenderSuccess:" + (System.currentTimeMillis() - startTime));
                changeLayout();
                // The container is cleared first so it holds only this ad view.
                mAdContainer.removeAllViews();
                mAdContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeInfoAd(ad, false);
        // A download listener is attached only for ads whose interaction type is download; all of
        // its callbacks are empty.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With customStyle true, it builds the app's own DislikeDialog from the ad's filter words and
     * skips the dialog when there are none; otherwise it uses the SDK's default dislike popup. In
     * both cases a chosen reason clears the ad container, and this class calls it only with false.
     */
    private void bindDislikeInfoAd(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mAdContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Selecting a dislike reason removes the ad view, leaving the title and button in
                // place.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }
}
