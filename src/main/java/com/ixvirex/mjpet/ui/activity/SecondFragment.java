/*
 * Builds the home list from four requests that run in parallel, started on the first load and
 * again on each swipe-to-refresh. initData resets the four result fields and starts the banner,
 * icon, index and buoy requests. The banner, icon and index callbacks each check whether every
 * part of the list has arrived, so the callback that completes the set calls setData and builds
 * the adapter. The index reply is flattened into bookBeans as one title row per section followed
 * by that section's items. The buoy reply separately shows a draggable image that opens a book
 * screen or a web address when tapped, and any failed request stops the spinner and shows a
 * network-error toast.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.interfaces.DataCallback;
import com.ixvirex.mjpet.model.bean.BannerBean;
import com.ixvirex.mjpet.model.bean.HomeBookBean;
import com.ixvirex.mjpet.model.bean.IconBean;
import com.ixvirex.mjpet.model.bean.IndexBean;
import com.ixvirex.mjpet.model.bean.SmallBuoy;
import com.ixvirex.mjpet.ui.adapter.HomeAdapter;
import com.ixvirex.mjpet.ui.base.BaseFragment;
import com.ixvirex.mjpet.ui.view.DragView;
import com.ixvirex.mjpet.utils.GetDataAsyncTask;
import com.ixvirex.mjpet.utils.OnDragViewClickListener;
import com.ixvirex.mjpet.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class SecondFragment extends BaseFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Parsed replies of the current load. initData sets them back to null, so setData cannot run
     * on results left from an earlier load.
     */
    private IconBean iconBean = null;
    private BannerBean bannerBean = null;
    private IndexBean indexBean = null;
    private SmallBuoy smallBuoy = null;
    private RecyclerView recyclerView;
    private DragView dragView;
    /**
     * Flattened rows for HomeAdapter: each section title row is followed by that section's item
     * rows. initData and each successful index reply empty it before it is filled.
     */
    List<HomeBookBean> bookBeans = new ArrayList<>();

    @Override
    protected void init() {
        recyclerView = rootView.findViewById(R.id.secondRecyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.secondSwipeLayout);
        // The spinner starts before any request is sent. setData, a successful buoy reply or any
        // error callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe runs the whole four-request load again and does not keep any earlier
                // results.
                refreshData();
            }
        });
        dragView = rootView.findViewById(R.id.drag_view);
        // The image stays hidden until a buoy reply with a non-empty image arrives.
        dragView.setVisibility(View.GONE);
        dragView.SetClickListener(new OnDragViewClickListener() {
            @Override
            public void onDragViewListener(String type, String value) {
                // "pic" is a tap on the image and "delete" hides it. A tap does nothing until a
                // buoy reply has been parsed.
                if (type.equals("pic")) {
                    if (smallBuoy != null) {
                        // Type 1 means the url field holds a book id, which is passed as the
                        // "bookId" extra. Any other type treats the field as an address and opens
                        // it with ACTION_VIEW.
                        if (smallBuoy.getData().getType() == 1) {
                            Intent intent = new Intent(getContext(), BookInfoActivity.class);
                            Bundle bundle = new Bundle();
                            // Appending "" turns the value into a String for the bundle.
                            bundle.putString("bookId", smallBuoy.getData().getUrl() + "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(smallBuoy.getData().getUrl()));
                            startActivity(intent);
                        }
                    }
                } else if (type.equals("delete")) {
                    dragView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // The first load goes through the same initData path that a refresh uses.
        initData();
    }

    @Override
    protected int setContentView() {
        return R.layout.second_fragment;
    }


    /**
     * The fields and the list are cleared before the requests start, so the readiness check in the
     * callbacks only passes on replies from this load.
     */
    private void initData() {
        iconBean = null;
        bannerBean = null;
        indexBean = null;
        smallBuoy = null;
        bookBeans.clear();

        GetDataAsyncTask bannerTask = new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String data) {
                Gson gson = new Gson();
                bannerBean = gson.fromJson(data, BannerBean.class);
                // The adapter needs all three parts. For example, if the banner arrives first,
                // iconBean is still null and nothing happens. The icon reply then finds bookBeans
                // empty. The index reply fills the rows and calls setData.
                if (bannerBean != null && iconBean != null && bookBeans.size() > 0) {
                    setData();
                }
            }

            @Override
            public void callbackError() {
                // Nothing is shown once the fragment has left its activity.
                if (getContext() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getText(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each task gets its own new cached thread pool, so the four requests run concurrently.
        // The URL is built by joining Utils constants with fixed path segments.
        bannerTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.BANNERURL + "4");

        GetDataAsyncTask iconTask = new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String data) {
                Gson gson = new Gson();
                iconBean = gson.fromJson(data, IconBean.class);
                if (bannerBean != null && iconBean != null && bookBeans.size() > 0) {
                    setData();
                }
            }

            @Override
            public void callbackError() {
                if (getContext() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getText(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        iconTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.ICONURL + "1");

        GetDataAsyncTask indexTask = new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String data) {
                Gson gson = new Gson();
                indexBean = gson.fromJson(data, IndexBean.class);
                // Rows are built only for status 200. With any other status bookBeans stays empty,
                // and the readiness check does not pass.
                if (indexBean != null && indexBean.getStatus() == 200) {
                    // An answer of an earlier load may come too; the sections replace what it left.
                    bookBeans.clear();
                    // For example, sections with 3 and 2 items give 1 + 3 + 1 + 2 = 7 rows, in
                    // that order.
                    for (int i = 0; i < indexBean.getData().size(); i++) {
                        HomeBookBean homeBookBean = new HomeBookBean();
                        homeBookBean.setId(indexBean.getData().get(i).getId());
                        homeBookBean.setName(indexBean.getData().get(i).getName());
                        homeBookBean.setRight(indexBean.getData().get(i).getRight());
                        homeBookBean.setTitile(true);
                        bookBeans.add(homeBookBean);

                        List<IndexBean.DataBean.ListBean> sectionItems = indexBean.getData().get(i).getList();
                        for (int j = 0; j < sectionItems.size(); j++) {
                            HomeBookBean itemBean = new HomeBookBean();
                            itemBean.setItem(sectionItems.get(j));
                            itemBean.setTitile(false);
                            // Each item row carries its section's id as typeId, alongside the
                            // section item it wraps.
                            itemBean.setTypeId(indexBean.getData().get(i).getId());
                            bookBeans.add(itemBean);
                        }
                    }


                    if (bannerBean != null && iconBean != null && bookBeans.size() > 0) {
                        setData();
                    }
                }
            }

            @Override
            public void callbackError() {
                if (getContext() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getText(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        indexTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.INDEXURL + "1");

        GetDataAsyncTask buoyTask = new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String data) {
                // The spinner stops as soon as the buoy replies, whether or not the list has been
                // built yet.
                swipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                smallBuoy = gson.fromJson(data, SmallBuoy.class);
                // The image is shown only if the status is 200, the image string is non-empty and
                // the fragment still has a context.
                if (smallBuoy != null && smallBuoy.getStatus() == 200 && !TextUtils.isEmpty(smallBuoy.getData().getImage())
                        && getContext() != null) {
                    dragView.setImage(getContext(), smallBuoy.getData().getImage());
                    // The image is placed from the parent's size: x is the parent width minus
                    // dip2px of 80, and y is the parent height minus dip2px of 170. Without a
                    // parent it stays hidden.
                    if (dragView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) dragView.getParent();
                        dragView.setX(parent.getWidth() - Utils.dip2px(getContext(), 80));
                        dragView.setY(parent.getHeight() - Utils.dip2px(getContext(), 170));
                        dragView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void callbackError() {
                if (getContext() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getText(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        buoyTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.SMALLBUOYURL + "1/1");
    }

    /**
     * A new adapter and a new layout manager are set on each call. The getContext check keeps a
     * detached fragment from building them.
     */
    private void setData() {
        if (getContext() != null) {
            swipeRefreshLayout.setRefreshing(false);
            HomeAdapter homeAdapter = new HomeAdapter(getContext(), bannerBean, iconBean, bookBeans);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(homeAdapter);
        }
    }

    /**
     * Public entry point for reloading from outside the fragment. It runs the same load as the
     * first one.
     */
    public void refreshData() {
        initData();
    }

}
