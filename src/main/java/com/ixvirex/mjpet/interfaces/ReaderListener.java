package com.ixvirex.mjpet.interfaces;

import com.ixvirex.mjpet.model.bean.CollBookBean;

/**
 * Hears the reader: a book opened, a page turned.
 */
public interface ReaderListener {
    void onReader(CollBookBean bean);

    void onChangePage(CollBookBean bean);
}
