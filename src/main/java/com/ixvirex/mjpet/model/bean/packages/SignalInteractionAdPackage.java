/*
 * Same shape as InteractionAdPackage, but the list holds SignalInteractionAdBean, which extends
 * the rule with signal and spacing fields.
 */
package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.bean.SignalInteractionAdBean;

import java.util.List;

/**
 * Answer of wifi/signal/interaction/ad/get: the weak-signal popup rules.
 */
public class SignalInteractionAdPackage extends BaseBean {
    private List<SignalInteractionAdBean> data;

    public List<SignalInteractionAdBean> getData() {
        return data;
    }
}
