package com.ixvirex.mjpet.model.bean;

/** One chapter in a book's chapter list. */
public class BookChapterBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
