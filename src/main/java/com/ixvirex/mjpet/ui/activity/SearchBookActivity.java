/*
 * Searches by fetching each rank list in SEXES on its own AsyncTask and filtering each answer as
 * it arrives. The callbacks add to mResults every book whose name or author contains the typed
 * words, skipping ids already found, while mPending counts the lists still out. Only when the last
 * list answers, with a page or an error, are the results handed to the adapter and the empty view
 * set. No new search starts while any list is pending.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.interfaces.DataCallback;
import com.ixvirex.mjpet.model.bean.AllBookBean;
import com.ixvirex.mjpet.base.BaseQuickAdapter;
import com.ixvirex.mjpet.interfaces.OnBaseItemClickListener;
import com.ixvirex.mjpet.ui.adapter.AllBookAdapter;
import com.ixvirex.mjpet.utils.DataUtils;
import com.ixvirex.mjpet.utils.GetDataAsyncTask;
import com.ixvirex.mjpet.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Book search: the books of the rank lists (boy, girl and books) whose name or author holds the
 * words typed; a result opens its detail.
 */
public class SearchBookActivity extends Activity {

    /**
     * One rank-list request is made per entry, and the value goes into the request address.
     */
    private static final String[] SEXES = {"1", "2", "4"};
    /**
     * The number of books requested from each list; a match beyond this many is not found.
     */
    private static final int LIMIT = 100;

    private final List<AllBookBean.AllBookDataBean.AllBookListBean> mResults = new ArrayList<>();
    private AllBookAdapter mAdapter;
    private TextView mEmpty;
    /**
     * Requests not yet answered; above zero it blocks a new search.
     */
    private int mPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);
        EditText input = findViewById(R.id.search_input);
        mEmpty = findViewById(R.id.search_empty);
        findViewById(R.id.book_back).setOnClickListener(v -> finish());
        findViewById(R.id.search_go).setOnClickListener(v -> search(input.getText().toString().trim()));
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AllBookAdapter(this);
        list.addOnItemTouchListener(new OnBaseItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchBookActivity.this, BookInfoActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes mResults, the list the adapter was last given.
                bundle.putString("bookId", mResults.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        list.setAdapter(mAdapter);
    }

    private void search(String words) {
        if (TextUtils.isEmpty(words) || mPending > 0) {
            return;
        }
        mResults.clear();
        mAdapter.setNewData(mResults);
        mEmpty.setVisibility(View.GONE);
        // Set before any request starts, so done counts down from 3 and shows results only after
        // all three have answered.
        mPending = SEXES.length;
        for (String sex : SEXES) {
            new GetDataAsyncTask(new DataCallback() {
                @Override
                public void callbackBookBean(String json) {
                    AllBookBean page = DataUtils.parseAllBookBeanInfo(json);
                    // An answer that does not parse or has no list adds nothing but still counts
                    // as answered.
                    if (page != null && page.getData() != null && page.getData().getList() != null) {
                        for (AllBookBean.AllBookDataBean.AllBookListBean book : page.getData().getList()) {
                            // Matching is a case-sensitive substring test, and an id found in an
                            // earlier list is not added again.
                            if (matches(book, words) && !contains(book.getId())) {
                                mResults.add(book);
                            }
                        }
                    }
                    done();
                }

                @Override
                public void callbackError() {
                    // A failed list shows a toast and still counts, so the other lists' results
                    // appear.
                    Toast.makeText(SearchBookActivity.this, R.string.tip_net_error, Toast.LENGTH_SHORT).show();
                    done();
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), Utils.BASEURL + "30" + Utils.RANKURL + sex + "/" + LIMIT + "/0");
        }
    }

    private static boolean matches(AllBookBean.AllBookDataBean.AllBookListBean book, String words) {
        return (book.getName() != null && book.getName().contains(words))
                || (book.getAuthor() != null && book.getAuthor().contains(words));
    }

    /**
     * Linear scan by id over the results gathered so far.
     */
    private boolean contains(String id) {
        for (AllBookBean.AllBookDataBean.AllBookListBean book : mResults) {
            if (book.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void done() {
        // Three answers take the count 3, 2, 1, 0; only the last shows the list and, when nothing
        // matched, the empty view.
        if (--mPending == 0) {
            mAdapter.setNewData(mResults);
            mEmpty.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
