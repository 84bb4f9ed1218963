package com.ixvirex.mjpet.ui.base;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/**
 * Binding of BaseActivity, which binds no views of its own; subclasses' bindings extend it.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
