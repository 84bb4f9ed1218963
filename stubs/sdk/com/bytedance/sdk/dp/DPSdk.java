// Stand-in for the content SDK (com.bytedance.sdk.dp): init and the widget factory; widgets show placeholder pages.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DPSdk {
    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override public IDPWidget createGrid(DPWidgetGridParams p) { return Widget.create("grid", p.listener); }
        @Override public IDPWidget createDraw(DPWidgetDrawParams p) { return Widget.create("draw", p.listener); }
        @Override public IDPWidget createNewsOneTab(DPWidgetNewsParams p) { return Widget.create(p.channelCategory, p.listener); }
    };

    private DPSdk() {}

    /**
     * The real init loads its settings from the named assets file; this stub only checks that the
     * name is non-empty and reports that as the result, posted later through AdPlaceholder.
     */
    public static void init(Context context, String assetsFileName, DPSdkConfig config) {
        final boolean ok = assetsFileName != null && !assetsFileName.isEmpty();
        if (config != null && config.initListener != null) {
            AdPlaceholder.post(() -> config.initListener.onInitComplete(ok));
        }
    }

    public static IDPWidgetFactory factory() { return FACTORY; }

    public static class Widget extends Fragment implements IDPWidget {
        private static final int COUNT = 6;
        private String id = "";
        private Object listener;
        private int page;
        private boolean destroyed;
        private TextView label;

        static Widget create(String id, Object listener) {
            Widget w = new Widget();
            w.id = id == null ? "" : id;
            w.listener = listener;
            return w;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            label = new TextView(inflater.getContext());
            label.setBackgroundColor(0xFF607D8B);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (page == 0) load(); else showPage();
            return root;
        }

        private void showPage() {
            if (label != null) label.setText("content " + id + " page " + page);
        }

        /**
         * The real widget fetches content from its server; here each load posts a start callback,
         * then six made-up items per page, or a failure with code -1 when the channel id is empty.
         */
        private void load() {
            final int p = ++page;
            showPage();
            AdPlaceholder.post(() -> {
                if (destroyed) return;
                Map<String, Object> req = new HashMap<>();
                req.put("category", id);
                req.put("page", p);
                req.put("count", COUNT);
                start(req);
                if (id.isEmpty()) {
                    fail(-1, "empty channel id", req);
                    return;
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (int i = 0; i < COUNT; i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("group_id", (long) (p * 1000 + i));
                    item.put("category", id);
                    item.put("title", "content " + id + " page " + p + " item " + i);
                    items.add(item);
                }
                success(items);
            });
        }

        private void start(Map<String, Object> req) {
            if (listener instanceof IDPGridListener) ((IDPGridListener) listener).onDPRequestStart(req);
            else if (listener instanceof IDPDrawListener) ((IDPDrawListener) listener).onDPRequestStart(req);
            else if (listener instanceof IDPNewsListener) ((IDPNewsListener) listener).onDPRequestStart(req);
        }

        private void success(List<Map<String, Object>> items) {
            if (listener instanceof IDPGridListener) ((IDPGridListener) listener).onDPRequestSuccess(items);
            else if (listener instanceof IDPDrawListener) ((IDPDrawListener) listener).onDPRequestSuccess(items);
            else if (listener instanceof IDPNewsListener) ((IDPNewsListener) listener).onDPRequestSuccess(items);
        }

        private void fail(int code, String msg, Map<String, Object> req) {
            if (listener instanceof IDPGridListener) ((IDPGridListener) listener).onDPRequestFail(code, msg, req);
            else if (listener instanceof IDPDrawListener) ((IDPDrawListener) listener).onDPRequestFail(code, msg, req);
            else if (listener instanceof IDPNewsListener) ((IDPNewsListener) listener).onDPRequestFail(code, msg, req);
        }

        @Override public Fragment getFragment() { return this; }
        @Override public void destroy() { destroyed = true; }
        @Override public void refresh() { if (!destroyed) load(); }
        /**
         * Does nothing here, while the real widget scrolls its content back to the top.
         */
        @Override public void scrollToTop() {}
        @Override public boolean canBackPress() { return true; }
    }
}
