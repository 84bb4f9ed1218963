/*
 * Menu with a back button and two rows that open IntelligentRecommendDetailActivity for the news
 * setting or the ad setting. All three views share this activity as their click listener, and
 * onClick dispatches by view id.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvirex.mjpet.R;

public class IntelligentRecommendActivity extends Activity implements View.OnClickListener {

    private ImageView imageBack;
    private RelativeLayout personalizedSettingNews;
    private RelativeLayout personalizedSettingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellgent_recommend);
        imageBack = findViewById(R.id.iv_back);
        personalizedSettingNews = findViewById(R.id.personalized_setting_news);
        personalizedSettingAd = findViewById(R.id.personalized_setting_ad);
        imageBack.setOnClickListener(this);
        personalizedSettingNews.setOnClickListener(this);
        personalizedSettingAd.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.personalized_setting_news:
                jumpToIntelligentRecommendDetail(IntelligentRecommendDetailActivity.TYPE_NEWS);
                break;
            case R.id.personalized_setting_ad:
                jumpToIntelligentRecommendDetail(IntelligentRecommendDetailActivity.TYPE_AD);
                break;
        }
    }

    private void jumpToIntelligentRecommendDetail(int type) {
        Intent intent = new Intent(this, IntelligentRecommendDetailActivity.class);
        // The detail screen reads this "type" extra to choose its texts and preference key, and
        // falls back to TYPE_NEWS if the extra is absent.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
