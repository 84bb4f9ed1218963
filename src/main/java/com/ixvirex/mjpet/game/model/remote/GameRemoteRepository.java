/*
 * Lazily built singleton that creates the GameApi from the Retrofit held by GameRemoteHelper and
 * passes the rank request through unchanged.
 */
package com.ixvirex.mjpet.game.model.remote;

import com.ixvirex.mjpet.game.model.bean.GameRankBean;

import io.reactivex.Single;

import retrofit2.Retrofit;

public class GameRemoteRepository {

    private static final String TAG = "yy";
    private Retrofit mRetrofit;
    private static volatile GameRemoteRepository sInstance;
    private GameApi mGameApi;

    private GameRemoteRepository() {
        mRetrofit = GameRemoteHelper.getInstance().getRetrofit();
        mGameApi = mRetrofit.create(GameApi.class);
    }

    /**
     * Double-checked creation on the volatile field, so concurrent first calls build only one
     * instance; the lock is the GameRemoteHelper class object.
     */
    public static GameRemoteRepository getInstance() {
        if (sInstance == null) {
            synchronized (GameRemoteHelper.class) {
                if (sInstance == null) {
                    sInstance = new GameRemoteRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Retrofit sends no request until the returned Single is subscribed.
     */
    public Single<GameRankBean> getGameRank() {
        return mGameApi.getGameRank();
    }

}
