/*
 * Lazily builds one Retrofit for the game host via RemoteHelper.retrofit, so game calls share the
 * main backend's Gson conversion, RxJava 2 call adapter and per-request address rewriting.
 */
package com.ixvirex.mjpet.game.model.remote;

import com.ixvirex.mjpet.model.remote.RemoteHelper;

import retrofit2.Retrofit;

/**
 * The Retrofit of the game API. Each request's address goes through NetworkUtils.server.
 */
public class GameRemoteHelper {

    private static final String BASE_URL = "http://game.mjpet.example/";
    private static GameRemoteHelper sInstance;
    private final Retrofit mRetrofit;

    private GameRemoteHelper() {
        mRetrofit = RemoteHelper.retrofit(BASE_URL);
    }

    /**
     * Synchronized so two first callers cannot build two instances.
     */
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
