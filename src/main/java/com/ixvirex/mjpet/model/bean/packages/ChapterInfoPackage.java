/*
 * Wraps one chapter's text under data, read through a single getter.
 */
package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.ChapterInfoBean;

public class ChapterInfoPackage {
    private ChapterInfoBean data;

    public ChapterInfoBean getData() {
        return data;
    }
}
