/*
 * Turns a slot group's JSON slot list into per-source ad channels, and for each channel sends
 * tracking GET requests and event reports as an ad is requested, answered, shown, clicked and
 * closed. The constructor keeps each slot whose source, appId and slotId pass validation, and
 * takes per-source timeouts from a map keyed by the slot's channel value. Each DspAdChannel reads
 * shared request data from its AdSlotConfig: app key, group id, search id, criteria id, real
 * package and SDK version. Channels record timestamps: markRequestStart before a request,
 * reportSourceSuccess for the response and the first reportShow for the show. Later reports send
 * differences from those timestamps, and a zero timestamp leaves its value empty or omitted.
 */
package com.fenvezo.polyunion.bean;

import android.content.Context;

import com.fenvezo.polyunion.util.AdEventReporter;
import com.fenvezo.polyunion.util.AdStatus;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.Log;
import com.fenvezo.polyunion.util.ThreadUtils;
import com.fenvezo.polyunion.util.TrackUrlBuilder;
import com.fenvezo.polyunion.view.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSlotConfig {
    private String appKey;
    private String slotGroupId;
    /**
     * These defaults never survive, because the constructor assigns the passed values, even null.
     */
    private String searchId = "";
    private int loadType;
    private int criteriaId;
    private int dspCode;
    private String realPkg;
    private String sdkVersion;
    private String blackWords = "";

    /**
     * Stays null when slots is null or empty, so getChannels can return null. Otherwise it holds
     * the accepted channels in slot order, and the list may be empty.
     */
    private ArrayList<DspAdChannel> channels;

    public  AdSlotConfig(String appKey, String slotGroupId, String searchId, int criteriaId, int loadType,int dspCode, String realPkg, JSONArray slots, JSONObject channelsDicMap, String blackWords) {
        this.appKey = appKey;
        this.slotGroupId = slotGroupId;
        this.searchId = searchId;
        this.loadType = loadType;
        this.criteriaId = criteriaId;
        this.dspCode = dspCode;
        this.blackWords = blackWords;
        // Read once here and appended as sdk_ver to every tracking URL the channels send.
        this.sdkVersion = AdView.getSDKVersion();
        // A null realPkg becomes "", so getRealPkg never returns null.
        this.realPkg= realPkg !=null ? realPkg : "";

        if (slots != null && slots.length() > 0) {
            ArrayList<DspAdChannel> channelList = new ArrayList<>();
            List<String> slotIdList = new ArrayList<>();
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.optJSONObject(i);
                String slotId = slot.optString("slotId");
                // each slot id is taken only once
                if (!slotIdList.contains(slotId)) {
                    // -1 is kept when there is no map or no entry for this channel. An entry that
                    // lacks the "wifi" or "no_wifi" key gives 0, because optInt defaults to 0.
                    int wifiTimeout = -1;
                    int notWifiTimeout = -1;
                    if (channelsDicMap != null) {
                        // The slot's channel value is used as a string key, so channel 3 looks up
                        // the entry "3".
                        JSONObject channelDicMap = channelsDicMap.optJSONObject(slot.optString("channel"));
                        if (channelDicMap != null) {
                            wifiTimeout = channelDicMap.optInt("wifi");
                            notWifiTimeout = channelDicMap.optInt("no_wifi");
                        }
                    }
                    // The slot's "style" becomes the channel weight. Any nonzero "isApi" counts as
                    // true.
                    DspAdChannel dspAdChannel = createDspAd(this,slot.optString("appId"), slot.optString("slotId"), slot.optInt("channel"), slot.optInt("style", 0), slot.optInt("isApi", 0) != 0, wifiTimeout, notWifiTimeout, parseSafeCompliant(slot));
                    if (dspAdChannel != null) {
                        channelList.add(dspAdChannel);
                        // The id is remembered only once a channel is accepted. With two slots
                        // "a", where the first has a blank appId, the second "a" is still taken.
                        slotIdList.add(slotId);
                    }
                }
            }
            channels = channelList;
        }

    }

    /**
     * Returns null instead of a channel when the source is unknown or slotId is blank. It also
     * returns null when appId is blank, except for HUAWEI, which may have a blank appId. When
     * isApi is set, the source is FENVEZO whatever the code.
     */
    private DspAdChannel createDspAd(AdSlotConfig adSlot, String appId, String slotId, int sourceCode, int weight, boolean isApi, int wifiTimeout,int notWifiTimeout,Boolean isSafeCompliant) {
        AdSource source = isApi ? AdSource.FENVEZO : AdSource.getAdSourceByCode(sourceCode);
        if (source == null) {
            Log.d("Unsupported ad source: " + sourceCode);
            return null;
        } else if (!AdUtils.isNotBlank(appId) && source != AdSource.HUAWEI) {
            Log.d("Invalid dsp appId: " + appId);
            return null;
        } else if (!AdUtils.isNotBlank(slotId)) {
            Log.d("Invalid dsp slotId: " + slotId);
            return null;
        } else {
            // sourceCode is stored as channelCode even when isApi forced FENVEZO, so
            // getChannelCode can differ from getSource.
            return new DspAdChannel(adSlot, appId, slotId, sourceCode, source, weight, isApi, wifiTimeout, notWifiTimeout,isSafeCompliant);
        }
    }


    public ArrayList<DspAdChannel> getChannels() {
        return channels;
    }

    /**
     * Yields three states: null when the key is absent, otherwise true or false. A present value
     * that optBoolean cannot read as a boolean gives false, not null.
     */
    private Boolean parseSafeCompliant(JSONObject slot){
        if(!slot.has("isSafeCompliant")){
            return null;
        }else{
            return slot.optBoolean("isSafeCompliant");
        }
    }

    public int getCriteriaId() {
        return criteriaId;
    }

    public int getDspCode() {
        return dspCode;
    }

    public String getSearchId() {
        return searchId;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getBlackWords() {
        return blackWords;
    }

    /**
     * Built only through createDspAd. Being an inner class, it reaches the outer fields both
     * through owner and through AdSlotConfig.this, which are the same object here.
     */
    public class DspAdChannel {
        private AdSlotConfig owner;

        private String appId;
        private String slotId;
        private int channelCode;
        private AdSource source;
        private int weight;
        private boolean apiFlag;
        private int wifiTimeout;
        private String viewUrl;
        private String clickUrl;
        /**
         * The constructor overwrites this default, even with null, so isCompliant can return null
         * and must not be unboxed blindly.
         */
        private Boolean compliant =true;
        private int notWifiTimeout;
        /**
         * Nothing in this class assigns errorCode after this, so every tracking URL carries
         * errorcode=0.
         */
        private int errorCode = 0;
        /**
         * These three timestamps are epoch milliseconds, and 0 means the event has not been
         * recorded yet.
         */
        private long requestStartTime = 0;
        private long responseTime = 0;
        private long showTime = 0;
        /**
         * Like viewUrl and clickUrl, this caches only the base URL from TrackUrlBuilder. Device
         * parameters are appended fresh on each build.
         */
        private String closeUrl;
        private String requestUrl;

        public String getAppKey() {
            return owner.appKey;
        }

        public String getSlotGroupId() {
            return owner.slotGroupId;
        }

        public String getAppId() {
            return appId;
        }

        public int getChannelCode() {
            return channelCode;
        }

        public int getCriteriaId() {
            return owner.getCriteriaId();
        }
        public int getDspCode() {
            return owner.getDspCode();
        }

        public int getErrorCode() {
            return errorCode;
        }

        public Boolean isCompliant() {
            return compliant;
        }

        public int getNotWifiTimeout() {
            return this.notWifiTimeout;
        }

        public String getRealPkg() {
            return AdSlotConfig.this.realPkg ;
        }

        public String getSearchId() {
            return owner.getSearchId();
        }

        public String getSlotId() {
            return slotId;
        }

        public int getWeight() {
            return weight;
        }

        public int getWifiTimeout() {
            return wifiTimeout;
        }

        public String getBlackWords() {
            return owner.getBlackWords();
        }

        public boolean isApiFlag() {
            return apiFlag;
        }

        /**
         * Must run before reportSourceSuccess or reportSourceError for req_res_diff,
         * sourcereqstart and resreqdifftime to be sent. Calling it again moves the start.
         */
        public void markRequestStart() {
            this.requestStartTime = System.currentTimeMillis();
        }



        private DspAdChannel(AdSlotConfig slot, String appId, String slotId, int channelCode,AdSource source, int weight, boolean apiFlag, int wifiTimeout, int notWifiTimeout,Boolean compliant) {
            this.owner = slot;
            this.appId = appId;
            this.slotId = slotId;
            this.channelCode = channelCode;
            this.source = source;
            this.weight = weight;
            this.apiFlag = apiFlag;
            this.wifiTimeout = wifiTimeout;
            this.notWifiTimeout = notWifiTimeout;
            this.compliant = compliant;
        }


        /**
         * A blank base URL is stored as null, so the build is retried on the next call and this
         * returns null until one succeeds. The final line reads the field, because the local
         * exists only inside the if block.
         */
        private String buildViewUrl(Context context) {
            if (this.viewUrl == null) {
                String viewUrl = TrackUrlBuilder.buildOutTrackUrl("VIEW", this);
                this.viewUrl = !AdUtils.isNotBlank(viewUrl) ? null : viewUrl;
            }
            return viewUrl != null ? viewUrl + TrackUrlBuilder.buildDeviceParams(context, getAppKey(), getSlotGroupId(),getRealPkg()) : null;
        }
        /**
         * Same caching as buildViewUrl, for the CLICK event.
         */
        private String buildClickUrl(Context context) {
            if (this.clickUrl == null) {
                String clickUrl = TrackUrlBuilder.buildOutTrackUrl("CLICK", this);
                this.clickUrl = !AdUtils.isNotBlank(clickUrl) ? null : clickUrl;
            }
            return clickUrl != null ? clickUrl + TrackUrlBuilder.buildDeviceParams(context, getAppKey(), getSlotGroupId(), getRealPkg()) : null;
        }

        /**
         * Same caching as buildViewUrl, for the CLOSE event.
         */
        private String buildCloseUrl(Context context) {
            if (this.closeUrl == null) {
                String closeUrl = TrackUrlBuilder.buildOutTrackUrl("CLOSE", this);
                this.closeUrl = !AdUtils.isNotBlank(closeUrl) ? null : closeUrl;
            }
            return closeUrl != null ? closeUrl + TrackUrlBuilder.buildDeviceParams(context, getAppKey(), getSlotGroupId(), getRealPkg()) : null;
        }

        /**
         * Same caching as buildViewUrl, for the ADREQ event.
         */
        private String buildRequestUrl(Context context) {
            if (this.requestUrl == null) {
                String requestUrl = TrackUrlBuilder.buildOutTrackUrl("ADREQ", this);
                this.requestUrl = !AdUtils.isNotBlank(requestUrl) ? null : requestUrl;
            }
            return requestUrl != null ? requestUrl + TrackUrlBuilder.buildDeviceParams(context, getAppKey(), getSlotGroupId(), getRealPkg()) : null;
        }


        public void reportSourceSuccess(final Context context, JSONObject channelResponse, String reason) {
            // Set on the calling thread before the background work runs. reportViewImpression
            // later uses it for resviewdiff.
            responseTime = System.currentTimeMillis();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DspAdChannel.this.reportRequestReturned(context, true, "", reason);
                    Map<String, String> map = new HashMap<>();
                    // Measured when the background task runs, so queue delay is included. With a
                    // start of 1000 and a run at 1450 this is "450". It is omitted when
                    // markRequestStart never ran.
                    String reqResDiff = requestStartTime == 0 ? null : String.valueOf(System.currentTimeMillis() - requestStartTime);
                    if (reqResDiff != null) {
                        map.put("req_res_diff", reqResDiff);
                    }
                    map.put("success", AdStatus.SUCCESS);
                    AdEventReporter.report(context, DspAdChannel.this, "AD_SOURCE_RESPONSE", map, channelResponse);
                }
            });
        }

        /**
         * Returns silently when no request URL can be built. Otherwise it sends one ADREQ GET
         * carrying the returned flag, reason, error code, criteria id, error text, search id and
         * timings.
         */
        private void reportRequestReturned(Context context, boolean isReturned, String errorMsg, String reason) {
            String adReqUrl = buildRequestUrl(context);
            if (!AdUtils.isNotBlank(adReqUrl)) {
                return;
            } else {
                Log.i("channel.setOtherDspAdReturned");
                StringBuilder url = new StringBuilder().append(adReqUrl).append("&isreturnad=").append(isReturned).append("&reason=").append(reason).append("&errorcode=").append(getErrorCode()).append("&criteriaId=").append(owner.getCriteriaId()).append("&sdkerror=");
                if (!AdUtils.isNotBlank(errorMsg)) {
                    // A blank message becomes "success", so an error report with a blank message
                    // also sends sdkerror=success.
                    errorMsg = "success";
                }
                // When requestStartTime is 0 both parameters are sent empty
                // ("&sourcereqstart=&resreqdifftime="), not left out.
                url.append(errorMsg).append("&sdksearchid=").append(owner.getSearchId()).append("&sourcereqstart=").append(this.requestStartTime == 0 ? "" : Long.valueOf(this.requestStartTime)).append("&resreqdifftime=").append(this.requestStartTime == 0 ? "" : Long.valueOf(System.currentTimeMillis() - this.requestStartTime)).append("&sdk_ver=");
                AdUtils.sendGetRequest("ADREQ", url.append(sdkVersion).toString());
            }
        }

        /**
         * The close URL goes out in the background, and the AD_CLOSE event is reported on the
         * calling thread.
         */
        public void reportCloseFull(Context context, JSONObject channelResponse, String dislikeReason, boolean autoClose) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DspAdChannel.this.reportCloseSub(context, AdSlotConfig.this.realPkg);
                }
            });
            Map<String, String> extMap = new HashMap<>();
            // -1 marks "never shown". show_close_diff is added only for a user close with a
            // positive gap: a show at 5000 and a close at 8000 send "3000".
            long showCloseDiff = showTime == 0 ? -1 : System.currentTimeMillis() - showTime;
            if (!autoClose && showCloseDiff > 0) {
                extMap.put("show_close_diff", "" + showCloseDiff);
            }
            if (AdUtils.isNotBlank(dislikeReason)) {
                extMap.put("dislike", dislikeReason);
            }
            // Always present, whatever the other extras.
            extMap.put("isauto", autoClose ? AdStatus.SUCCESS : AdStatus.FAILURE);
            AdEventReporter.report(context, DspAdChannel.this, "AD_CLOSE", extMap, channelResponse);
        }

        /**
         * Close without a dislike reason, with autoClose taken from the caller.
         */
        public void reportCloseAuto(Context context, JSONObject channelResponse, boolean isAutoClose) {
            reportCloseFull(context, channelResponse, null, isAutoClose);
        }

        /**
         * A dislike close always counts as a user close, so show_close_diff may be sent.
         */
        public void reportCloseDislike(Context context, JSONObject channelResponse, String dislikeReason) {
            reportCloseFull(context, channelResponse, dislikeReason, false);
        }

        /**
         * Runs on the calling thread when called directly, and sends nothing when no close URL can
         * be built. showclosediff is empty until a show is recorded.
         */
        public void reportCloseSub(Context context, String realPkg) {
            String closeUrl = buildCloseUrl(context);
            if (!AdUtils.isNotBlank(closeUrl)) {
                return;
            } else {
                Log.i("channel.setOtherDspAdClose");
                StringBuilder url = new StringBuilder().append(closeUrl).append("&isreturnad=").append("is_return_sub").append("&errorcode=").append(getErrorCode()).append("&criteriaId=").append(owner.getCriteriaId()).append("&sdksearchid=");
                AdUtils.sendGetRequest("CLOSE", url.append(owner.getSearchId()).append("&showclosediff=").append(this.showTime == 0 ? "" : Long.valueOf(System.currentTimeMillis() - this.showTime)).append("&sdk_ver=").append(AdSlotConfig.this.sdkVersion).toString());
            }
        }

        /**
         * Runs on the calling thread when called directly, and sends nothing when no click URL can
         * be built. showclickdiff is empty until a show is recorded.
         */
        public void reportClick(Context context) {
            String clickUrl = buildClickUrl(context);
            if (!AdUtils.isNotBlank(clickUrl)) {
                return;
            } else {
                Log.i("channel.setOtherDspAdClick");
                StringBuilder url = new StringBuilder().append(clickUrl).append("&isreturnad=").append(true).append("&errorcode=").append(getErrorCode()).append("&criteriaId=").append(owner.getCriteriaId()).append("&sdksearchid=").append(owner.getSearchId()).append("&showclickdiff=").append(this.showTime == 0 ? "" : Long.valueOf(System.currentTimeMillis() - this.showTime)).append("&sdk_ver=");
                AdUtils.sendGetRequest("CLICK", url.append(sdkVersion).toString());
            }
        }

        public void reportClickEvent(final Context context, JSONObject channelResponse) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DspAdChannel.this.reportClick(context);
                }
            });
            long showClickDiff = showTime == 0 ? -1 : System.currentTimeMillis() - showTime;
            // Stays null when no show is recorded or the gap is not positive, so the AD_CLICK
            // event then has no extras.
            Map<String, String> map = null;
            if (showClickDiff > 0) {
                map = new HashMap<>();
                map.put("show_click_diff", "" + showClickDiff);
            }
            AdEventReporter.report(context, DspAdChannel.this, "AD_CLICK", map, channelResponse);
        }

        /**
         * The GET and the event both run in the background. Unlike the success path, responseTime
         * is left unset, so a later show sends an empty resviewdiff unless a success was reported.
         */
        public void reportSourceError(final Context context, final String errorCode, final String errorMsg, final String reason) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DspAdChannel.this.reportRequestReturned(context, false, errorMsg, reason);
                    Map<String, String> extMap = new HashMap<>();
                    // err_code and err_msg are added only when non-null. The event passes a null
                    // channel response.
                    if (errorCode != null) {
                        extMap.put("err_code", errorCode);
                    }
                    if (errorMsg != null) {
                        extMap.put("err_msg", errorMsg);
                    }
                    String reqResDiff = requestStartTime == 0 ? null : String.valueOf(System.currentTimeMillis() - requestStartTime);
                    if (reqResDiff != null) {
                        extMap.put("req_res_diff", reqResDiff);
                    }
                    extMap.put("success", AdStatus.FAILURE);
                    AdEventReporter.report(context, DspAdChannel.this, "AD_SOURCE_RESPONSE", extMap, null);
                }
            });
        }

        /**
         * Close with no dislike reason, treated as a user close.
         */
        public void reportCloseDefault(Context context, JSONObject channelResponse) {
            reportCloseFull(context, channelResponse, null, false);
        }

        public void reportShow(final Context context, JSONObject channelResponse) {
            // Only the first show is timed, so click and close gaps measure from it. The
            // impression GET and AD_SHOW are still sent on every call.
            if (showTime == 0) {
                showTime = System.currentTimeMillis();
            }
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DspAdChannel.this.reportViewImpression(context);
                }
            });
            AdEventReporter.report(context, DspAdChannel.this, "AD_SHOW", null, channelResponse);
        }

        private void reportViewImpression(Context context) {
            String viewUrl = buildViewUrl(context);
            if (!AdUtils.isNotBlank(viewUrl)) {
                return;
            } else {
                Log.i("channel.setOtherDspAdImpression");
                // showadstart is the time of sending. resviewdiff is showTime minus responseTime,
                // so a response at 2000 and a show at 2600 give 600. It is empty if either is 0.
                StringBuilder url = new StringBuilder().append(viewUrl).append("&isreturnad=").append(true).append("&errorcode=").append(getErrorCode()).append("&criteriaId=").append(owner.getCriteriaId()).append("&sdksearchid=").append(owner.getSearchId()).append("&showadstart=").append(System.currentTimeMillis()).append("&resviewdiff=").append(this.responseTime == 0 || this.showTime == 0 ? "" : Long.valueOf(this.showTime - this.responseTime)).append("&sdk_ver=");
                AdUtils.sendGetRequest("VIEW", url.append(sdkVersion).toString());
            }
        }

        public AdSource getSource() {
            return source;
        }
    }
}
