/*
 * Hotspot management screen: the back icon finishes it and the apply text opens
 * HotspotCannelShareActivity.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.mjpet.R;

public class HotspotManageActivity extends Activity {

    private ImageView backImg;
    private TextView applyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_manage);
        applyTv = findViewById(R.id.apply);
        backImg = findViewById(R.id.book_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is stacked on top, so leaving it returns here.
                startActivity(new Intent(HotspotManageActivity.this, HotspotCannelShareActivity.class));
            }
        });
    }
}
