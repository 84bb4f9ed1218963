/*
 * Binds a list of WiFiScanInfo to rows showing the SSID, a saved-network description, a connected
 * or free-connect badge, and a signal icon chosen from level and whether the network is open. Taps
 * on a row's more-info and free-connect areas go to SubItemOnClickListener with the row position.
 * While the guide-step preference is set, rows showing the free-connect badge are also handed to
 * NotificationShowGuideListener. The list reference is kept rather than copied, so changes the
 * caller makes to it show after the adapter is notified.
 */
package com.ixvirex.mjpet.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectType;

import java.util.List;

public class ListDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<WiFiScanInfo> mData;

    /**
     * Receives the bound row view and its position so the caller can anchor a guide on a
     * free-connect row.
     */
    public interface NotificationShowGuideListener {
        void notificationShowGuide(View view,int position);
    }

    private NotificationShowGuideListener mNotificationShowGuideListener;

    public void setNotificationShowGuideListener(NotificationShowGuideListener notificationShowGuideListener) {
        mNotificationShowGuideListener = notificationShowGuideListener;
    }

    /**
     * Row-level actions. Each method receives the tapped view and the position of the row it was
     * bound to.
     */
    public interface SubItemOnClickListener {
        void moreInfoClick(View view, int position);

        void freeConnectClick(View view, int position);
    }

    private SubItemOnClickListener mSubItemClickListener;

    public void setSubItemOnClickListener(SubItemOnClickListener subItemClickListener) {
        this.mSubItemClickListener = subItemClickListener;
    }

    public ListDataAdapter(Context context, List<WiFiScanInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new row caches its child views in a ViewHolder stored as the tag,
        // and a reused row reads them back instead of calling findViewById again.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi, parent, false);
            viewHolder.level = convertView.findViewById(R.id.level);
            viewHolder.moreInfo = convertView.findViewById(R.id.more_info);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.nameDesc = convertView.findViewById(R.id.name_desc);
            viewHolder.connectedLayout = convertView.findViewById(R.id.connected_layout);
            viewHolder.freeConnectLayout = convertView.findViewById(R.id.free_connect_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WiFiScanInfo info = mData.get(position);
        // The description line is visible only for saved networks (configuration present) that are
        // not currently connected. Every case shows the SSID.
        if (info.configuration != null) {
            if (info.connectType == WiFiConnectType.CONNECTED.type) {
                viewHolder.name.setText(info.scanResult.SSID);
                viewHolder.nameDesc.setVisibility(View.GONE);
            } else {
                viewHolder.name.setText(info.scanResult.SSID);
                viewHolder.nameDesc.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.name.setText(info.scanResult.SSID);
            viewHolder.nameDesc.setVisibility(View.GONE);
        }
        // Both badges are reset to GONE first because a recycled row may still show the previous
        // row's badge.
        viewHolder.connectedLayout.setVisibility(View.GONE);
        viewHolder.freeConnectLayout.setVisibility(View.GONE);

        // Badge precedence: connected shows the connected badge; connecting shows none; otherwise
        // a non-empty stored password shows the free-connect badge.
        if (info.connectType == WiFiConnectType.CONNECTED.type) {
            viewHolder.connectedLayout.setVisibility(View.VISIBLE);
        } else if (info.connectType == WiFiConnectType.CONNECTING.type) {
        } else if (!TextUtils.isEmpty(info.password)) {
            viewHolder.freeConnectLayout.setVisibility(View.VISIBLE);
            // The guide callback runs on every bind of such a row while the preference is set, so
            // scrolling can trigger it again for the same position.
            if (SharedPreUtils.getInstance().isGuideStep()) {
                if (null != mNotificationShowGuideListener) {
                    mNotificationShowGuideListener.notificationShowGuide(convertView,position);
                }
            }
        }

        boolean isNoPass = (WiFiCipherType.WIFI_CIPHER_NO_PASS == info.getCipherType());
        int levelRes = 0;
        // Levels 1–3 map to their own icons. Level 4 and any other value, such as 0 or 5, fall to
        // the level-4 icon, locked unless the cipher type is WIFI_CIPHER_NO_PASS.
        switch (info.level) {
            case 1:
                levelRes = isNoPass ? R.drawable.ic_wifi_level_1 : R.drawable.ic_wifi_lock_level_1;
                break;
            case 2:
                levelRes = isNoPass ? R.drawable.ic_wifi_level_2 : R.drawable.ic_wifi_lock_level_2;
                break;
            case 3:
                levelRes = isNoPass ? R.drawable.ic_wifi_level_3 : R.drawable.ic_wifi_lock_level_3;
                break;
            case 4:
            default:
                levelRes = isNoPass ? R.drawable.ic_wifi_level_4 : R.drawable.ic_wifi_lock_level_4;
        }
        viewHolder.level.setImageResource(levelRes);
        // Click listeners are reassigned on each bind so they capture this row's position,
        // replacing those left from the recycled view's earlier row.
        viewHolder.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemClickListener != null) {
                    mSubItemClickListener.moreInfoClick(v, position);
                }
            }
        });
        viewHolder.freeConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubItemClickListener.freeConnectClick(v, position);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views. getView stores it as the row view's tag.
     */
    public static class ViewHolder {
        ImageView level;
        RelativeLayout moreInfo;
        TextView name;
        TextView nameDesc;
        RelativeLayout connectedLayout;
        RelativeLayout freeConnectLayout;
    }
}
