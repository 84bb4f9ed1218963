/*
 * Static helpers for an ad SDK: dp conversion, string checks, network and screen queries, window
 * dimming, shaped backgrounds and bitmaps, and HTTP calls. The central path is requestDspInfo. It
 * builds a JSON request from AdView data and posts it. It decodes the reply through ByteCodec and
 * hands the DspInfoBack callback either an AdSlotConfig or an error, each with the elapsed
 * milliseconds. requestDspInfoAsync and sendGetRequest move their blocking OkHttp calls onto
 * ThreadUtils.runInBackground. Calls share the request-id counter and the "word_ver" long in the
 * "fenvezo.sdk.defconfig" preferences; each reply with code 0 overwrites that value, and the next
 * request sends it back.
 */
package com.fenvezo.polyunion.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.OKHttpClient;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Starts at 1; nextRequestId hands out values from 1 to 0xffffff and then wraps, so 0 is never
     * returned.
     */
    private static final AtomicInteger requestIdCounter = new AtomicInteger(1);

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取ua
     *
     * @param context context
     * @return ua 字符串
     */
    public static String getUserAgent(Context context) {
        // Returns "" when no value is stored under "User-Agent"; this class only reads that
        // preference and never writes it.
        SharedPreferences sp = context.getSharedPreferences("fenvezo.sdk.ua", Context.MODE_PRIVATE);
        return sp.getString("User-Agent", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    networkAvailable = true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing permission, leaves the result false, so callers
            // treat it as no network.
            Log.e("The android.permission.ACCESS_NETWORK_STATE needed!");
        }
        return networkAvailable;
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static boolean isBlank(final String s) {
        return s == null || "".equals(s) || "".equals(s.trim());
    }

    /**
     * The last argument is a comma-separated keyword list, and every earlier argument is a text to
     * search. For example, containsAnyOf("buy now", "sale,buy") splits the keys into
     * ["sale","buy"] and returns true because "buy now" contains "buy". A single argument has no
     * texts and gives false.
     */
    public static boolean containsAnyOf(String... strings) {
        if (strings.length < 1 || isBlank(strings[strings.length - 1])) return false;
        String[] keys = strings[strings.length - 1].split(",");     // 关键字split
        try {
            for (int i = 0; i < strings.length - 1; i++) {
                for (int j = 0; j < keys.length && !isBlank(strings[i]); j++) {
                    // Blank keys are skipped because contains("") is always true, so an input like
                    // "a,,b" would otherwise match any non-blank text.
                    if (!isBlank(keys[j]) && strings[i].contains(keys[j]))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void dimWindow(Activity act) {
        WindowManager.LayoutParams params = act.getWindow().getAttributes();
        // Dims the whole window; undimWindow resets alpha to 1.0, so the two calls are used as a
        // pair.
        params.alpha = 0.4f;//设置屏幕透明度
        act.getWindow().setAttributes(params);
    }

    /**
     * 是否有效
     *
     * @param s tmp
     * @return true：有效
     */
    public static boolean isNotBlank(final String s) {
        return s != null && !"".equals(s.trim());
    }

    /**
     * 给view设置圆角背景
     *
     * @param context ctx
     * @param view    view
     */
    public static void setRoundBackground(Context context, View view) {
        int radius = 18;
        DisplayMetrics dm = AdUtils.getScreenMetrics(context);
        // Truncates rather than rounds, unlike dp2px, so 18dp at density 2.75 gives 49px rather
        // than 50.
        int roundRadius = (int) (radius * dm.density); //dp to px
        int fillColor = Color.parseColor("#B1A8A1");
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);

        // View.setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

    /**
     * Fire-and-forget GET whose outcome is only logged. The caller never blocks and gets no result
     * or callback.
     */
    public static void sendGetRequest(final String tag, final String url) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    Request request = new Request.Builder().url(url).build();
                    response = HttpClientHolder.getClient().newCall(request).execute();
                    if (response != null && response.isSuccessful()) {
                        Log.i("[" + tag + "] SUCCESS: " + response.code() + " " + response.body().string() + " " + url);
                        response.close();
                    } else if (response != null) {
                        // Reads the body only when one exists, logging "none" otherwise.
                        String msg = (response.body() != null) ? response.body().string() : "none";
                        Log.i("[" + tag + "] FAILED: " + response.code() + " " + msg + " " + url);
                        response.close();
                    } else {
                        Log.i("[" + tag + "] FAILED: " + url);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    String exception = sw.toString();
                    Log.e("okHttpGet:", "exception=========" + exception);
                } finally {
                    // Closes the response on every path, including when string() or the log call
                    // throws.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * Runs requestDspInfo on the shared pool, so the DspInfoBack methods are called on that
     * background thread. If the pool's queue is full, ThreadUtils drops the task and no callback
     * ever arrives.
     */
    public static void requestDspInfoAsync(final Context context,
                                           final String appKey,
                                           final String adSlot,
                                           final String rpkg,
                                           final DspInfoBack dspInfoBack) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                AdUtils.requestDspInfo(context, appKey, adSlot, rpkg, dspInfoBack, true);
            }
        });
    }

    /**
     * 从服务端获取DSP信息
     *
     * @param context     ctx
     * @param appKey      appKey
     * @param adSlot      adSlot
     * @param rpkg        关联包
     * @param dspInfoBack 回调
     */
    public static void requestDspInfo(Context context, String appKey, String adSlot, String rpkg, DspInfoBack dspInfoBack, boolean isAsync) {
        String response;
        // elapsedRealtime counts since boot and ignores wall-clock changes; every callback reports
        // the time elapsed from this point.
        long startTime = SystemClock.elapsedRealtime();

        // Fails fast without any HTTP call, using the same defaults as other early errors:
        // criteriaId -99, dspCode 0, empty searchId.
        if (!AdUtils.isNetworkAvailable(context)) {
            dspInfoBack.onError("网络不可用", "", -99, 0, SystemClock.elapsedRealtime() - startTime);
            return;
        }

        try {
            JSONObject json;
            response = AdView.getOtherSDKCheckJson(context, appKey, adSlot, 0);
            json = new JSONObject(response);
            JSONObject mediaObj = json.optJSONObject("media");
            mediaObj.put("os_realPkg", rpkg);
            mediaObj.put("sdk_ver", com.fenvezo.polyunion.view.AdView.getSDKVersion());
            JSONArray idsObj = json.optJSONArray("ids");
            // An absent "ids" array becomes an empty one, so the request always carries the field.
            idsObj = (idsObj == null) ? new JSONArray() : idsObj;


            String params = AdView.getOtherDspReqparams(context, appKey, adSlot);
            // Blank params are replaced by "{}"; "reqparam" is sent as a string, not as a nested
            // JSON object.
            params = AdUtils.isNotBlank(params) ? params : new JSONObject().toString();
            // post
            String url = ApiUrls.getDspInfoUrl();

            SharedPreferences sp = context.getSharedPreferences("fenvezo.sdk.defconfig", Context.MODE_PRIVATE);
            // The final body holds the base JSON plus ids, media, reqparam, debug as 1 or 0, and
            // the word_ver from the last reply, which defaults to 1 before any reply.
            String reqData = json.put("ids", idsObj).put("media", mediaObj).put("reqparam", params).put("debug", DeviceInfo.isDebug() ? 1 : 0).
                    put("word_ver", sp.getLong("word_ver", 1L)).toString();

            Log.i("get httpGetDspInfo reqData: " + reqData);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqData);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("User-Agent", AdUtils.getUserAgent(context))
                    .post(requestBody).build();

            Response resp = HttpClientHolder.getClient().newCall(request).execute();
            if (resp == null || !resp.isSuccessful()) {
                // The HTTP status goes into the message, e.g. a 500 reply reports "dsp获取失败[500]".
                String msg = (resp == null) ? "dsp获取失败" : "dsp获取失败[" + resp.code() + "]";
                if (resp != null) {
                    resp.close();
                }
                dspInfoBack.onError(msg, "", -99, 0, SystemClock.elapsedRealtime() - startTime);
                return;
            }

            response = resp.body().string();

            // The body text is run through ByteCodec.decode, and the resulting bytes are turned
            // back into a String with the platform default charset before JSON parsing.
            response = new String(ByteCodec.decode(response.getBytes()));

            Log.i("get httpGetDspInfo Result: " + response);
            if (!AdUtils.isNotBlank(response)) {
                dspInfoBack.onError("dsp内容为空", "", -99, 0, SystemClock.elapsedRealtime() - startTime);
                return;
            }

            JSONObject root = new JSONObject(response);
            // getInt throws when "code" is missing, which ends in the generic catch below rather
            // than the code check.
            int code = root.getInt("code");
            if (code != 0) {
                dspInfoBack.onError("dsp接口错误[" + code + "]", "", -99, 0, SystemClock.elapsedRealtime() - startTime);
                return;
            }

            // An absent guid is saved as "".
            String dspUid = root.optString("guid", "");
            DeviceInfo.saveGuid(context, dspUid);

            JSONObject adsObj = root.optJSONObject("result");

            JSONArray dspSlots = adsObj.optJSONArray("dspSlots");
            JSONObject popConf = adsObj.optJSONObject("popConf");
            String searchId = adsObj.optString("searchId", "");
            int dspCode = adsObj.optInt("dspCode", 0);
            String dspErrCode = adsObj.optString("dspErrCode");
            int criteriaId = adsObj.optInt("criteriaId", -99);
            // Defaults apply when the server omits fields: criteriaId -99, adParallel 1, dspCode
            // 0.
            int adParallel = adsObj.optInt("adParallel", 1);
            long blackWordVer = 1L;
            String blackWords = "";

            JSONObject bwObj = adsObj.optJSONObject("filterWord");
            if (bwObj != null) {
                blackWordVer = bwObj.optLong("word_ver", 1L);
                blackWords = bwObj.optString("words", "");
            }

            // Runs before the slot check, so even a reply with no slots updates the stored
            // version. A reply without "filterWord" resets it to 1.
            sp.edit().putLong("word_ver", blackWordVer).commit();

            if (dspSlots == null || dspSlots.length() == 0) {
                // Unlike the earlier errors, this one carries the server's searchId, criteriaId
                // and dspCode.
                dspInfoBack.onError("无可用dsp广告位,errCode: " + dspErrCode, searchId, criteriaId, dspCode, SystemClock.elapsedRealtime() - startTime);
                return;
            }

            AdSlotConfig conf = new AdSlotConfig(appKey, adSlot, searchId, criteriaId, adParallel, dspCode, rpkg, dspSlots, popConf, blackWords);
            dspInfoBack.onDspInfosBack(conf, SystemClock.elapsedRealtime() - startTime, dspCode);
        } catch (SocketTimeoutException ex) {
            Log.e(ex);
            dspInfoBack.onError("dsp获取超时", "", -99, 0, SystemClock.elapsedRealtime() - startTime);
        } catch (Exception e) {
            Log.e(e);
            // The reason is the trimmed message with tabs and line breaks replaced by "_" and cut
            // to 64 characters, e.g. "bad\ninput" becomes "bad_input". With no message, the
            // exception's simple class name is used.
            String reason = null;
            if (AdUtils.isNotBlank(e.getMessage())) {
                reason = e.getMessage().trim();
                reason = reason.replaceAll("[\\t\\n\\r]", "_");
                if (reason.length() > 64) reason = reason.substring(0, 64);
            } else {
                reason = e.getClass().getSimpleName();
            }
            dspInfoBack.onError("dsp获取异常[" + reason + "]", "", -99, 0, SystemClock.elapsedRealtime() - startTime);
        }
    }

    public static int nextRequestId() {
        int current, next;
        // The compare-and-set loop retries when another thread changed the counter between get and
        // set. The counter stores next but returns current, so at 16777215 the call returns
        // 16777215 and sets the counter to 1.
        do {
            current = requestIdCounter.get();
            next = current + 1;
            if (next > 0xffffff) {
                next = 1;
            }
        } while (!requestIdCounter.compareAndSet(current, next));
        return current;
    }

    /**
     * get bitmap from network
     *
     * @param url     url
     * @param timeout not used
     * @return bitmap
     */
    public static Bitmap loadBitmap(String url, int timeout) {
        // Blocking call through OKHttpClient rather than HttpClientHolder. It returns null on a
        // non-success status, on any exception, or when the bytes cannot be decoded as an image.
        Bitmap bm = null;
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).build();
            response = OKHttpClient.getOkHttpClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                bm = BitmapFactory.decodeStream(is);
                response.close();
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return bm;
    }

    public static boolean hasPermission(Context context, String permission) {
        int permStatus = context.getApplicationContext().checkCallingOrSelfPermission(permission);
        // Any status other than PERMISSION_DENIED counts as granted.
        if (permStatus != PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

    /**
     * Draws an opaque rounded rectangle, then draws the source with SRC_IN, which keeps source
     * pixels only where that shape is. The corners come out transparent. cornerRadius is in
     * pixels, and only the paint's alpha matters for the mask.
     */
    public static Bitmap toRoundedCorners(Bitmap source, int cornerRadius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = cornerRadius;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so everything outside the shape stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242); // bg color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return result;
    }

    public static void undimWindow(Activity act) {
        WindowManager.LayoutParams params = act.getWindow().getAttributes();
        params.alpha = 1.0f;//设置屏幕透明度
        act.getWindow().setAttributes(params);
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        // ThumbnailUtils scales and center-crops to exactly width by height.
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }

    public static Bitmap cropToCircle(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Half the shorter side, so the rounded rectangle drawn over the centred square becomes a
        // circle.
        int cornerRadius = width > height ? height / 2 : width / 2;
        int l, t, r, b;
        if (width > height) {
            // For a 200x100 source: l=50, r=150, t=0, b=100 and radius 50, giving a circle centred
            // at (100,50). The output keeps the full 200x100 size, transparent outside the circle.
            l = (width - height) / 2;
            b = height;
            r = l + height;
            t = 0;
        } else if (height > width) {
            l = 0;
            t = (height - width) / 2;
            r = width;
            b = t + width;
        } else {
            l = 0;
            b = height;
            r = width;
            t = 0;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(l, t, r, b);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242); // bg color
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used for source and destination, so the image is masked in place rather
        // than moved or scaled.
        canvas.drawBitmap(source, rect, rect, paint);
        return result;
    }

}
