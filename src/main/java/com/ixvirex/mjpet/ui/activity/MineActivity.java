/*
 * User menu screen built from rows, with every tap routed through one onClick switch on the view
 * id. Most rows start another screen, back finishes this one, and the update row runs
 * CheckUpdateTask only when the network is available. The activity keeps no state besides its view
 * references.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.update.CheckUpdateTask;
import com.ixvirex.mjpet.utils.NetworkUtils;

import java.util.concurrent.Executors;

public class MineActivity extends Activity implements View.OnClickListener {
    private ImageView imageBack;

    //用户反馈
    private RelativeLayout feedbackLayout;

    //热点管理申请
    private RelativeLayout hotspotManageLayout;

    //检查更新
    private RelativeLayout checkUpdateLayout;

    //个性化推荐
    private RelativeLayout intelligentRecommendLayout;

    //服务协议
    private RelativeLayout serviceLayout;

    //隐私政策
    private RelativeLayout privacyLayout;

    //关于我们
    private RelativeLayout aboutUsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        initView();
    }

    private void initView() {
        imageBack = findViewById(R.id.iv_back);
        feedbackLayout = findViewById(R.id.user_feedback_layout);
        hotspotManageLayout = findViewById(R.id.hotspot_manage);
        checkUpdateLayout = findViewById(R.id.check_update_layout);
        intelligentRecommendLayout = findViewById(R.id.intelligent_recommend_layout);
        serviceLayout = findViewById(R.id.service_layout);
        privacyLayout = findViewById(R.id.privacy_layout);
        aboutUsLayout = findViewById(R.id.about_us_layout);

        imageBack.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        hotspotManageLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        intelligentRecommendLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        // The login and setting rows are only needed for click wiring, so they are looked up
        // without keeping a field.
        findViewById(R.id.login_layout).setOnClickListener(this);
        findViewById(R.id.setting_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view registered in initView; an id from any other view falls into
        // default and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.user_feedback_layout:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.hotspot_manage:
                startActivity(new Intent(this, HotspotManageActivity.class));
                break;
            case R.id.check_update_layout:
                // When offline the tap does nothing. Each tap that passes the check creates a new
                // cached thread pool to run the task on.
                if (NetworkUtils.isAvailable(this)) {
                    new CheckUpdateTask(this, 0).executeOnExecutor(Executors.newCachedThreadPool());
                }
                break;
            case R.id.intelligent_recommend_layout:
                startActivity(new Intent(this, IntelligentRecommendActivity.class));
                break;
            case R.id.service_layout:
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.privacy_layout:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.about_us_layout:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.login_layout:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.setting_layout:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
