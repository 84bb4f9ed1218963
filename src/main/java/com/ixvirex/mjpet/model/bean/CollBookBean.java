package com.ixvirex.mjpet.model.bean;

/** The book open in the reader, with where the reader is in it. */
public class CollBookBean {
    private String id;
    private String name;
    private String author;
    private int chapter;
    private String chapterName;
    private int page;

    public CollBookBean(String id, String name, String author) {
        this.id = id;
        this.name = name;
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getChapter() {
        return chapter;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPage() {
        return page;
    }

    public void setPosition(int chapter, String chapterName, int page) {
        this.chapter = chapter;
        this.chapterName = chapterName;
        this.page = page;
    }
}
