package com.ixvirex.mjpet.model.bean;

/** One chapter's text. */
public class ChapterInfoBean {
    private long id;
    private String name;
    private String content;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
