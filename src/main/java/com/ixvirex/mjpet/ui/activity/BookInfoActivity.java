/*
 * Fetches the chapter package on an IO thread, then fills the header views and the chapter list on
 * the main thread. mBook stays null until a valid answer arrives, so read and add do nothing
 * before then. The load subscription lives in a CompositeDisposable that onDestroy clears.
 */
package com.ixvirex.mjpet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.db.BookUtils;
import com.ixvirex.mjpet.model.bean.BookChapterBean;
import com.ixvirex.mjpet.model.bean.RecoBooksBean;
import com.ixvirex.mjpet.model.bean.packages.BookChapterPackage;
import com.ixvirex.mjpet.model.remote.RemoteRepository;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A book's detail (extra "bookId"): the book and its chapters from the chapter list, reading from
 * the first chapter or a chosen one, and adding the book to the shelf.
 */
public class BookInfoActivity extends Activity implements View.OnClickListener {

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private RecoBooksBean.DataBean mBook;
    private ArrayAdapter<String> mChapterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);
        findViewById(R.id.book_back).setOnClickListener(this);
        findViewById(R.id.book_info_read).setOnClickListener(this);
        findViewById(R.id.book_info_add).setOnClickListener(this);
        ListView chapters = findViewById(R.id.book_info_chapters);
        // Backed by a mutable ArrayList because clear and addAll change the list itself; an
        // adapter over a fixed-size list would throw on them.
        mChapterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        chapters.setAdapter(mChapterAdapter);
        // The row position equals the index in pkg.getData(), because names are added in that
        // order, so it is passed straight on as the chapter index.
        chapters.setOnItemClickListener((parent, view, position, id) -> read(position));
        // Requires extras with a decimal bookId. A missing bundle fails here, and a missing or
        // non-numeric id fails in Long.parseLong before any request is made.
        load(getIntent().getExtras().getString("bookId"));
    }

    private void load(String bookId) {
        // show touches views, so results are observed on the main thread; an error only toasts and
        // leaves the screen empty.
        mDisposable.add(RemoteRepository.getInstance().getBookChapterPackage(Long.parseLong(bookId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> Toast.makeText(this, R.string.tip_net_error, Toast.LENGTH_SHORT).show()));
    }

    private void show(BookChapterPackage pkg) {
        // A non-200 status or a missing book is reported like a network error, and mBook stays
        // unset.
        if (pkg.getStatus() != 200 || pkg.getBook() == null) {
            Toast.makeText(this, R.string.tip_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        mBook = pkg.getBook();
        ((TextView) findViewById(R.id.book_info_name)).setText(mBook.getName());
        ((TextView) findViewById(R.id.book_info_author)).setText(mBook.getAuthor());
        ((TextView) findViewById(R.id.book_info_brief)).setText(mBook.getBrief());
        Glide.with(this).load(mBook.getCover()).into((ImageView) findViewById(R.id.book_info_cover));
        List<String> names = new ArrayList<>();
        // Expects data to be present whenever status is 200 and a book is given; the loop has no
        // null check.
        for (BookChapterBean chapter : pkg.getData()) {
            names.add(chapter.getName());
        }
        mChapterAdapter.clear();
        mChapterAdapter.addAll(names);
    }

    private void read(int chapter) {
        if (mBook == null) {
            return;
        }
        Intent intent = new Intent(this, ReadActivity.class);
        // Possible because RecoBooksBean.DataBean is Serializable; the chapter is a 0-based index
        // into the list shown here.
        intent.putExtra(ReadActivity.EXTRA_BOOK, mBook);
        intent.putExtra(ReadActivity.EXTRA_CHAPTER, chapter);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_back:
                finish();
                break;
            case R.id.book_info_read:
                read(0);
                break;
            case R.id.book_info_add:
                if (mBook != null) {
                    // Adds at chapter 0. The server request is sent even when the book is already
                    // on the local shelf.
                    addToShelf(this, mBook, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the book to the user's favourites on the server and, when it is not there yet, to the
     * local shelf at the chapter given.
     */
    static void addToShelf(Context context, RecoBooksBean.DataBean book, int chapter) {
        // Inserts only when queryRecoData returns false. Otherwise setChapter is skipped too, so
        // the passed chapter is not applied.
        if (!BookUtils.queryRecoData(context, String.valueOf(book.getId()))) {
            book.setChapter(chapter);
            BookUtils.insertBookSelf(context, book);
        }
        String json;
        try {
            // Builds e.g. {"bookId":42}. With a constant key and an int value, put does not fail
            // in practice, so its checked exception is rethrown unchecked.
            json = new JSONObject().put("bookId", book.getId()).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Not tied to mDisposable. Status 200 toasts success; any other status, or an error,
        // toasts failure.
        RemoteRepository.getInstance().addToBookShelf(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> Toast.makeText(context, bean.getStatus() == 200 ? R.string.book_add_shelf_ok
                                : R.string.book_add_shelf_fail, Toast.LENGTH_SHORT).show(),
                        e -> Toast.makeText(context, R.string.book_add_shelf_fail, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the pending load, so show does not run after destruction; unlike dispose,
        // it leaves the container reusable.
        mDisposable.clear();
    }
}
