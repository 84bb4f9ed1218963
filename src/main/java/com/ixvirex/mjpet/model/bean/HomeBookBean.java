/*
 * A mutable row for the book city list. id, name and right mirror IndexBean.DataBean's fields, and
 * item holds an IndexBean book entry. typeId can be set but has no getter, so nothing in this
 * class reads it.
 */
package com.ixvirex.mjpet.model.bean;

/** One row of the book city's list: a section title, or a book of the section typeId. */
public class HomeBookBean {
    private int id;
    private String name;
    private String right;
    private boolean titile;
    private IndexBean.DataBean.ListBean item;
    private int typeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public boolean isTitile() {
        return titile;
    }

    public void setTitile(boolean titile) {
        this.titile = titile;
    }

    public IndexBean.DataBean.ListBean getItem() {
        return item;
    }

    public void setItem(IndexBean.DataBean.ListBean item) {
        this.item = item;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
