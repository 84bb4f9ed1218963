/*
 * Retrofit service with a single GET call on "game/html" that emits one GameRankBean.
 */
package com.ixvirex.mjpet.game.model.remote;

import com.ixvirex.mjpet.game.model.bean.GameRankBean;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface GameApi {

    @GET("game/html")
    Single<GameRankBean> getGameRank();

}
