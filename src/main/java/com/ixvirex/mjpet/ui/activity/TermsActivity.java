/*
 * Shows the terms layout, and its back view closes the screen.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvirex.mjpet.R;

/**
 * The service terms, as text.
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        findViewById(R.id.book_back).setOnClickListener(v -> finish());
    }
}
