/*
 * Shows a paged, pull-to-refresh list of books fetched over HTTP: short essays filtered by userSex
 * when type is 4, or the books of one module for any other type. refresh and loadMore build a path
 * from the filter, pageSize and the offset mStartNum. GetAsyncTask fetches and parses that path
 * off the main thread, can prepend an ad item, and posts the list to handleMessage. handleMessage
 * picks replace or append through setData and advances mStartNum. refresh, loadMore and
 * handleMessage all run on the main thread and share mStartNum and mNextRequestPage.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.base.BaseQuickAdapter;
import com.ixvirex.mjpet.interfaces.OnBaseItemClickListener;
import com.ixvirex.mjpet.model.bean.AllBookBean;
import com.ixvirex.mjpet.model.bean.DiLeAPKBean;
import com.ixvirex.mjpet.ui.adapter.AllBookAdapter;
import com.ixvirex.mjpet.utils.DataUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.Utils;

import java.util.List;

public class ModuleListActivity extends Activity implements View.OnClickListener, Handler.Callback {

    ImageView backIcon;
    ImageView searchIcon;
    TextView title;
    private RecyclerView mRecyclerView;
    private AllBookAdapter mAllBookAdapter = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Handler mHandler;
    /**
     * Result offset sent as the last path segment; refresh resets it to 0 and handleMessage
     * advances it by pageSize after each non-empty page.
     */
    private int mStartNum = 0;
    private int type = 0;
    private int moduleId = 0;
    /**
     * Items requested per page, and the threshold setData uses to tell a full page from the last
     * one.
     */
    private int pageSize = 5;
    private String userSex;
    private DiLeAPKBean apkBean = null;
    /**
     * Set to 1 by refresh and incremented by every setData call.
     */
    private int mNextRequestPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_list_activity);
        // The launching intent must carry extras with type; without any extras getExtras returns
        // null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        userSex = bundle.getString("userSex");
        title = findViewById(R.id.book_title);
        // Type 4 needs userSex for its URL; any other type reads moduleId instead and shows the
        // generic title.
        if (type == 4) {
            title.setText(R.string.shortessay);
        } else {
            moduleId = bundle.getInt("moduleId");
            title.setText(R.string.title_more);
        }
        initView();
    }

    void initView() {
        // The Handler is created on this activity's main thread, so task results reach
        // handleMessage there.
        mHandler = new Handler(this);
        backIcon = findViewById(R.id.book_back);
        searchIcon = findViewById(R.id.book_title_search);
        backIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.book_list_recyclerview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        initRefreshLayout();
        // The spinner is shown here because refresh does not turn it on. The adapter must exist
        // before refresh, which calls setEnableLoadMore on it.
        mSwipeRefreshLayout.setRefreshing(true);
        initAdapter();
        refresh();
    }

    private void initAdapter() {
        mAllBookAdapter = new AllBookAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAllBookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mRecyclerView.setAdapter(mAllBookAdapter);
        mRecyclerView.addOnItemTouchListener(new OnBaseItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                view.getId();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);

                // Only book items react: an empty or null type opens BookInfoActivity with the
                // item id, while types 2 and 3 and any other value do nothing on tap.
                Object object = adapter.getItem(position);
                if (object instanceof AllBookBean.AllBookDataBean.AllBookListBean) {
                    AllBookBean.AllBookDataBean.AllBookListBean allBookListBean =
                            (AllBookBean.AllBookDataBean.AllBookListBean) object;
                    if (TextUtils.isEmpty(allBookListBean.getType())) {
                        Intent intent = new Intent(ModuleListActivity.this, BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bookId", allBookListBean.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (allBookListBean.getType().equals("2")) {
                        // do nothing
                    } else if (allBookListBean.getType().equals("3")) {
                        // do nothing
                    }
                }
            }

        });
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Every call advances mNextRequestPage. A refresh replaces the list even when data is empty,
     * while a load-more appends only non-empty data. A page shorter than pageSize ends paging:
     * with pageSize 5, three items call loadMoreEnd and five call loadMoreComplete. A prepended ad
     * item counts toward size, so four books plus an ad make a full page.
     */
    private void setData(boolean isRefresh, List<AllBookBean.AllBookDataBean.AllBookListBean> data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAllBookAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAllBookAdapter.addData(data);
            }
        }

        if (size < pageSize ) {
            mAllBookAdapter.loadMoreEnd(isRefresh);
        } else {
            mAllBookAdapter.loadMoreComplete();
        }
    }

    private void refresh() {
        mNextRequestPage = 1;
        // Load-more stays off while the first page loads and is switched back on in handleMessage
        // once that page arrives.
        mAllBookAdapter.setEnableLoadMore(false);
        mStartNum = 0;
        if (type == 4) {
            // With pageSize 5 the first request path ends in userSex followed by /5/0, or in
            // moduleId followed by /5/0 in the other branch.
            new GetAsyncTask().execute(Utils.SHORTURL + userSex + "/" + pageSize + "/" + mStartNum);
        } else {
            new GetAsyncTask().execute(Utils.MOREURL + moduleId + "/" + pageSize + "/" + mStartNum);
        }
    }

    /**
     * Reuses the refresh URLs with the current offset; after one full page handleMessage has moved
     * mStartNum to 5, so the path ends in /5/5.
     */
    private void loadMore() {
        if (type == 4) {
            new GetAsyncTask().execute(Utils.SHORTURL + userSex + "/" + pageSize + "/" + mStartNum);
        } else {
            new GetAsyncTask().execute(Utils.MOREURL + moduleId + "/" + pageSize + "/" + mStartNum);
        }
    }

    class GetAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // A cancelled task returns null, which onPostExecute treats the same as a failed
                // request.
                if (isCancelled()) {
                    return null;
                }
                String url = params[0];
                LogUtils.d("txhlog", "BookList url=" + Utils.BASEURL + 30 + url);
                // The literal 30 is joined as text between BASEURL and the path.
                return Utils.performGetRequest(Utils.BASEURL + 30 + url);
            } catch (Exception e) {
                LogUtils.e("txhlog", "GroupAsyncTask*************************** err=" + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The parsed bean and its data list are used without null checks.
                AllBookBean bookBean = DataUtils.parseAllBookBeanInfo(result);

                // When an ad bean is held, one item goes in at index 0. Ad type 1 supplies a ready
                // item, and ad type 2 builds a type 3 item from the first entry of its app list.
                // Any other ad type inserts a blank item.
                if (apkBean != null) {
                    AllBookBean.AllBookDataBean.AllBookListBean allBookListBean = new
                            AllBookBean.AllBookDataBean.AllBookListBean();

                    if (apkBean.getAdType() == 1) {
                        allBookListBean = apkBean.getDroiADInfo();
                    } else if (apkBean.getAdType() == 2) {
                        List<DiLeAPKBean.BodyBean.AppListBean> appListBeanList = apkBean.getBody().getAppList();
                        DiLeAPKBean.BodyBean.AppListBean appListBean = appListBeanList.get(0);
                        allBookListBean.setName(appListBean.getAppName());
                        allBookListBean.setCover(appListBean.getIconUrl());
                        allBookListBean.setType("3");
                        allBookListBean.setAppListBean(appListBean);
                    }
                    bookBean.getData().getList().add(0, allBookListBean);
                }

                // A successful page goes to handleMessage as what=2 with the list. Failure sends
                // what=100 with no payload.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = bookBean.getData().getList();
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 100;
                mHandler.sendMessage(msg);
                Toast.makeText(ModuleListActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
            // The spinner is stopped on both success and failure.
            mSwipeRefreshLayout.setRefreshing(false);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_back:
                finish();
                break;
            case R.id.book_title_search:
                // Search opens SearchBookActivity without closing this list.
                startActivity(new Intent(ModuleListActivity.this, SearchBookActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * A page with items replaces the list when mStartNum is 0 and otherwise appends, then moves
     * the offset forward. An empty page ends paging, and a failure marks load-more as failed.
     * Returning false leaves the message unhandled, so the Handler's own handleMessage also runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is null for what=100. It is only dereferenced inside the what=2 branch.
        List data = (List) msg.obj;
        if (msg.what == 2) {
            if (data.size() > 0) {
                if (mStartNum == 0) {
                    setData(true, data);
                    // Re-enables the load-more that refresh switched off, now that the first page
                    // is in.
                    mAllBookAdapter.setEnableLoadMore(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // setData replaces only while mNextRequestPage is still 1; after a first page
                    // it is at least 2, so later pages append.
                    setData(mNextRequestPage == 1, data);
                }
                // Offsets step by pageSize whatever the page held: 0, then 5, then 10.
                mStartNum = mStartNum + pageSize;
            } else {
                // An empty page, including one reached by refresh, ends paging without touching
                // the shown list.
                mAllBookAdapter.loadMoreEnd();
            }
        } else if (msg.what == 100) {
            mAllBookAdapter.loadMoreFail();
        }
        return false;
    }
}
