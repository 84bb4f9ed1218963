/*
 * Tab fragment that inflates its layout and embeds one news child fragment, created with the
 * argument "video", into the container view through the child fragment manager. Refresh and
 * visibility calls are passed on to that child only once it exists.
 */
package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvirex.mjpet.R;
import com.oblevel.sdk.news.ui.NewsFragment;

public class VideoTabFragment extends Fragment {

    private View root = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_news, container, false);
        setupNews();
        return root;
    }

    /**
     * Kept after creation so setupNews adds the child only once and refreshData/setVisible have a
     * target; it stays null if setup returned early.
     */
    private NewsFragment mFragment;
    private void setupNews() {
        if (getActivity() == null){
            return;
        }
        if (!isAdded()){
            return;
        }
        // Guards against a second onCreateView stacking another child, because the field survives
        // view recreation.
        if (mFragment != null){
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragment = NewsFragment.newInstance("video");
        transaction.replace(R.id.container, mFragment);
        transaction.commit();
    }

    public void refreshData() {
        if (mFragment != null) {
            mFragment.refreshData();
            mFragment.scrollToTop(true);
        }
    }

    public void setVisible(boolean isVisibleToUser) {
        if (mFragment != null) {
            mFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
