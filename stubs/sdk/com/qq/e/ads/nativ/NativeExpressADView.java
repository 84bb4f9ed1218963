// Stand-in for the GDT ad SDK (com.qq.e): an express ad view, a solid placeholder with a close child.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final String slotId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, String slotId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.slotId = slotId;
        this.listener = listener;
        setBackgroundColor(0xFF2E7D32);
        TextView text = new TextView(context);
        text.setText("GDT ad " + slotId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(200);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onADExposure(this));
        }
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return "GDT ad " + slotId;
            }

            @Override
            public String getDesc() {
                return "GDT placeholder ad for slot " + slotId;
            }

            @Override
            public int getECPMLevel() {
                return 0;
            }

            @Override
            public boolean equalsAdData(AdData other) {
                return other != null && getTitle().equals(other.getTitle()) && getDesc().equals(other.getDesc());
            }
        };
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
