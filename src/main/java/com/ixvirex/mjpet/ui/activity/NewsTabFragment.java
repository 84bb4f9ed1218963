/*
 * Embeds a news fragment from an external news SDK as a child of this fragment and forwards
 * refresh and visibility calls to it, ignoring both until the child exists.
 */
package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvirex.mjpet.R;
import com.oblevel.sdk.news.ui.NewsFragment;

public class NewsTabFragment extends Fragment {

	private View root = null;
	private NewsFragment mFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_news, container, false);

		setupNews();
		return root;
	}

	/**
	 * Skips when detached or when the child was already created, so one fragment instance creates
	 * at most one news child.
	 */
	private void setupNews() {
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (mFragment != null) {
			return;
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		mFragment = NewsFragment.newInstance();

		transaction.replace(R.id.container, mFragment);
		transaction.commit();
	}

	/**
	 * Refreshing also scrolls the news list back to the top.
	 */
	public void refreshData() {
		if (null != mFragment) {
			mFragment.refreshData();
			mFragment.scrollToTop(true);
			return;
		}
	}

	public void setVisible(boolean isVisible) {
		if (null != mFragment) {
			mFragment.setUserVisibleHint(isVisible);
		}
	}

}
