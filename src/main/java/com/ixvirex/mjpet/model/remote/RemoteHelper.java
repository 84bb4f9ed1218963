package com.ixvirex.mjpet.model.remote;

import com.ixvirex.mjpet.utils.NetworkUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the app's backend. Each request's address goes through NetworkUtils.server.
 */
public class RemoteHelper {

    private static final String BASE_URL = "http://api.mjpet.example/";
    private static RemoteHelper sInstance;
    private final Retrofit mRetrofit;

    private RemoteHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(NetworkUtils.server(chain.request().url().toString())).build()))
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RemoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteHelper();
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
