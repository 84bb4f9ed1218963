// Stand-in for the union ad SDK (com.fenvezo.union.util): its shared OkHttp client, a real working one.
package com.fenvezo.union.util;

import okhttp3.OkHttpClient;

public class OKHttpClient {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
