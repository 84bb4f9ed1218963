/*
 * Builds a menu screen of three tappable rows and opens a separate activity for whichever row is
 * tapped: terms, privacy policy or about us. onCreateView inflates the layout, then initView looks
 * the rows up and registers the fragment itself as their shared click listener, and onClick routes
 * each tap by the clicked view's id.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ixvirex.mjpet.R;

public class MineFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "yy";
    private View rootView;

    private RelativeLayout serviceLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout aboutUsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before initView runs, since every lookup there goes through
        // it.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        initView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All three rows share one listener, so adding a row means registering it here and adding a
     * matching case to onClick.
     */
    private void initView() {

        serviceLayout = rootView.findViewById(R.id.service_layout);
        privacyLayout = rootView.findViewById(R.id.privacy_layout);
        aboutUsLayout = rootView.findViewById(R.id.about_us_layout);

        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_layout:

                Intent termsIntent = new Intent(getActivity(), TermsActivity.class);
                startActivity(termsIntent);
                break;
            case R.id.privacy_layout:

                Intent privacyIntent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
                break;
            case R.id.about_us_layout:
                Intent aboutIntent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            // Ids other than the three rows fall through and do nothing.
            default:
                break;
        }
    }

}
