/*
 * Shows one personalization setting, news or ad, picked by the int extra "type", and sets the
 * titles and tip text to match. The switch starts from the boolean stored under KEY_NEWS or
 * KEY_AD, defaulting to true, and every toggle writes the new value back under the same key.
 * TYPE_NEWS and TYPE_AD are the values IntelligentRecommendActivity sends.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.SharedPreUtils;

public class IntelligentRecommendDetailActivity extends Activity {

    public static final int TYPE_NEWS = 1;

    public static final int TYPE_AD = 2;

    public static final String KEY_NEWS = "personalized_setting_news";

    public static final String KEY_AD = "personalized_setting_ad";

    private TextView bookTitle;

    private ImageView imageBack;

    private TextView tvTitle;

    private TextView tvTips;

    private Switch recommendSwitch;

    private SharedPreUtils mSharedPreUtils;

    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellgent_recommend_detail);
        imageBack = findViewById(R.id.iv_back);
        bookTitle = findViewById(R.id.book_title);
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        recommendSwitch = findViewById(R.id.intelligent_recommend_switch);
        mSharedPreUtils = SharedPreUtils.getInstance();
        Intent intent = getIntent();
        // A missing extra means TYPE_NEWS. A value other than 1 or 2 matches no case: the texts
        // stay as the layout defines them, the switch shows true, and toggles are not saved.
        type = intent.getIntExtra("type", TYPE_NEWS);
        boolean swithValue = true;
        switch (type) {
            case TYPE_NEWS:
                bookTitle.setText(R.string.personalized_setting_news);
                tvTitle.setText(R.string.personalized_setting_news);
                tvTips.setText(R.string.personalized_settings_feed_tips);
                swithValue = mSharedPreUtils.getBoolean(KEY_NEWS, true);
                break;
            case TYPE_AD:
                bookTitle.setText(R.string.personalized_setting_ad);
                tvTitle.setText(R.string.personalized_setting_ad);
                tvTips.setText(R.string.personalized_settings_ad_tips);
                swithValue = mSharedPreUtils.getBoolean(KEY_AD, true);
                break;
        }
        // The checked state is restored before the listener is attached, so restoring it does not
        // write the preference back.
        recommendSwitch.setChecked(swithValue);
        recommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // type is read when the switch is toggled and chooses which key is written;
                // isChecked is stored as is.
                switch (type) {
                    case TYPE_NEWS:
                        mSharedPreUtils.putBoolean(KEY_NEWS, isChecked);
                        break;
                    case TYPE_AD:
                        mSharedPreUtils.putBoolean(KEY_AD, isChecked);
                        break;
                }
            }
        });

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
