// Stand-in for the device-id (OAID) SDK (com.bun.miitmdid): answers with a stable made-up OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class MdidSdkHelper {
    private MdidSdkHelper() {}

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final String oaid = UUID.nameUUIDFromBytes(("oaid:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
        if (listener != null) listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
