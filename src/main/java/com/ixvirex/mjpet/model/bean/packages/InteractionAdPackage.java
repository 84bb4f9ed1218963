/*
 * Inherits status and message from BaseBean and adds data, a list of InteractionAdBean rules with
 * a getter but no setter.
 */
package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.bean.InteractionAdBean;

import java.util.List;

/**
 * Answer of wifi/interaction/ad/get and wifi/optimise/interaction/ad/get: the popup rules.
 */
public class InteractionAdPackage extends BaseBean {
    private List<InteractionAdBean> data;

    public List<InteractionAdBean> getData() {
        return data;
    }
}
