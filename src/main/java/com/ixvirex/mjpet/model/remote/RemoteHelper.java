package com.ixvirex.mjpet.model.remote;

import com.ixvirex.mjpet.utils.NetworkUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the app's backend: JSON through Gson, calls as RxJava 2 Singles.
 */
public class RemoteHelper {
    private static final String BASE_URL = "http://api.mjpet.example/";

    private static RemoteHelper sInstance;

    private final Retrofit mRetrofit;

    private RemoteHelper() {
        mRetrofit = retrofit(BASE_URL);
    }

    /**
     * A Retrofit for the base address; each request's address goes through the setting when it is
     * sent, the absolute ones of BookApi too.
     */
    public static Retrofit retrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(NetworkUtils.server(chain.request().url().toString())).build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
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
