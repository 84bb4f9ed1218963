/*
 * A ranking response read only through getters: the top entries sit directly on the object, while
 * the full ranked list sits one level down in data.game.
 */
package com.ixvirex.mjpet.game.model.bean;

import java.util.List;

/**
 * The game/html answer: the top three games and the ranked list.
 */
public class GameRankBean {

    private int status;
    private List<RankItemBean> top_three;
    private DataBean data;

    public List<RankItemBean> getTop_three() {
        return top_three;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RankItemBean> game;

        public List<RankItemBean> getGame() {
            return game;
        }
    }

    @Override
    public String toString() {
        // Prints status and top_three only; data is left out.
        return "GameRankBean{status=" + status + ", top_three=" + top_three + '}';
    }
}
