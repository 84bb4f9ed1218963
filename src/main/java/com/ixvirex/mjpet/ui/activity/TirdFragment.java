/*
 * Builds a home-style list screen from four independent HTTP requests (banner, icons, indexed book
 * sections and a floating buoy), each run on its own cached thread pool so they proceed in
 * parallel. Each answer is parsed with Gson into a field. Because the banner, icon and index
 * answers can arrive in any order, each of their callbacks repeats the same three-way readiness
 * check, so whichever lands last calls setData to build the adapter. The buoy answer is handled on
 * its own: it stops the refresh spinner and, if it carries an image, positions and shows the
 * draggable overlay. Pull-to-refresh and lazyLoad both run the same reset-then-request cycle in
 * initData.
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

public class TirdFragment extends BaseFragment {

    /**
     * Parsed answers of the requests; initData nulls them before each load so the readiness checks
     * start false again.
     */
    private IconBean iconBean = null;
    private BannerBean bannerBean = null;
    private IndexBean indexBean = null;
    private SmallBuoy smallBuoy = null;

    private RecyclerView recyclerView;
    private DragView dragView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Flattened adapter rows: for each section, one title row followed by its item rows; being
     * non-empty is one of the three conditions for calling setData.
     */
    List<HomeBookBean> bookBeans = new ArrayList<>();
    @Override
    protected int setContentView() {
        return R.layout.tird_fragment;
    }

    @Override
    protected void init() {
        recyclerView = rootView.findViewById(R.id.tirdRecyclerView);

        swipeRefreshLayout = rootView.findViewById(R.id.tirdSwipeLayout);
        // The spinner starts on for the first load; it is turned off by setData, by any error
        // callback, or by the buoy answer.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新，重新加载数据
                refreshData();
            }
        });

        dragView = rootView.findViewById(R.id.drag_view);
        // Hidden until a buoy answer with a non-empty image arrives; the delete control hides it
        // again.
        dragView.setVisibility(View.GONE);
        dragView.SetClickListener(new OnDragViewClickListener() {
            @Override
            public void onDragViewListener(String type, String value) {
                // "pic" is a tap on the buoy image and "delete" is its close control. Any other
                // type is ignored.
                if (type.equals("pic")) {
                    if (smallBuoy != null) {
                        // Type 1 treats url as a book id and opens BookInfoActivity with it under
                        // "bookId"; any other type passes url as a URI in a VIEW intent for
                        // whatever app handles it.
                        if (smallBuoy.getData().getType() == 1) {

                            Intent intent = new Intent(getContext(), BookInfoActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("bookId", "" + smallBuoy.getData().getUrl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(smallBuoy.getData().getUrl());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                } else if(type.equals("delete")) {
                    dragView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void lazyLoad() {
        initData();
    }

    /**
     * Clears all four results and the row list before requesting, so setData cannot run until this
     * load's banner, icon and index answers are stored again.
     */
    private void initData() {
        iconBean = null;
        bannerBean = null;
        indexBean = null;
        smallBuoy = null;
        bookBeans.clear();

        GetDataAsyncTask getDataAsyncTask= new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String json) {
                Gson gson = new Gson();

                // Stored without a status check, unlike the index and buoy answers; any non-null
                // parse counts as ready.
                bannerBean = gson.fromJson(json, BannerBean.class);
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
        // Query parts are appended to Utils.BASEURL as they stand; a fresh executor per request
        // lets all four requests run at once.
        getDataAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.BANNERURL + "5");


        getDataAsyncTask= new GetDataAsyncTask(new DataCallback() {

            @Override
            public void callbackBookBean(String json) {
                Gson gson = new Gson();
                // Same readiness rule as the banner callback: whichever of the three answers
                // arrives last triggers setData.
                iconBean = gson.fromJson(json, IconBean.class);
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
        getDataAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.ICONURL + "2");


        getDataAsyncTask= new GetDataAsyncTask(new DataCallback() {

            @Override
            public void callbackBookBean(String json) {
                Gson gson = new Gson();
                indexBean = gson.fromJson(json, IndexBean.class);
                // Rows are built only for status 200; any other status leaves bookBeans empty, so
                // the readiness checks in the other callbacks fail as well.
                if (indexBean != null && indexBean.getStatus() == 200) {
                    if (indexBean.getStatus() == 200) {
                        // An answer of an earlier load may come too; the sections replace what it left.
                        bookBeans.clear();
                        // Example: two sections with 3 and 4 items yield 2 title rows plus 7 item
                        // rows, 9 entries in all.
                        for (int i = 0; i < indexBean.getData().size(); i++) {
                            // The title row carries the section id, name and right text; item rows
                            // carry the list entry plus the section id as typeId.
                            HomeBookBean title = new HomeBookBean();
                            title.setId(indexBean.getData().get(i).getId());
                            title.setName(indexBean.getData().get(i).getName());
                            title.setRight(indexBean.getData().get(i).getRight());
                            title.setTitile(true);
                            bookBeans.add(title);

                            List<IndexBean.DataBean.ListBean> list = indexBean.getData().get(i).getList();
                            // A section with an empty list still adds its title row, so one
                            // section is enough to make bookBeans non-empty.
                            for (int j = 0; j < list.size(); j++) {
                                HomeBookBean homeBookBean = new HomeBookBean();
                                homeBookBean.setItem(list.get(j));
                                homeBookBean.setTitile(false);
                                homeBookBean.setTypeId(indexBean.getData().get(i).getId());
                                bookBeans.add(homeBookBean);
                            }

                        }

                        if (bannerBean != null && iconBean != null && bookBeans.size() > 0) {
                            setData();
                        }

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
        getDataAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.INDEXURL + "2");


        getDataAsyncTask= new GetDataAsyncTask(new DataCallback() {

            @Override
            public void callbackBookBean(String json) {
                // The buoy answer stops the spinner as soon as it arrives, whether or not the list
                // has been built yet.
                swipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                smallBuoy = gson.fromJson(json, SmallBuoy.class);
                // getContext() is required both for loading the image and for the dp conversion
                // below.
                if (smallBuoy != null && smallBuoy.getStatus() == 200 && getContext() != null) {
                    if (!TextUtils.isEmpty(smallBuoy.getData().getImage())) {
                        dragView.setImage(getContext(), smallBuoy.getData().getImage());
                        // Position comes from the parent's current size; for example, if dip2px
                        // turns 80 and 170 dp into 240 and 510 px, a 1080×1920 px parent gives x =
                        // 840 and y = 1410, near the bottom-right corner.
                        if (dragView.getParent() != null) {
                            ViewGroup viewGroup = (ViewGroup) dragView.getParent();
                            dragView.setX(viewGroup.getWidth() - Utils.dip2px(getContext(), 80));
                            dragView.setY(viewGroup.getHeight() - Utils.dip2px(getContext(), 170));
                            dragView.setVisibility(View.VISIBLE);
                        }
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
        getDataAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.SMALLBUOYURL + "2/1");
    }

    /**
     * Creates a new adapter and layout manager on each call, replacing any earlier adapter, so
     * running it again rebuilds the list from the current fields.
     */
    private void setData() {
        if (getContext() != null) {
            swipeRefreshLayout.setRefreshing(false);
            HomeAdapter adapter = new HomeAdapter(getContext(), bannerBean, iconBean, bookBeans);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Public entry point used by pull-to-refresh; it runs the same reset-and-request cycle as the
     * lazy load.
     */
    public void refreshData() {
        initData();
    }
}
