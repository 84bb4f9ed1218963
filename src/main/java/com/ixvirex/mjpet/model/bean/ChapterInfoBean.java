/*
 * Read-only chapter title and text; no setter or constructor here assigns them.
 */
package com.ixvirex.mjpet.model.bean;

/** One chapter's text. */
public class ChapterInfoBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
