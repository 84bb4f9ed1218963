// Stand-in for the novel SDK (com.bytedance.novel.pangolin): attach and a placeholder novel fragment.
package com.bytedance.novel.pangolin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public final class NovelSDK {
    private static PangolinDocker docker;

    private NovelSDK() {}

    public static void attach(PangolinDocker d, Context context) { docker = d; }

    public static void openNovelPage(Context context) {}

    public static void updatePersonalRecommendationContent(boolean open) {}

    public static Fragment getNovelFragment() { return new NovelFragment(); }

    public static class NovelFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain label stands in for the novel SDK's content, showing the attached app name,
            // or an empty name before attach.
            TextView label = new TextView(inflater.getContext());
            label.setBackgroundColor(0xFF795548);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            String name = docker == null || docker.config.appName == null ? "" : docker.config.appName;
            label.setText("novel " + name + " page 1");
            return label;
        }
    }
}
