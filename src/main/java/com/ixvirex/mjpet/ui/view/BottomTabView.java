package com.ixvirex.mjpet.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ixvirex.mjpet.R;

/**
 * One tab of the main screen's bottom bar: an icon over its name, sharing the bar's width with
 * the other tabs. A selected tab shows its name in the accent colour and its icon in full.
 */
public class BottomTabView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mName;

    public BottomTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mIcon = new ImageView(context);
        mName = new TextView(context);
        mName.setTextSize(12);
        addView(mIcon);
        addView(mName);
        setSelect(false);
    }

    public void setNameAndIcon(String name, @DrawableRes int icon) {
        mName.setText(name);
        mIcon.setImageResource(icon);
    }

    public void setSelect(boolean select) {
        setSelected(select);
        mName.setTextColor(getResources().getColor(select ? R.color.main_tab_selected : R.color.main_tab_normal));
        mIcon.setAlpha(select ? 1f : 0.35f);
    }
}
