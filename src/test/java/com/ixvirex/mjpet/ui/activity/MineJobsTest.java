/*
 * Robolectric tests click through the "mine" screens and check which page each click starts, what
 * a screen shows, and what it keeps. A click is checked with opened, which takes the next started
 * intent off the queue, so each click must be followed by one read before the next click, or an
 * older intent gets compared. The update check, feedback submit and share cancel depend on the
 * local server that WithServer provides, reached through RemoteRepository. To check that state is
 * kept, a second instance of the same screen is built from the same intent.
 */
package com.ixvirex.mjpet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.WithServer;
import com.ixvirex.mjpet.model.bean.WifiListRequestBean;
import com.ixvirex.mjpet.model.remote.RemoteRepository;
import com.ixvirex.mjpet.wifi.bean.WifiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends WithServer {

    /**
     * Takes the next intent started from the activity off Robolectric's queue and returns its
     * target class name, or null when the click started nothing.
     */
    private static String opened(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachMineRowOpensItsPage() {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // rows and pages are parallel arrays: a click on rows[i] must start pages[i], so both
        // arrays must keep the same order and length.
        int[] rows = {R.id.login_layout, R.id.user_feedback_layout, R.id.hotspot_manage,
                R.id.intelligent_recommend_layout, R.id.service_layout, R.id.privacy_layout,
                R.id.about_us_layout, R.id.setting_layout};
        Class<?>[] pages = {LoginActivity.class, FeedbackActivity.class, HotspotManageActivity.class,
                IntelligentRecommendActivity.class, TermsActivity.class, PrivacyPolicyActivity.class,
                AboutUsActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), opened(mine));
        }
        // The fragment is hosted in a plain FragmentActivity, and commitNow attaches it
        // synchronously so its views can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // Only indices 4 to 6 run here, the service, privacy and about rows, because these are the
        // rows the fragment is checked for.
        for (int i = 4; i < 7; i++) {
            host.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), opened(host));
        }
        // The apply button on the hotspot management page must lead to the share-cancel page.
        Activity manage = Robolectric.buildActivity(HotspotManageActivity.class).setup().get();
        manage.findViewById(R.id.apply).performClick();
        assertEquals(HotspotCannelShareActivity.class.getName(), opened(manage));
    }

    @Test
    public void theUpdateCheckOffersTheServersVersionAndOpensItsAddress() throws Exception {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.check_update_layout).performClick();
        // The dialog may appear only after the click has returned, so the test waits until
        // Robolectric has recorded one before it reads the dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the version 1.1.0 that the server reports, and the message must
        // contain the server's release note text.
        assertEquals("发现新版本 1.1.0", Shadows.shadowOf(dialog).getTitle().toString());
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("新增游戏排行与下载"));
        // Idling the main looper lets any work posted by the button click run before the started
        // intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Only the end of the address is checked, because the part before the path depends on the
        // server the test runs against.
        assertTrue(open.getDataString().endsWith("/update.mjpet.example/game/apk/mjpet-1.1.0.apk"));
    }

    @Test
    public void aPersonalisedSettingIsKeptPerKind() {
        Activity menu = Robolectric.buildActivity(IntelligentRecommendActivity.class).setup().get();
        menu.findViewById(R.id.personalized_setting_ad).performClick();
        // The intent that opened the ad detail is kept so that a second detail screen can be built
        // for the same kind.
        Intent ad = Shadows.shadowOf(menu).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(IntelligentRecommendDetailActivity.class, ad).setup().get();
        assertEquals("个性化广告推荐", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        Switch toggle = detail.findViewById(R.id.intelligent_recommend_switch);
        // A kind starts switched on, and this click turns it off.
        assertTrue(toggle.isChecked());
        toggle.performClick();

        // A fresh screen built from the same intent must show the switch off, so the setting
        // outlived the first instance.
        Activity again = Robolectric.buildActivity(IntelligentRecommendDetailActivity.class, ad).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.intelligent_recommend_switch)).isChecked());
        // The news kind is still on, so switching off ads left the other kinds unchanged.
        menu.findViewById(R.id.personalized_setting_news).performClick();
        Intent news = Shadows.shadowOf(menu).getNextStartedActivity();
        Activity newsDetail = Robolectric.buildActivity(IntelligentRecommendDetailActivity.class, news).setup().get();
        assertTrue(((Switch) newsDetail.findViewById(R.id.intelligent_recommend_switch)).isChecked());
    }

    @Test
    public void feedbackChecksContentThenContactAsQqOrPhone() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);
        EditText contact = feedback.findViewById(R.id.et_contact);
        View submit = feedback.findViewById(R.id.submit);
        // Each case is content, contact and expected toast. The content is checked before the
        // contact, and both 01234, with its leading zero, and a 12-digit number are rejected as
        // contacts.
        String[][] cases = {
                {"", "12345", "反馈内容不能为空"},
                {"连不上网", "", "联系方式不能为空"},
                {"连不上网", "01234", "联系方式填写错误"},
                {"连不上网", "123456789012", "联系方式填写错误"},
        };
        for (String[] c : cases) {
            content.setText(c[0]);
            contact.setText(c[1]);
            submit.performClick();
            // The contact text is the assertion message, so a failing case names itself.
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // A 5-digit number and an 11-digit mobile number are both accepted. The content keeps the
        // text of the last case.
        for (String valid : new String[]{"12345", "13800138000"}) {
            // The toast record is cleared so the second submit cannot pass on the first one's
            // success toast.
            ShadowToast.reset();
            contact.setText(valid);
            submit.performClick();
            // The progress view shows right after the click. Idling two seconds of looper time
            // runs the delayed work, after which it hides and the success toast appears.
            assertEquals(View.VISIBLE, feedback.findViewById(R.id.progress).getVisibility());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(View.GONE, feedback.findViewById(R.id.progress).getVisibility());
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aCancelledShareIsNoLongerOfferedAsFreeConnect() throws Exception {
        // The radio stand-in is connected to Home-WiFi; its password was shared before.
        String home = "{\"ssid\":\"Home-WiFi\",\"bssid\":\"a4:50:46:00:00:01\"";
        // The password for Home-WiFi, the network the radio reports as connected, is shared on the
        // server first.
        RemoteRepository.getInstance().shareHotspot(RequestBody.create(MediaType.parse("application/json"),
                home + ",\"password\":\"secret\"}")).blockingGet();
        WifiBean asked = new WifiBean();
        asked.ssid = "Home-WiFi";
        asked.bssid = "a4:50:46:00:00:01";
        WifiListRequestBean request = new WifiListRequestBean();
        request.setList(Collections.singletonList(asked));
        // Before the page acts, a lookup for that ssid and bssid must return exactly one shared
        // entry.
        assertEquals(1, RemoteRepository.getInstance().getHotspotList(request).blockingGet().getData().getList().size());

        Activity page = Robolectric.buildActivity(HotspotCannelShareActivity.class).setup().get();
        assertEquals("当前Wi-Fi：Home-WiFi", ((TextView) page.findViewById(R.id.tv_ssid)).getText().toString());
        // Cancelling is asynchronous. The test waits until a toast has been shown, then the same
        // lookup must return nothing.
        page.findViewById(R.id.cancel_share).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, RemoteRepository.getInstance().getHotspotList(request).blockingGet().getData().getList().size());
    }

    @Test
    public void theWebPageShowsItsAddress() {
        Intent url = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://wx.app.example/html/wz_wifi_share.html");
        Activity web = Robolectric.buildActivity(WebActivity.class, url).setup().get();
        // The WebView is added as the first child of the container, not declared in the layout.
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.web_view_container)).getChildAt(0);
        assertEquals(System.getProperty("mjpet.server") + "/wx.app.example/html/wz_wifi_share.html",
                Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
