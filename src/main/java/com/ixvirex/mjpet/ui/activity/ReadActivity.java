/*
 * Runs a reader that first fetches the book's chapter list, then fetches and shows one chapter at
 * a time, each through RemoteRepository on the io scheduler with results on the main thread.
 * loadChapters fills the drawer and opens the requested chapter, and openChapter checks bounds and
 * fetches. showChapter is reached only on success; it makes the chapter current, hands it to the
 * PageView and writes the history. Buttons, drawer clicks and the PageView's edge callbacks all go
 * through openChapter, a failed fetch shows the retry view, and every subscription sits in one
 * CompositeDisposable.
 */
package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.db.BookUtils;
import com.ixvirex.mjpet.interfaces.ReaderListener;
import com.ixvirex.mjpet.interfaces.RequireHandle;
import com.ixvirex.mjpet.model.bean.BookChapterBean;
import com.ixvirex.mjpet.model.bean.ChapterInfoBean;
import com.ixvirex.mjpet.model.bean.CollBookBean;
import com.ixvirex.mjpet.model.bean.RecoBooksBean;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.ui.base.BaseActivity;
import com.ixvirex.mjpet.widget.page.PageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The reader (extras "book" and "chapter"): a chapter's pages in the PageView, previous and next
 * chapter, the chapter drawer, font size, brightness and background, adding the book to the
 * shelf, and a retry view when a load fails. It tells the app's ReaderListener when the book
 * opens and on each page, and keeps the book and chapter in the reading history.
 */
public class ReadActivity extends BaseActivity {

    public static final String EXTRA_BOOK = "book";
    public static final String EXTRA_CHAPTER = "chapter";
    /**
     * The background row shows one swatch per entry in this order, and entry 0 is the background
     * each time the reader opens.
     */
    private static final int[] BACKGROUNDS = {R.color.book_read_bg_white, R.color.book_read_bg_yellow,
            R.color.book_read_bg_green, R.color.book_read_bg_gray};

    DrawerLayout mDlSlide;
    AppBarLayout mAblTopMenu;
    ImageView mAddBookshelf;
    PageView mPvPage;
    RelativeLayout mReadLalyout;
    RelativeLayout mNoNetLayout;
    TextView mNoNetBack;
    TextView mNoNetRetry;
    TextView mTvPageTip;
    FrameLayout mChapterAdLayout;
    LinearLayout mLlBottomMenu;
    TextView mTvPreChapter;
    TextView mTvNextChapter;
    TextView mTvCategory;
    RecyclerView mRvBg;
    TextView mTvFontMinus;
    TextView mTvFont;
    TextView mTvFontPlus;
    SeekBar mSbBrightness;
    TextView mTvBrightness;
    TextView mTvFontSize;
    TextView mTvBackground;
    LinearLayout mLlSlide;
    ListView mLvCategory;
    TextView mTvCategoryTitle;
    TextView mTvCategoryContent;
    TextView mTvCategoryOrder;

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private RecoBooksBean.DataBean mBook;
    /**
     * Built from the book's name only, and passed to the ReaderListener on open and on every page
     * change.
     */
    private CollBookBean mCollBook;
    /**
     * Empty until the list loads; the retry button uses that to choose between reloading the list
     * and reloading the chapter.
     */
    private List<BookChapterBean> mChapters = new ArrayList<>();
    /**
     * Names as the drawer shows them, reversed in place when mReversed is set, so a drawer
     * position maps to a chapter only through that flag.
     */
    private final List<String> mCategory = new ArrayList<>();
    private ArrayAdapter<String> mCategoryAdapter;
    private boolean mReversed = false;
    /**
     * Makes onReader fire only for the first chapter this activity shows.
     */
    private boolean mOpened = false;
    /**
     * Starts as the extra and is changed only by showChapter, so a failed load leaves it on the
     * last chapter shown.
     */
    private int mChapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_read;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // The extra must hold a book, since its name and id are read right away and by every load.
        mBook = (RecoBooksBean.DataBean) getIntent().getSerializableExtra(EXTRA_BOOK);
        mChapter = getIntent().getIntExtra(EXTRA_CHAPTER, 0);
        mCollBook = new CollBookBean(mBook.getName());
        mTvCategoryTitle.setText(mBook.getName());
        mCategoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCategory);
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setOnItemClickListener((parent, view, position, id) -> {
            mDlSlide.closeDrawer(Gravity.START);
            // In reversed order a position counts from the end: with 10 chapters, position 0 opens
            // index 9.
            openChapter(mReversed ? mChapters.size() - 1 - position : position, false);
        });
        mTvCategoryOrder.setOnClickListener(v -> {
            mReversed = !mReversed;
            mTvCategoryOrder.setText(mReversed ? R.string.book_read_order_desc : R.string.book_read_order_asc);
            // Only the names are reversed; mChapters keeps its order, which is why the item click
            // maps the position back.
            Collections.reverse(mCategory);
            mCategoryAdapter.notifyDataSetChanged();
        });
        mTvCategory.setOnClickListener(v -> mDlSlide.openDrawer(Gravity.START));
        mTvPreChapter.setOnClickListener(v -> openChapter(mChapter - 1, false));
        mTvNextChapter.setOnClickListener(v -> openChapter(mChapter + 1, false));
        mAddBookshelf.setOnClickListener(v -> BookInfoActivity.addToShelf(this, mBook, mChapter));
        mNoNetBack.setOnClickListener(v -> finish());
        mNoNetRetry.setOnClickListener(v -> {
            if (mChapters.isEmpty()) {
                loadChapters();
            } else {
                openChapter(mChapter, false);
            }
        });
        mPvPage.setOnClickListener(v -> {
            // Both menus take the opposite of the bottom menu's visibility, so they show and hide
            // together.
            int visibility = mLlBottomMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            mLlBottomMenu.setVisibility(visibility);
            mAblTopMenu.setVisibility(visibility);
        });
        mPvPage.setPageListener(new PageView.PageListener() {
            @Override
            public void onPageChange(int page, int count) {
                // The page number is zero-based: the first of 12 pages reads 1/12.
                mTvPageTip.setText((page + 1) + "/" + count);
                ReaderListener listener = RequireHandle.getReaderListener();
                if (listener != null) {
                    listener.onChangePage(mCollBook);
                }
            }

            @Override
            public void onNextChapter() {
                openChapter(mChapter + 1, false);
            }

            @Override
            public void onPrevChapter() {
                // Paging back past a chapter's first page opens the previous chapter at its last
                // page, as fromEnd is true.
                openChapter(mChapter - 1, true);
            }
        });
        initSettings();
        loadChapters();
    }

    private void initSettings() {
        mTvFont.setText(String.valueOf(mPvPage.getTextSize()));
        mTvFontMinus.setOnClickListener(v -> setFont(mPvPage.getTextSize() - 2));
        mTvFontPlus.setOnClickListener(v -> setFont(mPvPage.getTextSize() + 2));
        mSbBrightness.setMax(100);
        mSbBrightness.setProgress(50);
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Progress 0 is raised to 1, so brightness never goes below 0.01; progress 50
                // gives 0.5.
                lp.screenBrightness = Math.max(progress, 1) / 100f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mRvBg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvBg.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Swatches are 36 dp squares with a third of that as the right gap: at density 2,
                // 72 px with a 24 px gap.
                int size = (int) (36 * getResources().getDisplayMetrics().density);
                View swatch = new View(parent.getContext());
                ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(size, size);
                lp.rightMargin = size / 3;
                swatch.setLayoutParams(lp);
                return new RecyclerView.ViewHolder(swatch) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setBackgroundResource(BACKGROUNDS[position]);
                // A swatch click only sets the PageView's background; the choice is not stored, so
                // the next open starts again from entry 0.
                holder.itemView.setOnClickListener(v ->
                        mPvPage.setBackgroundColor(ContextCompat.getColor(ReadActivity.this, BACKGROUNDS[position])));
            }

            @Override
            public int getItemCount() {
                return BACKGROUNDS.length;
            }
        });
        mPvPage.setBackgroundColor(ContextCompat.getColor(this, BACKGROUNDS[0]));
    }

    private void setFont(int sp) {
        // Sizes outside 12 to 36 are ignored and leave the label as it was; from 36, the plus
        // button's 38 does nothing.
        if (sp >= 12 && sp <= 36) {
            mPvPage.setTextSize(sp);
            mTvFont.setText(String.valueOf(sp));
        }
    }

    private void loadChapters() {
        mDisposable.add(RemoteRepository.getInstance().getBookChapters(mBook.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chapters -> {
                    mChapters = chapters;
                    mCategory.clear();
                    for (BookChapterBean chapter : chapters) {
                        mCategory.add(chapter.getName());
                    }
                    // Names are re-reversed if the drawer is already in descending order, so a
                    // reload keeps the drawer's order.
                    if (mReversed) {
                        Collections.reverse(mCategory);
                    }
                    mCategoryAdapter.notifyDataSetChanged();
                    mTvCategoryContent.setText(getString(R.string.book_read_chapter_count, chapters.size()));
                    // The starting index is capped at the last chapter: chapter 50 of a 30-chapter
                    // book opens index 29. An empty list gives -1, which openChapter answers with
                    // its first-chapter toast.
                    openChapter(Math.min(mChapter, chapters.size() - 1), false);
                }, e -> showNoNet()));
    }

    /** Loads and shows a chapter; one before the first or past the last says so instead. */
    private void openChapter(int index, boolean fromEnd) {
        if (index < 0) {
            android.widget.Toast.makeText(this, R.string.book_read_first, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        if (index >= mChapters.size()) {
            android.widget.Toast.makeText(this, R.string.book_read_last, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The index is applied only in showChapter after success; a failure shows the retry view
        // instead.
        mDisposable.add(RemoteRepository.getInstance().getChapterInfo(mBook.getId(), mChapters.get(index).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> showChapter(index, info, fromEnd), e -> showNoNet()));
    }

    private void showChapter(int index, ChapterInfoBean info, boolean fromEnd) {
        // Hides a retry view left by an earlier failure.
        mNoNetLayout.setVisibility(View.GONE);
        mChapter = index;
        if (!mOpened) {
            mOpened = true;
            ReaderListener listener = RequireHandle.getReaderListener();
            if (listener != null) {
                listener.onReader(mCollBook);
            }
        }
        mPvPage.setContent(info.getName(), info.getContent(), fromEnd);
        // History is written on every chapter shown, so the stored chapter follows the reader.
        recordHistory();
    }

    private void recordHistory() {
        String bookId = String.valueOf(mBook.getId());
        // A book already stored only has its chapter updated; otherwise the bean, with the current
        // chapter set on it, is inserted.
        if (BookUtils.queryRecoData(this, bookId)) {
            BookUtils.updateBookSelfChapter(this, String.valueOf(mChapter), bookId);
        } else {
            mBook.setChapter(mChapter);
            BookUtils.insertBookSelf(this, mBook);
        }
    }

    private void showNoNet() {
        mNoNetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open chapter drawer first and leaves the reader only when it is closed.
        if (mDlSlide.isDrawerOpen(Gravity.START)) {
            mDlSlide.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes fetches still running, so no result reaches showChapter or showNoNet after the
        // views are gone.
        mDisposable.clear();
    }
}
