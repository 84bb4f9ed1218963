/*
 * A row model filled only through setters: a title row uses title and name, a book row a
 * RecoBooksBean entry and its type. Nothing here enforces which fields go with which kind.
 */
package com.ixvirex.mjpet.model.bean;

/** One cell of the shelf grid: a title row, or a shelf book (100) or recommendation (101). */
public class BookSelfBean {
    private boolean title;
    private RecoBooksBean.DataBean bookData;
    private int type;
    private String name;

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public RecoBooksBean.DataBean getBookData() {
        return bookData;
    }

    public void setBookData(RecoBooksBean.DataBean bookData) {
        this.bookData = bookData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
