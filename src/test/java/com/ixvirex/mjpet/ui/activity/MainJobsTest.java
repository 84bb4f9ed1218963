/*
 * Builds SplashActivity, MainActivity and the news module's article page under Robolectric,
 * seeding the shared preferences first because the activities read them as they start. Each test
 * then drives the main looper or clock, reads results back from preferences, fragment visibility
 * by tag, toasts, dialogs or the queue of started intents. findText and tabNames walk the view
 * tree, and started drains the started-activity queue, so each call returns only intents not yet
 * read.
 */
package com.ixvirex.mjpet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.WithServer;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.oblevel.sdk.news.data.bean.BaseBean;
import com.oblevel.sdk.news.data.bean.NewsBean;
import com.oblevel.sdk.news.data.bean.TabBean;
import com.oblevel.sdk.news.ui.WebViewActivity;
import com.oblevel.sdk.news.utils.SdkAppInstance;

import org.junit.After;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's start and its tabs: the splash, the bottom tabs, back, push extras, the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends WithServer {

    /**
     * Shared-preferences singleton; values written here before an activity is built are what that
     * activity reads on create.
     */
    private final SharedPreUtils prefs = SharedPreUtils.getInstance();

    /**
     * Depth-first pre-order search returning the first TextView whose whole text equals the given
     * string, or null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each tab is a ViewGroup whose second child is its label; any other tab layout would throw
     * ClassCastException here.
     */
    private static List<String> tabNames(MainActivity a) {
        LinearLayout bar = a.findViewById(R.id.bottom_ll);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** MainActivity hands news clicks to itself; the module's state outlives the test. */
    @After
    public void forgetNewsClicks() {
        SdkAppInstance.clickActionProvider = null;
    }

    /** The activities a started with this action, or with a component when action is null. */
    private static List<Intent> started(MainActivity a, String action) {
        List<Intent> found = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // a second call sees only later starts.
        for (Intent i; (i = Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
            // A null action keeps only explicit intents that name a component; otherwise only
            // intents with that exact action are kept.
            if (action == null ? i.getComponent() != null : action.equals(i.getAction())) found.add(i);
        }
        return found;
    }

    @Test
    public void splashStoresTheServersConfigAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip button appearing alone is not enough: the poll also waits for the server's
        // config to be written, including an interstitial cap of 2.
        await(() -> findText(splash.getWindow().getDecorView(), "跳过") != null
                && !prefs.getString("KEY_SIGNAL_INTERACTION_AD").isEmpty()
                && prefs.getInt("home_interstitial_ad_show_max", 0) == 2);
        assertEquals("wifi,news,video,novel,smallvideo,game,ttnovel", prefs.getString("KEY_BOTTOM_TAB"));
        assertTrue(prefs.getString("KEY_INTERACTION_AD").contains("\"rate\":100"));
        assertTrue(prefs.getString("KEY_OPTIMISE_INTERACTION_AD").startsWith("[{"));
        assertTrue(prefs.getString("KEY_SIGNAL_INTERACTION_AD").contains("rssi_level"));
        // Nothing may be started before the skip button is pressed.
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());

        findText(splash.getWindow().getDecorView(), "跳过").performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Advancing the clock a second lets the splash's delayed finish run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // Seven tabs match the seven entries in the stored tab list.
        assertEquals(7, tabNames(main).size());
    }

    @Test
    public void mainShowsExactlyTheStoredTabsAndSwitches() throws Exception {
        // Empty and unknown entries are dropped while order is kept: five entries become WiFi,
        // novel and game.
        prefs.putString("KEY_BOTTOM_TAB", "wifi,,novel,unknown,game");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("WiFi", "书城", "游戏"), tabNames(a));
        LinearLayout bar = a.findViewById(R.id.bottom_ll);
        assertTrue(bar.getChildAt(0).isSelected());

        // Index 2 is the game tab, the third surviving entry.
        bar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bar.getChildAt(0).isSelected());
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_GAME").isHidden());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_WIFI").isHidden());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NOVEL").isHidden());
    }

    @Test
    public void mainStartsOnTheWifiPageWhenTheTabsLeaveOutWifiAndNews() {
        prefs.putString("KEY_BOTTOM_TAB", "novel,game");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("书城", "游戏"), tabNames(a));
        // With no WiFi or news tab, the WiFi fragment is still added and shown first.
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_WIFI").isHidden());
        // what the Wi-Fi page does after its first scan while online
        a.toFragment("news");
        ShadowLooper.idleMainLooper();
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_WIFI").isHidden());
    }

    @Test
    public void backTwiceLeavesButNotAfterTwoSeconds() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2.1 s passes the two-second window, so the next press counts as a first press again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());

        // A press within the window finishes the activity and starts the home screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        List<Intent> home = started(a, Intent.ACTION_MAIN);
        assertEquals(1, home.size());
        assertTrue(home.get(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aBookIdExtraOpensTheBookDetail() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("bookId", "3").putExtra("url", "http://www.example.com/");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // Only one explicit start: the book id wins and the url is not opened as a separate page.
        List<Intent> opened = started(a, null);
        assertEquals(1, opened.size());
        assertEquals(BookInfoActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals("3", opened.get(0).getStringExtra("bookId"));
    }

    @Test
    public void aNewsClickOpensTheModulesArticlePageWithItsShare() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsBean bean = new NewsBean("n1", "地铁新线开通", null, "本地新闻", NewsBean.NewsSource.BAIDU,
                BaseBean.DisplayType.SMALL, TabBean.ChannelType.NEWS, "推荐", Collections.emptyList(), 0L, 0L,
                "http://news.example/detail/n1", Collections.emptyList(), null, "http://news.example/detail/n1", false, false);
        // MainActivity installed this provider while being created; the click must start the
        // module's article page.
        SdkAppInstance.clickActionProvider.onItemClick(bean, "news", null);
        List<Intent> opened = started(a, null);
        assertEquals(1, opened.size());
        assertEquals(WebViewActivity.class.getName(), opened.get(0).getComponent().getClassName());

        AppCompatActivity page = Robolectric.buildActivity(WebViewActivity.class, opened.get(0)).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The shown fragment receives the clicked item as a parcelable argument, so its id
        // survives the trip.
        assertEquals("n1", ((NewsBean) shown.getArguments().getParcelable("bean")).getId());
        page.findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).isShown());
    }

    @Test
    public void aDeniedPermissionIsRemembered() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every result granted: no deny time is stored.
        a.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, prefs.getLong("KEY_PERMISSION_DENY_TIME", 0));
        // A single denied result is enough to store a deny time.
        a.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(prefs.getLong("KEY_PERMISSION_DENY_TIME", 0) > 0);
    }

    @Test
    public void theInterstitialCountsOncePerStartUpToTheDaysCap() {
        // Today's shown count is stored under the date itself as its key.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        prefs.putInt("home_interstitial_ad_show_max", 2);
        prefs.putInt(today, 1);
        // With a cap of 2 and one showing already today, the first start raises the count to 2 and
        // the second leaves it at 2.
        for (int i = 0; i < 2; i++) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // 1.1 s lets the interstitial's delayed check run before the count is read.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            assertEquals(2, prefs.getInt(today, 0));
            // Destroying each start so the next loop builds a fresh MainActivity.
            c.pause().stop().destroy();
        }
    }
}
