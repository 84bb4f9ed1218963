/*
 * Shows a game ranking list. When its view is created it may ask for missing permissions,
 * registers a receiver for package installs and removals on the host activity, binds an empty list
 * to GameAdapter, and fetches rankings if the network is up. The fetch runs on an IO thread and
 * its result is handled on the main thread. There the response becomes one top block plus one row
 * per game, added to mData, which the adapter reads, then sorted and redrawn. The error layout
 * appears when offline or when the fetch fails, and tapping it repeats the load.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.game.model.bean.GameRankBean;
import com.ixvirex.mjpet.game.model.bean.MultiRankItemBean;
import com.ixvirex.mjpet.game.model.bean.RankItemBean;
import com.ixvirex.mjpet.game.model.remote.GameRemoteRepository;
import com.ixvirex.mjpet.game.view.GameAdapter;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.utils.PermissionsChecker;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameTabFragment extends Fragment {

    private static final String TAG = "yy";

    private View rootView;
    private ListView mListView;
    private GameAdapter mAdapter;
    private RelativeLayout mErrorLayout;
    private ArrayList<MultiRankItemBean> mData;
    private InstallReceiver mInstallReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the view is not attached here and the layout's root
        // attributes are not resolved against the container; the system attaches the returned
        // view.
        rootView = inflater.inflate(R.layout.fragment_game, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (PermissionsChecker.lacksPermissions(getActivity())) {
            // The stored deny time defaults to 0, so with no record the elapsed time equals the
            // whole current epoch time in milliseconds and the request is made.
            long perDenyTime = SharedPreUtils.getInstance().getLong("KEY_PERMISSION_DENY_TIME", 0);
            long time = System.currentTimeMillis() - perDenyTime;
            // ask again at most once every three days
            if (time >= 259200000L) {
                // 259200000 ms is 3 × 24 × 3600 × 1000. The permission result is delivered to the
                // host activity's callback under MainActivity.REQUEST_PERMISSION_CODE, not to this
                // fragment.
                ActivityCompat.requestPermissions(getActivity(), PermissionsChecker.PERMISSIONS, MainActivity.REQUEST_PERMISSION_CODE);
            }
        }
        // This is registered on the activity and must be paired with the unregister in onDestroyView.
        mInstallReceiver = new InstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(mInstallReceiver, filter);
        // initView must come first: initData uses mErrorLayout, and the fetch callbacks use mData
        // and mAdapter, and initView creates all three.
        initView();
        initData();
    }

    private void initData() {
        // Runs on view creation and again on every tap of the error layout; the error view is
        // hidden and the request made only when the network check passes.
        if (NetworkUtils.isAvailable(getContext())) {
            mErrorLayout.setVisibility(View.GONE);
            getGameRank();
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView from unregistering twice.
        if (mInstallReceiver != null) {
            getActivity().unregisterReceiver(mInstallReceiver);
            mInstallReceiver = null;
        }
    }

    private void initView() {
        mListView = rootView.findViewById(R.id.lv);
        mErrorLayout = rootView.findViewById(R.id.load_error_layout);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        // The fetch callbacks add entries to mData in place and then notify the adapter; no new
        // adapter is ever built.
        mData = new ArrayList<>();
        mAdapter = new GameAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
    }

    private void getGameRank() {
        LogUtils.i(TAG, "getGameRank-->start");
        // subscribeOn moves the request to an IO thread, and observeOn brings both callbacks to
        // the main thread, which they need because they touch views and the adapter.
        GameRemoteRepository.getInstance().getGameRank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GameRankBean>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(GameRankBean value) {
                        disposable.dispose();
                        LogUtils.i(TAG, "getGameRank-->onSuccess status=" + value.toString());
                        List<RankItemBean> topThree = value.getTop_three();
                        List<RankItemBean> dataList = value.getData().getGame();
                        // The top-three list becomes a single TYPE_TOP entry with sort 0, and each
                        // game becomes its own TYPE_COMMON entry carrying the game's sort value.
                        // Example: a response with three games adds four entries.
                        MultiRankItemBean top = new MultiRankItemBean();
                        top.setType(MultiRankItemBean.TYPE_TOP);
                        top.setList(topThree);
                        top.setSort(0);
                        mData.add(top);
                        for (RankItemBean item : dataList) {
                            MultiRankItemBean dataItem = new MultiRankItemBean();
                            dataItem.setType(MultiRankItemBean.TYPE_COMMON);
                            dataItem.setItem(item);
                            dataItem.setSort(item.getSort());
                            mData.add(dataItem);
                        }
                        // This requires MultiRankItemBean to be Comparable; the final order is
                        // whatever its compareTo defines over these sort values.
                        Collections.sort(mData);
                        LogUtils.i(TAG, "getGameRank-->onSuccess size=" + mData.size());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        // A failure leaves mData and the list unchanged. The visible error layout
                        // lets the user retry through initData.
                        mErrorLayout.setVisibility(View.VISIBLE);
                        LogUtils.i(TAG, "getGameRank-->onError e=" + e.toString());
                    }
                });
    }


    /**
     * Non-static inner class, so that onReceive can reach the fragment's mAdapter.
     */
    class InstallReceiver extends BroadcastReceiver {

        private static final String TAG = "yy";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && intent.getData() != null) {
                // For a package: URI the scheme-specific part is the package name, which is used
                // here as a SharedPreUtils key read as a long with default 0. Only a positive
                // stored value logs the install event and refreshes the list; packages with no
                // stored size are ignored.
                String packageName = intent.getData().getSchemeSpecificPart();
                long totalFileSize = SharedPreUtils.getInstance().getLong(packageName, 0);
                LogUtils.i(TAG, "ACTION_PACKAGE_ADDED-->packageName=" + packageName + ",totalFileSize=" + totalFileSize);
                if (totalFileSize > 0) {
                    MobclickAgent.onEvent(context, "game_installed_click", packageName);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && intent.getData() != null) {
                // Removals use the same lookup: a positive stored size sends the uninstall event
                // and redraws the list.
                String packageName = intent.getData().getSchemeSpecificPart();
                long totalFileSize = SharedPreUtils.getInstance().getLong(packageName, 0);
                LogUtils.i(TAG, "ACTION_PACKAGE_REMOVED-->packageName=" + packageName + ",totalFileSize=" + totalFileSize);
                if (totalFileSize > 0) {
                    MobclickAgent.onEvent(context, "game_uninstall_click", packageName);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


}
