/*
 * Holds one row of a rank listing: a type code, either a single RankItemBean or a list of them,
 * and a sort value that orders rows.
 */
package com.ixvirex.mjpet.game.model.bean;

import java.util.List;

public class MultiRankItemBean implements Comparable<MultiRankItemBean> {
    /**
     * Values for type; nothing in this class ties a type to whether item or list is filled.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_COMMON = 2;

    private int type;
    private RankItemBean item;
    private List<RankItemBean> list;
    private int sort;

    public int getType() {
        return type;
    }

    public RankItemBean getItem() {
        return item;
    }

    public List<RankItemBean> getList() {
        return list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItem(RankItemBean item) {
        this.item = item;
    }

    public void setList(List<RankItemBean> list) {
        this.list = list;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "MultiRankItemBean{" +
                "type=" + type +
                ", item=" + item +
                ", list=" + list +
                ", sort=" + sort +
                '}';
    }

    @Override
    public int compareTo(MultiRankItemBean o) {
        // Negative when this row's sort value is smaller, so sorting puts lower sort values first;
        // for example, 3 against 5 gives -2.
        return sort - o.sort;
    }

}
