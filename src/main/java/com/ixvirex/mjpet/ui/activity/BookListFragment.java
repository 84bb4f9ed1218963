/*
 * Loads a paged book list into a RecyclerView once the fragment's view exists and it is visible,
 * then refreshes it on pull-down and fetches the next page when scrolled to the bottom. Each page
 * comes from a GetAsyncTask whose URL is built from the "type" and "userSex" arguments. Its
 * onPostExecute hands the parsed list to handleMessage through mHandler, which replaces or appends
 * rows in BookItemAdapter. Each load-more also requests one express ad, which is inserted into the
 * adapter once it renders. The ad's position is kept in a map shared with the adapter, so a
 * dislike choice can remove it. mStartNum and mIsLoading are shared by the scroll listener, the
 * requests and their results.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.dialog.DislikeDialog;
import com.ixvirex.mjpet.model.bean.AllBookBean;
import com.ixvirex.mjpet.ui.adapter.BookItemAdapter;
import com.ixvirex.mjpet.utils.CommonUtils;
import com.ixvirex.mjpet.utils.DataUtils;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.TTAdManagerHolder;
import com.ixvirex.mjpet.utils.UIUtils;
import com.ixvirex.mjpet.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookListFragment extends Fragment implements Handler.Callback {

    private RecyclerView mRecyclerView;
    private BookItemAdapter mBookItemAdapter = null;
    private Handler mHandler = null;
    /**
     * Offset of the page being requested. It is 0 for a refresh; each request keeps its own, and
     * handleMessage replaces the list instead of appending for an answer to offset 0.
     */
    private int mStartNum = 0; //开始的值
    /**
     * pageSize is both the limit sent in each request URL and the distance from the end at which a
     * rendered ad is inserted.
     */
    private int pageSize = 10; //每页大小
    /**
     * Starts true so the bottom-scroll listener cannot call loadMore before the first result
     * arrives; each onPostExecute clears it, and the listener sets it again before loading.
     */
    private boolean mIsLoading = true;
    private int type;
    private String mTitle;
    private String userSex = "";
    private List<AllBookBean.AllBookDataBean.AllBookListBean> mNormalDataList = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTInfoAd;

    /**
     * Maps each ad to the adapter position it was inserted at; the adapter gets the same map, and
     * the dislike handlers read it to remove the ad.
     */
    private Map<TTNativeExpressAd,Integer> mAdViewPositionMap=new HashMap<>();

    /**
     * Every page request sent, cancelled when the view goes.
     */
    private List<GetAsyncTask> mTasks = new ArrayList<>();

    /**
     * lazyLoad runs only when both flags are true, and both are cleared afterwards, so it runs
     * once per created view even if the tab is shown again.
     */
    private boolean isInitView = false;
    private boolean isVisible = false;


    private long startTime = 0;

    private static final String TAG = "yy";

    /**
     * 1、setUserVisibleHint()在Fragment创建时会先被调用一次 ,传入isVisibleToUser = false
     * 2、如果当前Fragment可见，那么setUserVisibleHint()会被调用，传入isVisibleToUser = true
     * 如果调用了FragmentTransaction的show()和hide跳转时，例如ViewPager切换，那么setUserVisibleHint()也会被调用，传入isVisableToUser = true
     * 3、如果当前Fragment从可见->不可见，那么setUserVisibleHint()也会被调用, 传入isVisibleToUser = false
     * 4、总之：setUserVisibleHint()除了Fragment的可见状态发生变化时会被回调，在onCreateView()之前也会被回调
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            isVisible = true;
            isCanLoadData();

        }else{
            isVisible = false;
        }
    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：
     * 1.视图已经初始化
     * 2.视图对用户可见
     */
    private void isCanLoadData(){
        // Whichever of setUserVisibleHint and onCreateView runs second finds both flags set and
        // starts the load.
        if(!isInitView){
            return;
        }

        if(isVisible){
            lazyLoad();
            isInitView = false;
            isVisible = false;
        }
    }


    //这里写加载数据的方法或者其他操作
    private void lazyLoad(){

        // The handler must exist before refresh, because onPostExecute posts its results through
        // it; initAd must likewise come before any loadMore, which uses mTTAdNative.
        mHandler = new Handler(this);

        initAd();
        initAdapter();
        refresh();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG,"onDestroyView");
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so these requests no
        // longer post results or stop the spinner of the removed view.
        for (GetAsyncTask task : mTasks) {
            task.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments are read each time a view is created; type picks the list URL in refresh
        // and loadMore.
        type = bundle.getInt("type");
        userSex = bundle.getString("userSex");
        mTitle = bundle.getString("title");
        View view = inflater.inflate(R.layout.book_list_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.book_list_recyclerview);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // The spinner is on from the start and is stopped only in onPostExecute, so it stays on
        // until the first request returns.
        mSwipeRefreshLayout.setRefreshing(true);

        isInitView = true;

        isCanLoadData();

        return view;
    }

    private void initAdapter() {
        mBookItemAdapter = new BookItemAdapter(getContext(), mNormalDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mBookItemAdapter);

        mBookItemAdapter.setAdViewPositionMap(mAdViewPositionMap);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page loads only when scrolling has stopped, the list cannot scroll further
                // down and no request is in flight; setting mIsLoading first keeps a second idle
                // event from sending a duplicate request.
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)) {
                    //到底，加载更多的操作
                    mIsLoading = true;
                    loadMore();
                }
            }
        });
        mBookItemAdapter.setItemOnClickListener(new BookItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.i(TAG,"onItemClick position="+position);
                // getItem can return objects other than books, hence the instanceof check. Among
                // books, only those with an empty type open BookInfoActivity, passing the id as
                // "bookId".
                Object obj = mBookItemAdapter.getItem(position);
                if(obj instanceof AllBookBean.AllBookDataBean.AllBookListBean){
                    AllBookBean.AllBookDataBean.AllBookListBean itemBean = (AllBookBean.AllBookDataBean.AllBookListBean)obj;
                    if(TextUtils.isEmpty(itemBean.getType())){//区分广告
                        Intent intent = new Intent(getContext(),BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bookId",itemBean.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void loadMore() {
        // The footer is set to state 2 while the page loads; onPostExecute sets it back to 1
        // whether the request succeeds or fails.
        mBookItemAdapter.mFooterHolder.setData(2);
        // The offset moves by one page before the URL is built: from 0 the request path ends in
        // "/10/10", asking for ten books from offset 10.
        mStartNum += pageSize;
        LogUtils.i(TAG,"loadMore()-->mStartNum=" + mStartNum);
        // Only type 1, 2 or 3 sends a request; the path is the chosen base followed by userSex,
        // the page size and the offset.
        if (type == 1) {
            new GetAsyncTask().execute(Utils.RANKURL + userSex + "/" + pageSize + "/" + mStartNum);
        } else if (type == 2) {
            new GetAsyncTask().execute(Utils.COMPLETEURL + userSex + "/" + pageSize + "/" + mStartNum);
        } else if (type == 3) {
            new GetAsyncTask().execute(Utils.UNCOMPLETEURL + userSex + "/" + pageSize + "/" + mStartNum);
        }
        // An ad is requested with every load-more, whether or not the page request succeeds.
        loadTTExpressInfoAd(CommonUtils.getBookDetailSlotId());

    }


    private void refresh() {
        LogUtils.i(TAG,"refresh");
        // Resetting to 0 makes handleMessage replace the list instead of appending. For a type
        // other than 1 to 3 nothing is sent, so the spinner and mIsLoading stay set.
        mStartNum = 0;
        if (type == 1) {
            new GetAsyncTask().execute(Utils.RANKURL + userSex + "/" + pageSize + "/" + mStartNum);
        } else if (type == 2) {
            new GetAsyncTask().execute(Utils.COMPLETEURL + userSex + "/" + pageSize + "/" + mStartNum);
        } else if (type == 3) {
            new GetAsyncTask().execute(Utils.UNCOMPLETEURL + userSex + "/" + pageSize + "/" + mStartNum);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 2 carries the parsed list and, in arg1, the offset its request asked for. what 3
        // has a null obj and changes nothing.
        List bookList = (List) msg.obj;
        if (msg.what == 2) {
            if (msg.arg1 == 0) {
                mBookItemAdapter.clearNormalData();
                mBookItemAdapter.addNormalData(bookList);
                mBookItemAdapter.notifyDataSetChanged();
            } else {
                mBookItemAdapter.addNormalData(bookList);
                mBookItemAdapter.notifyDataSetChanged();
            }
        }

        // Returning false lets the plain Handler's own handleMessage run as well, and it adds
        // nothing.
        return false;
    }


    class GetAsyncTask extends AsyncTask<String, Void, String> {
        // The offset this request asks for, kept with it since another request can move mStartNum.
        private final int mOffset = mStartNum;

        /**
         * Registers the task so onDestroyView can cancel it; onPostExecute removes it again.
         */
        GetAsyncTask() {
            mTasks.add(this);
        }

        @Override
        protected String doInBackground(String... params) {

            String data = null;
            try {
                if (isCancelled()) {
                    return null;
                }
                // The request URL is Utils.BASEURL, then "30", then the path built by refresh or
                // loadMore. Any exception leaves data null, which onPostExecute treats as a
                // failure.
                LogUtils.d("txhlog", "BookList url=" + Utils.BASEURL + "30" + params[0]);
                data = Utils.performGetRequest(Utils.BASEURL + "30" + params[0]);
            } catch (Exception e) {
                LogUtils.e("txhlog", "GroupAsyncTask*************************** err=" + e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mTasks.remove(this);
            if (result != null) {
                // The parsed list goes to handleMessage with the request's own offset in arg1,
                // which decides between replacing and appending.
                AllBookBean allBookBean = DataUtils.parseAllBookBeanInfo(result);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = mOffset;
                msg.obj = allBookBean.getData().getList();
                mHandler.sendMessage(msg);
                if(mBookItemAdapter.mFooterHolder != null){
                    mBookItemAdapter.mFooterHolder.setData(1);
                }
            }else{
                Message msg = Message.obtain();
                msg.what = 3;
                mHandler.sendMessage(msg);
                // A failed page is asked for again on the next scroll.
                if (mOffset > 0 && mOffset == mStartNum) {
                    // The offset is rolled back only if no later request moved it. A failed load
                    // at 20 returns mStartNum to 10, so the next scroll asks for 20 again; a
                    // refresh that reset it to 0 in the meantime is left alone.
                    mStartNum -= pageSize;
                }
                if(mBookItemAdapter.mFooterHolder != null){
                    mBookItemAdapter.mFooterHolder.setData(1);
                }
                Toast.makeText(getContext(),"网络异常！",Toast.LENGTH_SHORT).show();
            }
            // Both outcomes stop the spinner and clear mIsLoading, which re-arms the bottom-scroll
            // listener.
            mSwipeRefreshLayout.setRefreshing(false);
            mIsLoading = false;
        }
    }

    private void initAd(){
        LogUtils.i(TAG,"initAd");
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this.getContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(this.getContext());

    }

    private void loadTTExpressInfoAd(String codeId){
        LogUtils.i(TAG,"loadExpressInfoAd codeId="+codeId);
        // The ad's accepted width is the screen width in dp; its height is passed as 0.
        float expressViewWidth = UIUtils.getScreenWidthDp(this.getContext());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();

        //设置广告监听
        mTTAdNative.loadNativeExpressAd(adSlot,new TTAdNative.NativeExpressAdListener(){

            @Override
            public void onError(int code, String message) {
                LogUtils.i(TAG,"onEroor code="+code+",message="+message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtils.i(TAG,"onNativeExpressInfoAdLoad 00 size="+(ads == null ? 0 : ads.size()));
                if (ads == null || ads.size() == 0) {
                    return;
                }
                LogUtils.i(TAG,"onNativeExpressInfoAdLoad size="+ads.size());
                // Only the first ad is used. Its listeners are bound before render, since the
                // render result arrives through the interaction listener set in
                // bindInfoAdListener.
                mTTInfoAd = ads.get(0);

                bindInfoAdListener(mTTInfoAd);
                startTime = System.currentTimeMillis();
                mTTInfoAd.render();

            }

        });

    }

    private void bindInfoAdListener(TTNativeExpressAd ad){
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.i(TAG,"onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.i(TAG,"==========================>穿山甲广告展现上报");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                LogUtils.i(TAG,"=====================>穿山甲广告渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.i(TAG,"=====================>穿山甲广告渲染成功");



                // The slot is taken when rendering finishes, pageSize rows above the adapter's
                // current count: with getItemCount() at 21 the ad goes in at 11. The position is
                // stored so a dislike can later remove this ad.
                int position=mBookItemAdapter.getItemCount()-pageSize;
                LogUtils.i(TAG,"===>position="+position);
                mAdViewPositionMap.put(ad,position);
                mBookItemAdapter.addAdToPosition(position,ad);
                mBookItemAdapter.notifyItemInserted(position);
                mBookItemAdapter.notifyDataSetChanged();

            }
        });

        // The dislike binding runs for every ad, before the download-type check can return.
        bindDislikeInfoAd(ad,true);

        // Download listeners are set only for ads whose interaction type is download, and their
        // callbacks do nothing.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    private void bindDislikeInfoAd(TTNativeExpressAd ad,boolean isExpress) {
        // The only caller, bindInfoAdListener, passes true, so ads take the dialog branch.
        if(isExpress){
            List<FilterWord> words=ad.getDislikeInfo().getFilterWords();

            // With no filter words, no DislikeDialog is attached to the ad.
            if(words == null || words.isEmpty()){
                return;
            }

            DislikeDialog dislikeDialog=new DislikeDialog(getContext(),words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    LogUtils.i(TAG,"bindDislikeInfoAd-->onItemClick()");
                    // The position recorded at insertion is used to remove this ad, and then the
                    // whole list is redrawn.
                    int position=mAdViewPositionMap.get(ad);
                    mBookItemAdapter.removeADView(position,ad);

                    mBookItemAdapter.notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        }else {
            ad.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int index, String value, boolean enforce) {
                    LogUtils.i(TAG,"bindDislikeInfoAd222-->onItemClick()");
                    int position=mAdViewPositionMap.get(ad);
                    mBookItemAdapter.removeADView(position,ad);
                    mBookItemAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
        }

    }



}
