/*
 * Drives the app's WeChat login, the logout after it, and a WeChat share from the news module's
 * dialog, checking tokens and requests against the inherited server. Each flow clicks a view, then
 * pops the intent the app started and builds WXEntryActivity from it with weChat(), so that
 * activity runs as if the system had launched it. Results that arrive later are waited for with
 * await. The share config left in the SDK singleton is cleared after every test.
 */
package com.ixvirex.mjpet.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.WithServer;
import com.ixvirex.mjpet.ui.activity.LoginActivity;
import com.ixvirex.mjpet.ui.activity.SettingActivity;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.oblevel.sdk.news.OblevelNewsSdk;
import com.oblevel.sdk.news.data.bean.SimpleNewsBean;
import com.oblevel.sdk.news.ui.share.ShareDialog;
import com.oblevel.sdk.news.ui.share.ShareUtils;
import com.oblevel.sdk.news.utils.SdkAppInstance;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;


@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends WithServer {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // SdkAppInstance is a process-wide object, so a share config set by one test would
        // otherwise still be there for the next.
        SdkAppInstance.INSTANCE.setShareConfig(null);
    }

    /** The activity the app started last, built from its intent as the system would. */
    private ActivityController<WXEntryActivity> weChat() {
        // Takes the oldest recorded started intent off the queue; if nothing was started it is
        // null and the next line throws.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void aWeChatLoginKeepsTheServersTokenAndLogoutClearsIt() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.image_wechat).performClick();
        ActivityController<WXEntryActivity> entry = weChat();
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // hand back the intent it found.
        Intent[] back = new Intent[1];
        await(() -> (back[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), back[0].getComponent().getClassName());
        assertTrue(entry.get().isFinishing());

        // Hands the returned intent to the LoginActivity already open, as the system does for a
        // running activity, instead of building a new one.
        login.newIntent(back[0]);
        await(() -> !SharedPreUtils.getInstance().getString("KEY_TOKEN").isEmpty());
        String token = SharedPreUtils.getInstance().getString("KEY_TOKEN");
        // The first request to the third-party login endpoint carries the openid the app sent, and
        // the server maps the token it issued back to that openid.
        String openid = new JSONObject(server.hits("/api.mjpet.example/third/login").get(0).body).getString("openid");
        assertTrue(openid.startsWith("union-"));
        assertEquals(openid, server.user(token));
        assertTrue(login.get().isFinishing());

        // A fresh settings screen reads the stored login at setup, so its logout row is expected
        // to show now that a token is kept.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = settings.findViewById(R.id.logout_layout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        await(() -> SharedPreUtils.getInstance().getString("KEY_TOKEN").isEmpty());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logout.getVisibility());
        // The server no longer knows the token, so the logout reached it, and the cached user info
        // was reset to an empty string.
        assertNull(server.user(token));
        assertEquals("", SharedPreUtils.getInstance().getString("KEY_USER_INFO"));
    }

    @Test
    public void aWeChatUserInfoErrorEndsInAFailureToast() throws Exception {
        HttpServer weChatApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        weChatApi.createContext("/", ex -> {
            // Any path ending in /access_token gets a token and openid, and every other path gets
            // an error body with status 200, so only the step after the token exchange fails.
            byte[] out = (ex.getRequestURI().getPath().endsWith("/access_token")
                    ? "{\"access_token\":\"at-1\",\"openid\":\"openid-1\"}"
                    : "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        weChatApi.start();
        System.setProperty("mjpet.server", "http://127.0.0.1:" + weChatApi.getAddress().getPort());
        try {
            Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.image_wechat).performClick();
            weChat();
            await(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stops at once with no grace period, whether or not the wait succeeded.
            weChatApi.stop(0);
        }
    }

    @Test
    public void aWeChatShareFromTheNewsShareDialogEndsInItsResultToast() {
        OblevelNewsSdk.setShareAppId("demo-qq", "demo-wx");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.INSTANCE.initWX(page);
        ShareDialog dialog = new ShareDialog(page);
        dialog.show(new SimpleNewsBean("n1", "地铁新线开通", "新线全长二十公里", "本地新闻",
                "http://news.example/detail/n1", "http://news.example/detail/n1", null, false));
        dialog.findViewById(com.oblevel.sdk.news.R.id.share_wx).performClick();
        // Runs the work the click posted to the main thread, so the start intent is recorded
        // before weChat() pops it.
        ShadowLooper.idleMainLooper();

        ActivityController<WXEntryActivity> entry = weChat();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());
    }
}
