/*
 * BookInfoActivity treats status 200 with a non-null book as usable. It then shows the names in
 * data in list order, which makes each row position a chapter index.
 */
package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BookChapterBean;
import com.ixvirex.mjpet.model.bean.RecoBooksBean;

import java.util.List;

/** A book's chapter list, with the book it belongs to. */
public class BookChapterPackage {
    private int status;
    private RecoBooksBean.DataBean book;
    private List<BookChapterBean> data;

    public int getStatus() {
        return status;
    }

    public RecoBooksBean.DataBean getBook() {
        return book;
    }

    public List<BookChapterBean> getData() {
        return data;
    }
}
