/*
 * onCreateView inflates the layout and calls init. setUserVisibleHint and onResume both call
 * tryLoad, which runs lazyLoad only when the view exists, nothing has loaded since that view was
 * made, the page is marked visible and it is not hidden. isLoaded is reset with each new view, so
 * a recreated view loads its data again.
 */
package com.ixvirex.mjpet.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that inflates its layout, runs init() on it, and runs lazyLoad() once, the first time
 * the page is both created and visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    protected abstract int setContentView();

    protected abstract void init();

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        isViewCreated = true;
        // Reset here so a view rebuilt after onDestroyView loads again.
        isLoaded = false;
        init();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before onCreateView, in which case tryLoad does nothing until the view
        // exists.
        tryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    private void tryLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint() && !isHidden()) {
            // Set before lazyLoad, so a second call arriving during the load cannot run it twice.
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }
}
