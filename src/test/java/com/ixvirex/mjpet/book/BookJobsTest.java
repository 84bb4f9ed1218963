/*
 * Robolectric tests that drive the book screens (book city tab, book lists, module list, detail,
 * reader, shelf, search) against a local stub server that is started before each test and stopped
 * after it. Assertions check the views shown, the intents started, the rows stored through
 * BookUtils, and the request paths the server recorded in hits(). Tests that simulate a lost
 * network stop the server and set the field to null, and some start a new one later. Private
 * helpers find views by their text, click up the parent chain, send touches and drags, and poll
 * conditions while advancing the main looper.
 */
package com.ixvirex.mjpet.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.db.BookUtils;
import com.ixvirex.mjpet.db.DefUtils;
import com.ixvirex.mjpet.interfaces.ReaderListener;
import com.ixvirex.mjpet.interfaces.RequireHandle;
import com.ixvirex.mjpet.model.bean.AllBookBean;
import com.ixvirex.mjpet.model.bean.CollBookBean;
import com.ixvirex.mjpet.model.bean.RecoBooksBean;
import com.ixvirex.mjpet.stub.StubServer;
import com.ixvirex.mjpet.ui.activity.BookInfoActivity;
import com.ixvirex.mjpet.ui.activity.BookListActivity;
import com.ixvirex.mjpet.ui.activity.BooksInit;
import com.ixvirex.mjpet.ui.activity.FifthFragment;
import com.ixvirex.mjpet.ui.activity.ModuleListActivity;
import com.ixvirex.mjpet.ui.activity.ReadActivity;
import com.ixvirex.mjpet.ui.activity.SearchBookActivity;
import com.ixvirex.mjpet.ui.activity.SecondFragment;
import com.ixvirex.mjpet.ui.activity.TirdFragment;
import com.ixvirex.mjpet.ui.adapter.BookItemAdapter;
import com.ixvirex.mjpet.widget.page.PageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Robolectric lets activities, fragments, toasts and the content resolver run on the JVM, so each
 * test drives real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

    /**
     * Holds the current test's server; it is null after a test stops it on purpose, which tearDown
     * checks.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every hit count asserted below is read from this instance, or from the one a test starts
        // in its place.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // A test that stopped the server itself has already set the field to null, so a second
        // stop is skipped.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the example activity, waits until a section title appears, then checks each source
     * request and the links of the buttons, the section's more link and a book.
     */
    @Test
    public void bookCityLoadsItsSourcesAndShowsSectionsWhoseLinksOpenTheLists() {
        FragmentActivity activity = Robolectric.buildActivity(BookExampleActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "主编推荐") != null);
        // Each source path must be asked exactly once; a count of 2 would show the tab loading
        // twice.
        assertEquals(1, server.hits("/book.mjpet.example/api/30/banner/4").size());
        assertEquals(1, server.hits("/book.mjpet.example/api/30/icon/1").size());
        assertEquals(1, server.hits("/book.mjpet.example/api/30/index/1").size());
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.secondRecyclerView);
        // banner, icons, two section titles with three books each
        assertEquals(2 + 2 + 6, list.getAdapter().getItemCount());

        // getNextStartedActivity removes the intent it returns, so each click's intent is checked
        // on its own.
        click(find(root, "排行"));
        Intent lists = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), lists.getComponent().getClassName());
        assertEquals(1, lists.getIntExtra("type", 0));
        assertEquals("1", lists.getStringExtra("userSex"));

        click(find(root, "更多"));
        Intent module = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleListActivity.class.getName(), module.getComponent().getClassName());
        // The section's more link carries module 11, the same id the module-list test opens.
        assertEquals(11, module.getIntExtra("moduleId", 0));

        // A book row opens the detail with the id as a string, not an int.
        click(find(root, "山河长歌"));
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("bookId"));
    }

    /**
     * The first answer fills 10 books, and a scroll past the end asks for one more page that adds
     * 2, for 12 in all.
     */
    @Test
    public void bookListPagesOnScrollAndOpensABook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("type", 1).putExtra("userSex", "1");
        Activity activity = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
        RecyclerView list = visibleList(activity);
        // The adapter is null until the first answer arrives, hence the null check before
        // counting.
        waitFor(() -> list.getAdapter() != null && books((BookItemAdapter) list.getAdapter()) == 10);
        // A distance far larger than the list reaches its end whatever the row heights are.
        list.smoothScrollBy(0, 100000);
        waitFor(() -> books((BookItemAdapter) list.getAdapter()) == 12);
        assertEquals(1, server.hits("/book.mjpet.example/api/30/rank/1/10/10").size());

        // Going back to the top lays the first book's row out again, because find only walks views
        // that exist and are visible.
        list.scrollToPosition(0);
        waitFor(() -> find(list, "山河长歌") != null);
        click(find(list, "山河长歌"));
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("bookId"));
    }

    /**
     * Starts a refresh and then asks for the next page while it runs, and checks that the page is
     * asked once and the list ends with exactly 12 books, no page lost or doubled.
     */
    @Test
    public void bookListRefreshedWhileTheNextPageIsAskedKeepsEachPageInItsPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("type", 1).putExtra("userSex", "1");
        Activity activity = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
        RecyclerView list = visibleList(activity);
        waitFor(() -> list.getAdapter() != null && books((BookItemAdapter) list.getAdapter()) == 10);
        // a refresh is under way when the finger lifts at the list's end
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // Reaches the private listener field of SwipeRefreshLayout by reflection, so the refresh
        // starts without a pull gesture; this relies on the field name inside that class.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
        // scrollBy moves at once, unlike smoothScrollBy, so the list already sits at its end when
        // the drag begins.
        list.scrollBy(0, 100000);
        dragUp(list);
        waitFor(() -> books((BookItemAdapter) list.getAdapter()) >= 12);
        // The sleep and idle give a late second answer time to arrive and be delivered; without
        // them a duplicate page could land after the asserts.
        Thread.sleep(300);
        idle();
        assertEquals(1, server.hits("/book.mjpet.example/api/30/rank/1/10/10").size());
        assertEquals(12, books((BookItemAdapter) list.getAdapter()));
    }

    /**
     * The next page is asked with no server, and the screen is destroyed before the failure is
     * delivered; no toast may appear.
     */
    @Test
    public void bookListLeftWhileAPageFailsStaysQuiet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("type", 1).putExtra("userSex", "1");
        ActivityController<BookListActivity> screen = Robolectric.buildActivity(BookListActivity.class, intent).setup();
        RecyclerView list = visibleList(screen.get());
        waitFor(() -> list.getAdapter() != null && books((BookItemAdapter) list.getAdapter()) == 10);
        server.stop();
        // With no server the next request fails, and the null keeps tearDown from stopping it
        // again.
        server = null;
        list.scrollBy(0, 100000);
        dragUp(list);
        // the page fails after the user has left
        Thread.sleep(1000);
        screen.pause().stop().destroy();
        idle();
        // getTextOfLatestToast gives null when no toast was shown in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookCityPagesLeftBeforeTheirRequestsFailStayQuiet() throws Exception {
        // With no server both book-city pages fail, and as in the list test the failures are only
        // delivered after destroy.
        server.stop();
        server = null;
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow creates both fragments and their views before the sleep, so their requests
        // start at once.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SecondFragment())
                .add(android.R.id.content, new TirdFragment()).commitNow();
        Thread.sleep(1500);
        screen.pause().stop().destroy();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Stops the server while the module list pages, waits for the retry row, then starts a new
     * server and retries; the second page adds 2 rows to the first 5, plus the footer row.
     */
    @Test
    public void moduleListReportsAFailedPageSoItCanBeRetriedAndOpensABook() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleListActivity.class)
                .putExtra("type", 0).putExtra("moduleId", 11);
        Activity activity = Robolectric.buildActivity(ModuleListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.book_list_recyclerview);
        // The count includes every row type, so it may already include a footer.
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        server.stop();
        server = null;
        list.smoothScrollBy(0, 100000);
        View root = activity.getWindow().getDecorView();
        // The retry text only appears after the failed page has been delivered, which waitFor's
        // looper idling allows.
        waitFor(() -> find(root, "加载失败，点击重试") != null);

        server = StubServer.start();
        click(find(root, "加载失败，点击重试"));
        // the two books of the second page, then the footer
        waitFor(() -> list.getAdapter().getItemCount() == 7 + 1);
        // The hit is read from the restarted server, so only the retry's request is counted.
        assertEquals(1, server.hits("/book.mjpet.example/api/30/module/11/5/5").size());

        // a touch on a row opens the book
        list.scrollToPosition(0);
        // findViewHolderForAdapterPosition gives null until the row at position 0 is laid out
        // again after the scroll.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The tap goes through the list's dispatchTouchEvent, so any touch listener on the list
        // sees it as a user's finger would.
        touch(list, list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("bookId"));
    }

    /**
     * Two rows inserted through the history URI each get their own URI; querying the second
     * returns just that row and deleting the first removes just that row.
     */
    @Test
    public void aHistoryRowsOwnUriReadsAndDeletesOnlyThatRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues book = new ContentValues();
        book.put("bookid", 1);
        book.put("name", "山河长歌");
        Uri first = resolver.insert(DefUtils.CONTENT_HISTORY_URI, book);
        // The same ContentValues is reused; put replaces bookid and name, so the second insert is
        // a different book.
        book.put("bookid", 2);
        book.put("name", "花间小记");
        Uri second = resolver.insert(DefUtils.CONTENT_HISTORY_URI, book);
        try (Cursor row = resolver.query(second, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("花间小记", row.getString(row.getColumnIndex("name")));
        }
        // delete returns the number of removed rows, so 1 shows that the row URI limits the delete
        // to one row.
        assertEquals(1, resolver.delete(first, null, null));
        // queryRecoAllData reads the same rows that were written through the resolver.
        List<RecoBooksBean.DataBean> left = BookUtils.queryRecoAllData(RuntimeEnvironment.getApplication());
        assertEquals(1, left.size());
        assertEquals("花间小记", left.get(0).getName());
    }

    /**
     * With user 3 set, the shelf is seeded with 2 books from the server, a second shelf does not
     * seed again, and edit mode then removes one book.
     */
    @Test
    public void shelfIsSeededOnceThenEditedAndABookRemoved() {
        BooksInit.getInstance().setUserInfo(RuntimeEnvironment.getApplication(), "3");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FifthFragment shelf = new FifthFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        RecyclerView grid = shelf.getView().findViewById(R.id.fifthRecyclerView);
        waitFor(() -> grid.getAdapter() != null);
        List<RecoBooksBean.DataBean> stored = BookUtils.queryRecoAllData(activity);
        assertEquals(2, stored.size());
        // seed icon status 0 keeps chapter -10, status 2 keeps -1
        assertEquals(-10, byId(stored, 1).getChapter());
        assertEquals(-1, byId(stored, 13).getChapter());
        // two shelf books, the title, six recommendations
        assertEquals(9, grid.getAdapter().getItemCount());

        // A new fragment replaces the first; the shelf request count staying at 1 and the stored
        // count at 2 show seeding happens only once.
        FifthFragment again = new FifthFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        RecyclerView grid2 = again.getView().findViewById(R.id.fifthRecyclerView);
        waitFor(() -> grid2.getAdapter() != null);
        assertEquals(1, server.hits("/book.mjpet.example/api/30/bookself/3").size());
        assertEquals(2, BookUtils.queryRecoAllData(activity).size());

        TextView edit = again.getView().findViewById(R.id.edit_history);
        click(edit);
        // Clicking edit switches the label to the finish text, and after the removal it returns to
        // the edit text.
        assertEquals("完成", edit.getText().toString());
        // The grid is measured and laid out at 1080 by 1920 so its view holders exist; without a
        // layout the lookup of position 0 returns null.
        grid2.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid2.layout(0, 0, 1080, 1920);
        // In edit mode the first cell is clicked, then remove and the dialog's submit delete it,
        // leaving one stored book.
        click(grid2.findViewHolderForAdapterPosition(0).itemView);
        click(again.getView().findViewById(R.id.book_remove));
        // getLatestDialog returns the last dialog shown, here the one opened by remove.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_submit));
        List<RecoBooksBean.DataBean> left = BookUtils.queryRecoAllData(activity);
        assertEquals(1, left.size());
        assertEquals("编辑", edit.getText().toString());
    }

    /**
     * The shelf is destroyed after its two requests reach the server but before their answers are
     * delivered; nothing is stored then, and the next shelf seeds its 2 books.
     */
    @Test
    public void shelfLeftBeforeItsAnswersComeIsSeededNextTime() throws Exception {
        BooksInit.getInstance().setUserInfo(RuntimeEnvironment.getApplication(), "3");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FifthFragment()).commitNow();
        // This waits without running the main looper, because waitFor would deliver the answers
        // and seed the shelf before the destroy.
        waitForServer(() -> server.hits("/book.mjpet.example/api/30/bookself/3").size() == 1
                && server.hits("/book.mjpet.example/api/30/buoy/1/2").size() == 1);
        // The 500 ms lets the answers come back while they are still held for the main looper.
        Thread.sleep(500);
        screen.pause().stop().destroy();
        idle();
        // Answers delivered after destroy must not store anything, so the history stays empty.
        assertTrue(BookUtils.queryRecoAllData(RuntimeEnvironment.getApplication()).isEmpty());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FifthFragment shelf = new FifthFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        RecyclerView grid = shelf.getView().findViewById(R.id.fifthRecyclerView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, BookUtils.queryRecoAllData(activity).size());
    }

    @Test
    public void shelfWithoutTheServerShowsTheStoredBooksAndSaysSo() {
        // Gson builds a bean with only id and name set, stored as a shelf book before the screen
        // starts.
        BookUtils.insertBookSelf(RuntimeEnvironment.getApplication(),
                new com.google.gson.Gson().fromJson("{\"id\":3,\"name\":\"剑起江南\"}", RecoBooksBean.DataBean.class));
        server.stop();
        server = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FifthFragment shelf = new FifthFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        RecyclerView grid = shelf.getView().findViewById(R.id.fifthRecyclerView);
        waitFor(() -> grid.getAdapter() != null);
        // the stored book and the title, no picks
        assertEquals(2, grid.getAdapter().getItemCount());
        // The spinner must be stopped once the request has failed, not left turning.
        assertFalse(((SwipeRefreshLayout) shelf.getView().findViewById(R.id.fifthSwipeLayout)).isRefreshing());
        assertEquals(activity.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens book 1's detail, reads it, moves to the next chapter, and checks the listener events
     * and the stored history chapter.
     */
    @Test
    public void detailOpensTheReaderOnChapterOneAndNextChapterShowsChapterTwo() {
        List<String> heard = new ArrayList<>();
        // The RequireHandle is built only for its effect; the test relies on the listener it
        // receives being called, which heard records.
        new RequireHandle(new ReaderListener() {
            @Override
            public void onReader(CollBookBean bean) {
                heard.add("open " + bean.getName());
            }

            @Override
            public void onChangePage(CollBookBean bean) {
                heard.add("page " + bean.getName());
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("bookId", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtras(bundle);
        Activity detail = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.book_info_name);
        waitFor(() -> "山河长歌".contentEquals(name.getText()));
        // Book 1's detail lists 3 chapters.
        assertEquals(3, ((ListView) detail.findViewById(R.id.book_info_chapters)).getAdapter().getCount());

        click(detail.findViewById(R.id.book_info_read));
        // The reader is built from the intent the read button started, so it gets exactly the
        // extras the detail sent.
        Intent read = Shadows.shadowOf(detail).getNextStartedActivity();
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        PageView page = reader.findViewById(R.id.read_pv_page);
        // getPageLines stays empty until the chapter text has arrived and been laid out.
        waitFor(() -> !page.getPageLines().isEmpty());
        assertTrue(page.getPageLines().get(0).contains("青云山的清晨"));
        assertEquals("open 山河长歌", heard.get(0));
        // The size is saved so the next step can check that exactly one event is added.
        int heardBefore = heard.size();

        click(reader.findViewById(R.id.read_tv_next_chapter));
        waitFor(() -> page.getPageLines().get(0).contains("照着信上的话"));
        assertEquals(heardBefore + 1, heard.size());
        assertEquals("page 山河长歌", heard.get(heardBefore));

        RecoBooksBean.DataBean history = byId(BookUtils.queryRecoAllData(reader), 1);
        // Moving from the first chapter to the second stores chapter 1, so the stored value counts
        // chapters from 0.
        assertEquals(1, history.getChapter());
        assertEquals("山河长歌", history.getName());
    }

    /**
     * Opens the reader with no server until the no-network view shows, then starts a server and
     * retries; the text appears and the view hides.
     */
    @Test
    public void readerShowsTheNoNetworkViewAndRetries() throws Exception {
        server.stop();
        server = null;
        RecoBooksBean.DataBean book = new com.google.gson.Gson().fromJson("{\"id\":3,\"name\":\"剑起江南\"}", RecoBooksBean.DataBean.class);
        // The bean itself goes in as the extra under EXTRA_BOOK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra(ReadActivity.EXTRA_BOOK, book);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        View noNet = reader.findViewById(R.id.no_net_layout);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);

        server = StubServer.start();
        click(reader.findViewById(R.id.retry));
        PageView page = reader.findViewById(R.id.read_pv_page);
        waitFor(() -> !page.getPageLines().isEmpty());
        assertEquals(View.GONE, noNet.getVisibility());
        assertTrue(page.getPageLines().get(0).contains("临安城"));

        click(reader.findViewById(R.id.read_tv_pre_chapter));
        // On the first chapter the previous-chapter button only shows this toast.
        assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Book 6 is not stored before the add click; after it the server's favourites hold 6 and the
     * book is stored.
     */
    @Test
    public void detailAddsTheBookToTheShelfAndTheServersFavourites() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtra("bookId", "6");
        Activity detail = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.book_info_name);
        waitFor(() -> "机甲时代".contentEquals(name.getText()));
        assertNull(byId(BookUtils.queryRecoAllData(detail), 6));
        click(detail.findViewById(R.id.book_info_add));
        // The toast is the sign the add has finished, so the checks below run after it.
        waitFor(() -> "已加入书架".equals(ShadowToast.getTextOfLatestToast()));
        // The int cast makes both arguments ints, so assertEquals compares numbers.
        assertEquals(6, (int) server.favorites().get(0));
        assertNotNull(byId(BookUtils.queryRecoAllData(detail), 6));
    }

    @Test
    public void pageViewTurnsPagesThenChapters() {
        PageView page = new PageView(RuntimeEnvironment.getApplication(), null);
        // The layout gives the view a 200 by 300 size to split the text into pages.
        page.layout(0, 0, 200, 300);
        List<String> events = new ArrayList<>();
        page.setPageListener(new PageView.PageListener() {
            @Override
            public void onPageChange(int p, int count) {
                events.add(p + "/" + count);
            }

            @Override
            public void onNextChapter() {
                events.add("next");
            }

            @Override
            public void onPrevChapter() {
                events.add("prev");
            }
        });
        StringBuilder text = new StringBuilder();
        // 40 lines are too many for so small a view, so the chapter takes more than one page.
        for (int i = 0; i < 40; i++) {
            text.append("这是第").append(i).append("段文字，用来排成好几页。\n");
        }
        page.setContent("第一章", text.toString(), false);
        // The first event is "0/count", page 0 of count; the number after "0/" is parsed as the
        // page count.
        assertEquals("0/", events.get(0).substring(0, 2));
        int count = Integer.parseInt(events.get(0).substring(2));
        assertTrue(count > 1);
        // On page 0 prevPage turns no page and reports the previous chapter instead.
        page.prevPage();
        assertEquals("prev", events.get(events.size() - 1));
        // count minus 1 steps from page 0 reach the last page; with count 4, three steps end on
        // event "3/4".
        for (int i = 1; i < count; i++) {
            page.nextPage();
        }
        assertEquals((count - 1) + "/" + count, events.get(events.size() - 1));
        page.nextPage();
        assertEquals("next", events.get(events.size() - 1));
        // With true the new chapter opens on its last page; the text is the same, so that is again
        // page count minus 1.
        page.setContent("第二章", text.toString(), true);
        assertEquals((count - 1) + "/" + count, events.get(events.size() - 1));
    }

    /**
     * Typing one character and pressing go lists a single book, and touching its row opens detail
     * for book 8.
     */
    @Test
    public void searchFindsABookByNameAndOpensIt() {
        Activity activity = Robolectric.buildActivity(SearchBookActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.search_input)).setText("棋");
        click(activity.findViewById(R.id.search_go));
        RecyclerView list = activity.findViewById(R.id.search_list);
        waitFor(() -> find(list, "少年棋王") != null);
        assertEquals(1, list.getAdapter().getItemCount());
        touch(list, list.getChildAt(0));
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("bookId"));
    }

    /**
     * Returns the first book with the id, or null when there is none, which assertNull relies on.
     */
    private static RecoBooksBean.DataBean byId(List<RecoBooksBean.DataBean> books, int id) {
        for (RecoBooksBean.DataBean b : books) {
            if (b.getId() == id) return b;
        }
        return null;
    }

    /**
     * Counts only rows whose item is a book bean, so title or footer rows never change the count.
     */
    private static int books(BookItemAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AllBookBean.AllBookDataBean.AllBookListBean) n++;
        }
        return n;
    }

    /** The list of the page the pager shows. */
    private static RecyclerView visibleList(Activity activity) {
        FragmentActivity fa = (FragmentActivity) activity;
        for (Fragment f : fa.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.book_list_recyclerview);
            }
        }
        throw new AssertionError("no visible page");
    }

    /**
     * Tries performClick on the view and then each parent until one handles it, so the text inside
     * a clickable row works too; idle then runs what the click posted.
     */
    private static void click(View v) {
        assertNotNull(v);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.performClick()) break;
        }
        idle();
    }

    /** A finger's tap on the row's centre. */
    private static void touch(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point count as a tap, not a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Depth first, it returns the first visible TextView whose text matches exactly; a view that
     * is not visible hides its whole subtree.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A finger drawn up the list and lifted without a fling. */
    private static void dragUp(RecyclerView list) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, x, y - 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 5000, android.view.MotionEvent.ACTION_MOVE, x, y - 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 5000, android.view.MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /** Waits for the server without moving the main looper. */
    private static void waitForServer(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s and fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * For up to 10 s each round advances the main looper 20 ms, running due and delayed tasks,
     * then checks, then sleeps 20 ms so background threads can work.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
