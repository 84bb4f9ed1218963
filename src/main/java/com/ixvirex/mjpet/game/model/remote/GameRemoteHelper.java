package com.ixvirex.mjpet.game.model.remote;

import com.ixvirex.mjpet.utils.NetworkUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the game API. Each request's address goes through NetworkUtils.server.
 */
public class GameRemoteHelper {

    private static final String BASE_URL = "http://game.mjpet.example/";
    private static GameRemoteHelper sInstance;
    private final Retrofit mRetrofit;

    private GameRemoteHelper() {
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

    public static synchronized GameRemoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GameRemoteHelper();
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
