/*
 * Exercises the games ranking tab and the shared DownloadManager on Robolectric, with ranking data
 * and apk bytes served by the stub server. Most tests open the tab through openRanking, then wait
 * with the inherited await helper for the asynchronous list or download state, and drive downloads
 * through row buttons or direct manager calls. DownloadManager and its thread pool are singletons
 * whose state outlives a test, so tests that queue, pause or observe downloads cancel or
 * unregister them before they end.
 */
package com.ixvirex.mjpet.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.WithServer;
import com.ixvirex.mjpet.game.manager.DownloadManager;
import com.ixvirex.mjpet.game.manager.ThreadPoolFactory;
import com.ixvirex.mjpet.game.model.bean.DownloadInfoBean;
import com.ixvirex.mjpet.game.model.bean.MultiRankItemBean;
import com.ixvirex.mjpet.game.model.bean.RankItemBean;
import com.ixvirex.mjpet.game.view.DownloadProgressButton;
import com.ixvirex.mjpet.stub.StubServer;
import com.ixvirex.mjpet.ui.activity.GameTabFragment;
import com.ixvirex.mjpet.utils.FileUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends WithServer {

    /**
     * FileProvider keeps each authority's roots from the first context that asked, and each test
     * has a files folder of its own: the install here and in other tests needs them forgotten.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read with a null receiver once made
        // accessible; an empty map makes the next FileProvider lookup rebuild its roots from the
        // current test's context.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The games tab, once its list holds the top row and the three other games. */
    private ListView openRanking() throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment below is
        // added to a running host.
        return openRanking(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    /**
     * Takes the host as a parameter so a test can keep the activity's controller and destroy that
     * host afterwards.
     */
    private ListView openRanking(FragmentActivity activity) throws Exception {
        GameTabFragment fragment = new GameTabFragment();
        // commitNow runs the transaction synchronously, which is why getView() already returns the
        // created view on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.lv);
        // Four adapter items means one item holding the top three games plus three single rows;
        // the count is polled because the rows are not there when the commit returns.
        await(() -> list.getAdapter().getCount() == 4);
        // A ListView only creates child views during layout, so without this fixed 1080x1920 pass
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRankingShowsTheTopThreeThenTheRowsInOrder() throws Exception {
        ListView list = openRanking();
        View top = list.getChildAt(0);
        assertEquals("星海远征", text(top, R.id.package_app_first_title));
        assertEquals("萌宠乐园", text(top, R.id.package_app_second_title));
        assertEquals("方块消消乐", text(top, R.id.package_app_third_title));
        assertEquals("下载", text(top, R.id.download_first_status));
        String[] names = {"极速赛车", "三国群英", "钓鱼达人"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i + 1);
            // Ordinary rows continue the ranking after the top three, so row i shows rank i + 4:
            // the first shows 4, the third 6.
            assertEquals(String.valueOf(i + 4), text(row, R.id.sort));
            assertEquals(names[i], text(row, R.id.name));
        }
        // The first ordinary row's size is shown with one decimal and an MB suffix.
        assertEquals("120.0MB", text(list.getChildAt(1), R.id.size));
    }

    @Test
    public void theTabsViewMadeAgainHearsAnInstallOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameTabFragment fragment = new GameTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Detaching and re-attaching destroys and recreates the fragment's view, the path that
        // could register the install listener a second time.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        SharedPreUtils.getInstance().putLong("com.game.example.racing", StubServer.APK_SIZE);
        // Clears earlier log lines so the count below covers only this broadcast.
        ShadowLog.clear();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.example.racing")));
        // Running the main looper delivers the broadcast to the registered receivers.
        ShadowLooper.idleMainLooper();
        long heard = ShadowLog.getLogsForTag("MobclickAgent").stream()
                .filter(l -> l.msg.startsWith("onEvent game_installed_click")).count();
        // A receiver left over from the first view would log the event twice, giving 2.
        assertEquals(1, heard);
    }

    @Test
    public void aDownloadPausesResumesFromWhereItStoppedAndReachesInstall() throws Exception {
        ListView list = openRanking();
        DownloadProgressButton button = list.getChildAt(1).findViewById(R.id.download);
        File apk = new File(FileUtils.getDir("download"), "极速赛车.apk");
        button.performClick();
        // Waits until bytes reach the disk and the button shows a percentage, so the pause below
        // interrupts a transfer already running.
        await(() -> apk.length() > 0 && button.getText().toString().endsWith("%"));
        button.performClick();
        await(() -> "继续".contentEquals(button.getText()));
        // Lets any write still in flight when the label changed land before the paused size is
        // taken.
        Thread.sleep(200);
        long paused = apk.length();
        assertTrue(paused > 0 && paused < StubServer.APK_SIZE);
        // A further 300 ms with an unchanged length shows nothing is written after the pause.
        Thread.sleep(300);
        assertEquals(paused, apk.length());

        button.performClick();
        await(() -> "安装".contentEquals(button.getText()));
        // Byte-for-byte equality with the server's apk: a resume that appended a restarted stream
        // would leave the file longer.
        assertArrayEquals(StubServer.apkBytes("com.game.example.racing.apk"), Files.readAllBytes(apk.toPath()));
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI is decoded because the non-ASCII file name is percent-encoded inside it.
        assertEquals("content://com.ixvirex.mjpet.fileprovider/game_download/极速赛车.apk", Uri.decode(install.getData().toString()));
    }

    @Test
    public void aWaitingDownloadCancelledNeverStarts() throws Exception {
        ListView list = openRanking();
        DownloadProgressButton button = list.getChildAt(2).findViewById(R.id.download);
        // The first click puts the second row's download in its waiting state rather than starting
        // it at once.
        button.performClick();
        assertEquals("等待", button.getText().toString());
        button.performClick();
        // Gives the pool time to run anything that had been queued before the button label is
        // checked.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("下载", button.getText().toString());
        // No file in the download folder shows the cancelled job never opened its output.
        assertFalse(new File(FileUtils.getDir("download"), "三国群英.apk").exists());
    }

    @Test
    public void aPausedDownloadStillWaitingForThePoolNeverStarts() throws Exception {
        ListView list = openRanking();
        // Item 0 is the top-three entry; index 2 of its list is the third game.
        RankItemBean game = ((MultiRankItemBean) list.getAdapter().getItem(0)).getList().get(2);
        // the pool's three threads are busy: the download waits for one
        CountDownLatch busy = new CountDownLatch(1);
        // Three blocking tasks occupy the pool's threads, so the download below can only sit in
        // the queue.
        for (int i = 0; i < 3; i++) {
            ThreadPoolFactory.getDownLoadPool().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        DownloadManager manager = DownloadManager.getInstance();
        DownloadInfoBean download = manager.getDownloadInfo(game);
        manager.doDownload(download);
        // Paused while still queued, before any thread has picked it up.
        manager.pauseDownload(download);
        busy.countDown();
        // After the threads are released, a second is enough for a queued job to have reached the
        // server if it were going to.
        Thread.sleep(1000);
        assertTrue(server.hits("/game.mjpet.example/game/apk/" + download.packageName).isEmpty());
        // Clears the job from the singleton manager so later tests start without it.
        manager.cancelDownload(download);
    }

    @Test
    public void aClosedRankingNoLongerFollowsDownloads() throws Exception {
        ActivityController<FragmentActivity> closed = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Keeps the fourth row's button from the first ranking so its label can be checked after
        // its activity is gone.
        DownloadProgressButton old = openRanking(closed.get()).getChildAt(3).findViewById(R.id.download);
        closed.pause().stop().destroy();
        ListView list = openRanking();
        DownloadProgressButton button = list.getChildAt(3).findViewById(R.id.download);
        button.performClick();
        await(() -> button.getText().toString().endsWith("%"));
        // The old button would have left its initial label if its observer were still registered
        // when the new download progressed.
        assertEquals("下载", old.getText().toString());
        button.performClick();
        await(() -> "继续".contentEquals(button.getText()));
        // Lets the paused job settle before it is cancelled and removed from the shared manager.
        Thread.sleep(500);
        RankItemBean game = ((MultiRankItemBean) list.getAdapter().getItem(3)).getItem();
        DownloadManager.getInstance().cancelDownload(DownloadManager.getInstance().getDownloadInfo(game));
    }

    @Test
    public void anObserverAddedWhileADownloadNotifiesBreaksNoNotice() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Signals once notification has reached it, then blocks for up to two seconds, holding
        // notifyObservers mid-delivery.
        DownloadManager.DownloadStateObserver slow = info -> {
            inside.countDown();
            try {
                release.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        DownloadManager.DownloadStateObserver added = info -> { };
        DownloadInfoBean download = new DownloadInfoBean();
        download.packageName = "com.game.example.fishing";
        Throwable[] failed = new Throwable[1];
        manager.addObserver(slow);
        try {
            Thread notifier = new Thread(() -> {
                try {
                    manager.notifyObservers(download);
                } catch (Throwable t) {
                    failed[0] = t;
                }
            });
            notifier.start();
            // Blocks until the notifier thread is inside the observer loop.
            inside.await();
            Thread adder = new Thread(() -> manager.addObserver(added));
            adder.start();
            // Bounded join: if addObserver blocks behind the notification, the test still proceeds
            // to release it instead of hanging.
            adder.join(300);
            release.countDown();
            notifier.join();
            adder.join();
        } finally {
            // Both observers are removed from the singleton in finally so later tests never
            // receive their callbacks.
            manager.deleteObserver(slow);
            manager.deleteObserver(added);
        }
        // Any throwable from the notifier thread, such as a ConcurrentModificationException from a
        // list changed mid-iteration, fails the test here.
        assertNull(failed[0]);
    }
}
