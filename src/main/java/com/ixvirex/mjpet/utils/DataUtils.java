/*
 * Parses JSON text into an AllBookBean, using a fresh Gson for each call.
 */
package com.ixvirex.mjpet.utils;

import com.google.gson.Gson;
import com.ixvirex.mjpet.model.bean.AllBookBean;

public class DataUtils {

    public static AllBookBean parseAllBookBeanInfo(String json) {
        return new Gson().fromJson(json, AllBookBean.class);
    }
}
