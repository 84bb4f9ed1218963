/*
 * Shows the user's bookshelf as a three-column grid: stored shelf books first, then a heading row,
 * then recommended picks from the network, plus a draggable floating image. Each lazy load runs
 * initData, which fetches picks and the floating image and, while a seed flag is set, first fills
 * the database from a server list. setData merges the stored list (mRecoList) and the picks
 * (bookData) into mBookSelfData, and runs only once both are non-null, so whichever result arrives
 * second builds the grid. onResume and deletions rebuild from storage once the adapter exists.
 * Edit mode shows a remove bar whose delete step reads the deleteId set shared with the adapter.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.db.BookUtils;
import com.ixvirex.mjpet.interfaces.DataCallback;
import com.ixvirex.mjpet.model.bean.BookSelfBean;
import com.ixvirex.mjpet.model.bean.RecoBooksBean;
import com.ixvirex.mjpet.model.bean.SmallBuoy;
import com.ixvirex.mjpet.ui.adapter.BookSelfFragmentAdapter;
import com.ixvirex.mjpet.ui.base.BaseFragment;
import com.ixvirex.mjpet.ui.view.CommomDialog;
import com.ixvirex.mjpet.ui.view.DragView;
import com.ixvirex.mjpet.utils.GetDataAsyncTask;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.OnDragViewClickListener;
import com.ixvirex.mjpet.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class FifthFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView mEdit;
    private RelativeLayout mBookSelfRemove;
    private DragView dragView;

    private SmallBuoy smallBuoy = null;
    /**
     * Holds the ids of shelf books to remove; the same set is handed to the adapter in edit mode
     * and read by the remove dialog.
     */
    Set<Integer> deleteId = new HashSet<>();
    private RecoBooksBean bookData;
    List<RecoBooksBean.DataBean> mRecoList = null;
    /**
     * Handed to the adapter on first build and only cleared and refilled afterwards, so the
     * adapter always sees this one list.
     */
    List<BookSelfBean> mBookSelfData = new ArrayList<>();
    private BookSelfFragmentAdapter bookSelfFragmentAdapter = null;

    @Override
    protected int setContentView() {
        return R.layout.fifth_fragment;//我的书架
    }

    @Override
    protected void init() {
        initView();
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.fifthRecyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.fifthSwipeLayout);
        // The refresh spinner stays on until the first setData turns it off and disables
        // pull-to-refresh.
        swipeRefreshLayout.setRefreshing(true);
        mEdit = rootView.findViewById(R.id.edit_history);
        mEdit.setOnClickListener(this);
        mBookSelfRemove = rootView.findViewById(R.id.book_remove);
        mBookSelfRemove.setVisibility(View.GONE);
        mBookSelfRemove.setOnClickListener(this);
        dragView = rootView.findViewById(R.id.drag_view);
        dragView.setVisibility(View.GONE);
        // The floating view reports "pic" for a tap on its image and "delete" for its close
        // action, which only hides it.
        dragView.SetClickListener(new OnDragViewClickListener() {
            @Override
            public void onDragViewListener(String type, String value) {
                // 实现跳转详情
                if(type.equals("pic")){
                    if (smallBuoy != null) {
                        // A type of 1 makes the url field a book id for the detail page; any other
                        // type opens the url with a VIEW intent.
                        if (smallBuoy.getData().getType() == 1) {
                            // 跳转到详情页面
                            Intent intent = new Intent(getContext(), BookInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("bookId", ""+smallBuoy.getData().getUrl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // 如果type != 1,url为网址，直接跳转网址
                            Uri uri = Uri.parse(smallBuoy.getData().getUrl());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                }else if(type.equals("delete")){
                    dragView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // The stored sex value becomes the last part of the seed request URL.
        String userSex = Utils.getUserInfo(getContext(), "user_sex");
        // While this flag is set, the shelf is seeded from the server list before being read from
        // storage.
        if (Utils.getBookState(getContext(), Utils.BOOKSELF_INIT_KEY)) {
            GetDataAsyncTask seedTask = new GetDataAsyncTask(new DataCallback() {
                @Override
                public void callbackBookBean(String json) {
                    Gson gson = new Gson();
                    RecoBooksBean recoBooks = gson.fromJson(json, RecoBooksBean.class);
                    // After the fragment is detached nothing is stored and the seed flag stays
                    // set, so the next load seeds the shelf.
                    if (recoBooks != null && recoBooks.getStatus() == 200 && getContext() != null) {
                        List<RecoBooksBean.DataBean> list = recoBooks.getData();
                        for (RecoBooksBean.DataBean book : list) {
                            // Icon status 0 and 1 both store chapter -10, status 2 stores -1, and
                            // any other status keeps the chapter the server sent.
                            if (book.getIcon_status() == 0) {
                                book.setChapter(-10);
                            } else if (book.getIcon_status() == 1) {
                                book.setChapter(-10);
                            } else if (book.getIcon_status() == 2) {
                                book.setChapter(-1);
                            }
                            // Checked for each book so that inserts stop if the fragment detaches
                            // partway through the loop.
                            if (getContext() != null) {
                                BookUtils.insertBookSelf(getContext(), book);
                            }
                        }
                        // Clearing the flag makes later loads skip the seed request and read
                        // storage only.
                        Utils.setBookState(getContext(), false, Utils.BOOKSELF_INIT_KEY);
                        mRecoList = BookUtils.queryRecoAllData(getContext());
                        // If the picks have not arrived yet, bookData is null here and the picks
                        // callback does the build instead.
                        if (bookData != null && mRecoList != null) {
                            setData();
                        }
                    }

                }

                @Override
                public void callbackError() {
                    // The seed flag stays set for the next load; the shelf shows what is stored.
                    if (getContext() != null) {
                        mRecoList = BookUtils.queryRecoAllData(getContext());
                        if (bookData != null && mRecoList != null) {
                            setData();
                        }
                    }
                }
            });
            // A fresh cached pool per task lets the seed, picks and floating-image requests run at
            // the same time instead of one after another.
            seedTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30/" + Utils.BOOKSELFRECOURL + userSex);
        } else {
            // With seeding done, the stored list is read at once, so the grid can build as soon as
            // the picks arrive.
            mRecoList = BookUtils.queryRecoAllData(getContext());
            if (bookData != null && mRecoList != null) {
                setData();
            }
        }

        // Runs whether or not seeding is pending, in parallel with it.
        GetDataAsyncTask task = new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String json) {
                Gson gson = new Gson();
                bookData = gson.fromJson(json, RecoBooksBean.class);
                // A null mRecoList here means the seed request is still running; its callback will
                // build the grid.
                if (bookData != null && mRecoList != null) {
                    setData();
                }
            }

            @Override
            public void callbackError() {
                // The shelf is built without picks, as for an answer other than 200, and the
                // failure is told.
                bookData = new RecoBooksBean();
                // Setting a non-null bookData first lets the grid complete even though the picks
                // failed.
                if (mRecoList != null) {
                    setData();
                }
                if (getContext() != null) {
                    Toast.makeText(getContext(), getText(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.RANDOMURL);

        GetDataAsyncTask smallBuoyTask = new GetDataAsyncTask(new DataCallback() {
            @Override
            public void callbackBookBean(String json) {
                Gson gson = new Gson();
                smallBuoy = gson.fromJson(json, SmallBuoy.class);
                // The floating image is shown only for a 200 status with a non-empty image and
                // while the fragment is attached.
                if (smallBuoy != null && smallBuoy.getStatus() == 200 && !TextUtils.isEmpty(smallBuoy.getData().getImage())
                        && getContext() != null) {
                    dragView.setImage(getContext(), smallBuoy.getData().getImage());
                    if (dragView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) dragView.getParent();
                        // Places the view's corner 80 dp in from the parent's right edge and 170
                        // dp up from its bottom; for a 1080 px wide parent at density 3, x = 1080
                        // − 240 = 840 px.
                        dragView.setX(viewGroup.getWidth() - Utils.dip2px(getContext(), 80));
                        dragView.setY(viewGroup.getHeight() - Utils.dip2px(getContext(), 170));
                        dragView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void callbackError() {

            }
        });
        smallBuoyTask.executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.SMALLBUOYURL + 1 + "/" + 2);
    }

    /**
     * Re-runs all fetches; seeding happens again only if its flag is still set.
     */
    public void refreshData() {
        initData();
    }

    /**
     * Row order is stored books (type 100), or a single type-10 row when none are stored, then a
     * type-2 heading, then picks (type 101) only for a 200 status. With 2 stored books and 3 picks
     * that gives 100, 100, 2, 101, 101, 101; with an empty shelf and failed picks it gives 10, 2.
     */
    private void setData() {
        if (getContext() == null) {
            return;
        }

        // Clearing in place and notifying keeps the adapter in step with the shared list before it
        // is refilled.
        if (bookSelfFragmentAdapter != null) {
            mBookSelfData.clear();
            bookSelfFragmentAdapter.notifyDataSetChanged();
        }
        LogUtils.d("txhlog", "setData");
        // Every caller checks that mRecoList and bookData are non-null before calling, which the
        // loops below rely on.
        for (int i = 0; i < mRecoList.size(); i++) {
            BookSelfBean bookSelfBean = new BookSelfBean();
            bookSelfBean.setTitle(false);
            bookSelfBean.setBookData(mRecoList.get(i));
            bookSelfBean.setType(100);
            mBookSelfData.add(bookSelfBean);
        }
        if (mRecoList.size() <= 0) {
            BookSelfBean bookSelfBean = new BookSelfBean();
            bookSelfBean.setTitle(true);
            bookSelfBean.setType(10);
            mBookSelfData.add(bookSelfBean);
        }
        BookSelfBean reco = new BookSelfBean();
        reco.setTitle(true);
        reco.setName(getContext().getResources().getString(R.string.book_self_reco));
        reco.setType(2);
        mBookSelfData.add(reco);
        if (bookData.getStatus() == 200) {
            for (int i = 0; i < bookData.getData().size(); i++) {
                BookSelfBean bean = new BookSelfBean();
                bean.setTitle(false);
                bean.setBookData(bookData.getData().get(i));
                bean.setType(101);
                mBookSelfData.add(bean);
            }
        }

        // Only the first build creates the adapter, the three-column layout and stops the spinner;
        // later builds just notify.
        if (bookSelfFragmentAdapter == null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            bookSelfFragmentAdapter = new BookSelfFragmentAdapter(getContext(), mBookSelfData);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(bookSelfFragmentAdapter);
        } else {
            bookSelfFragmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until the first build, so a resume before the network results arrive does not
     * build a grid without picks.
     */
    private void updateData() {
        if (bookSelfFragmentAdapter != null) {
            mRecoList = BookUtils.queryRecoAllData(getContext());
            if (bookData != null && mRecoList != null) {
                setData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_history:
                // Edit mode cannot be entered while the shelf is empty.
                if (mRecoList == null || mRecoList.size() <= 0) {
                    return;
                }
                // The current mode is read from the button's label: the edit label means edit mode
                // is off.
                if (mEdit.getText().equals(getResources().getString(R.string.book_self_edit))) {
                    mEdit.setText(R.string.book_self_edit_cancel);
                    mBookSelfRemove.setVisibility(View.VISIBLE);
                    bookSelfFragmentAdapter.setDelete(deleteId);
                    for (RecoBooksBean.DataBean book : mRecoList) {
                        // Each stored book is marked type 1 in edit mode and type 0 otherwise, and
                        // the adapter redraws its rows.
                        book.setType(1);
                    }
                    bookSelfFragmentAdapter.notifyDataSetChanged();
                } else {
                    mEdit.setText(R.string.book_self_edit);
                    mBookSelfRemove.setVisibility(View.GONE);
                    for (RecoBooksBean.DataBean book : mRecoList) {
                        book.setType(0);
                    }
                    bookSelfFragmentAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.book_remove:
                // With nothing selected only a toast shows and no dialog opens.
                if (deleteId.size() <= 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.dialog_null_msg), Toast.LENGTH_SHORT).show();
                } else {
                    CommomDialog dialog = new CommomDialog(getContext(), R.style.dialog, getResources().getString(R.string.dialog_msg),
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // Each selected id is deleted as a string, then updateData
                                        // rebuilds the grid from what remains in storage.
                                        for (int id : deleteId) {
                                            BookUtils.deleteBookSelf(getContext(), "" + id);
                                        }
                                        updateData();
                                        mBookSelfRemove.setVisibility(View.GONE);
                                        mEdit.setText(R.string.book_self_edit);
                                        // The edit label stays blue while books remain and
                                        // switches to the author colour once the shelf is empty.
                                        if (mRecoList.size() > 0) {
                                            mEdit.setTextColor(getResources().getColor(R.color.book_tab_blue));
                                        } else {
                                            mEdit.setTextColor(getResources().getColor(R.color.book_authour));
                                        }
                                        dialog.dismiss();
                                    } else {
                                        // Cancelling leaves edit mode without deleting anything
                                        // and restores type 0 on every stored book.
                                        mEdit.setText(R.string.book_self_edit);
                                        mBookSelfRemove.setVisibility(View.GONE);
                                        for (RecoBooksBean.DataBean book : mRecoList) {
                                            book.setType(0);
                                        }
                                        bookSelfFragmentAdapter.notifyDataSetChanged();
                                    }
                                }
                            }).setTitle(null);
                    dialog.show();
                }
                break;
        }
    }
}
