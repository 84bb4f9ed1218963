package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BookChapterBean;

import java.util.List;

public class BookChapterPackage {

    private List<BookChapterBean> data;

    public List<BookChapterBean> getData() {
        return data;
    }
}
