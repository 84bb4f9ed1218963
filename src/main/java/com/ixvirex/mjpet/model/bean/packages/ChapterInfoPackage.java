package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.ChapterInfoBean;

public class ChapterInfoPackage {
    private int status;
    private ChapterInfoBean data;

    public int getStatus() {
        return status;
    }

    public ChapterInfoBean getData() {
        return data;
    }
}
