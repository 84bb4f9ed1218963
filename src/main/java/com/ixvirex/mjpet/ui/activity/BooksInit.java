package com.ixvirex.mjpet.ui.activity;

import android.content.Context;

import com.ixvirex.mjpet.utils.Utils;

/**
 * Set-up of the book city: keeps the user's info (the sex whose books the shelf is seeded with)
 * where Utils.getUserInfo reads it.
 */
public class BooksInit {

    private static final BooksInit INSTANCE = new BooksInit();

    public static BooksInit getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(Context context, String userSex) {
        Utils.setUserInfo(context, "user_sex", userSex);
    }
}
