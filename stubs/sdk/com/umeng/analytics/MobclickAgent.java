// Stand-in for the Umeng analytics SDK (com.umeng): events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private MobclickAgent() {}

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", "onEvent " + eventId + " " + label);
    }
}
