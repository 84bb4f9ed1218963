/*
 * Hosts a NewsFragment from the news SDK, created for the "lvideo" channel, inside R.id.container
 * of this fragment's own layout through the child fragment manager. setupNews creates the child at
 * most once per instance and keeps a reference to it. refreshData and setVisible pass the refresh,
 * scroll-to-top and visibility hint on to that child, and do nothing until it exists.
 */
package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvirex.mjpet.R;
import com.oblevel.sdk.news.ui.NewsFragment;

public class SmallVideoTabFragment extends Fragment {

    private View root = null;
    private NewsFragment mFragment = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated before setupNews so that the container exists when the child
        // transaction is committed.
        root = inflater.inflate(R.layout.fragment_news, container, false);
        setupNews();
        return root;
    }

    private void setupNews() {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Once mFragment is set, later view creations do not add a second child.
        if (mFragment != null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 小视频:lvideo
        NewsFragment fragment = NewsFragment.newInstance("lvideo");
        // replace puts the child into the container in place of whatever fragment was there.
        fragmentTransaction.replace(R.id.container, fragment);
        // commit schedules the transaction, so the child is attached after this method returns.
        fragmentTransaction.commit();

        // 记录引用以便刷新
        mFragment = fragment;
    }

    public void refreshData() {
        if (mFragment != null) {
            mFragment.refreshData();
            mFragment.scrollToTop(true);
        }
    }

    public void setVisible(boolean isVisible) {
        if (mFragment != null) {
            // The visibility state is passed to the child as its user-visible hint.
            mFragment.setUserVisibleHint(isVisible);
        }
    }
}
