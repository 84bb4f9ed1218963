/*
 * buildOutTrackUrl gives the base tracking URL for one event type and channel, and
 * buildDeviceParams gives a suffix of identity fields to append to it. All values are URI-encoded
 * except source and channel code.
 */
package com.fenvezo.polyunion.util;

import android.content.Context;
import android.net.Uri;

import com.fenvezo.polyunion.bean.AdSlotConfig.DspAdChannel;

/**
 * Builds the tracking addresses that the channels report ADREQ, VIEW, CLICK and CLOSE to. The
 * callers append their own "&name=value" fields.
 */
public class TrackUrlBuilder {

    public static String buildOutTrackUrl(String type, DspAdChannel channel) {
        // A null channel or blank type gives "", not a URL.
        if (channel == null || AdUtils.isBlank(type)) {
            return "";
        }
        // getTrackUrl goes through ApiUrls.server, so the mjpet.server property applies here too.
        return ApiUrls.getTrackUrl() + "?type=" + type
                + "&source=" + channel.getSource().name()
                + "&channel=" + channel.getChannelCode()
                + "&appid=" + Uri.encode(channel.getAppId())
                + "&slotid=" + Uri.encode(channel.getSlotId());
    }

    /**
     * The suffix starts with "&", so it must follow a URL that already has "?". guid is "" until
     * DeviceInfo.saveGuid has run.
     */
    public static String buildDeviceParams(Context context, String appKey, String slotGroupId, String realPkg) {
        return "&appkey=" + Uri.encode(appKey)
                + "&slotgroupid=" + Uri.encode(slotGroupId)
                + "&sessionid=" + Uri.encode(realPkg)
                + "&guid=" + Uri.encode(DeviceInfo.getGuid(context))
                + "&oaid=" + Uri.encode(DeviceInfo.getOaid())
                + "&pkg=" + Uri.encode(context.getPackageName());
    }
}
