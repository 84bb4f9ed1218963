package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvirex.mjpet.R;

/**
 * The popup shown when the phone joins a Wi-Fi network: the common popup (a prompt, one express
 * ad, a button to the optimize screen and a close button) with its own prompt.
 */
public class WifiPopupDialogActivity extends WifiCommonPopupDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.wifi_popup_title);
        ((TextView) findViewById(R.id.jump)).setText(R.string.wifi_popup_jump);
    }
}
