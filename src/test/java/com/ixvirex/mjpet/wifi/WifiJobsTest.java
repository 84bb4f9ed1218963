/*
 * Robolectric tests drive the Wi-Fi module and its screens against the radio shadow: scanning and
 * list rows, a connection timeout, the speed test, the signal gauge, rule-driven popups and the
 * weak-signal monitor. Popup rules are stored in shared preferences as JSON arrays. rule writes
 * the opening fields of one rule, and each caller closes the object, sometimes after adding more
 * fields. Delayed work runs only when the main looper is idled, so each waiting step idles for a
 * given number of milliseconds. Started activities are read through nextStarted, which also
 * removes them from the queue.
 */
package com.ixvirex.mjpet.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.stub.StubServer;
import com.ixvirex.mjpet.ui.activity.SignalDetectorActivity;
import com.ixvirex.mjpet.ui.activity.SpeedTestActivity;
import com.ixvirex.mjpet.ui.activity.WifiCommonPopupDialogActivity;
import com.ixvirex.mjpet.ui.activity.WifiOptimizeActivity;
import com.ixvirex.mjpet.ui.activity.WifiPopupDialogActivity;
import com.ixvirex.mjpet.utils.DateUtils;
import com.ixvirex.mjpet.utils.SharedPreUtils;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.interfaces.impl.WiFiListenerImpl;
import com.ixvirex.mjpet.wifi.radio.RadioWifiManager;
import com.ixvirex.mjpet.wifi.service.WifiSignalMonitorService;
import com.ixvirex.mjpet.wifi.signaldetector.SignalProgressBar;
import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectFailType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectType;
import com.ixvirex.mjpet.wifi.type.WiFiGetListType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {

    /**
     * The application whose system services the radio shadow answers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs main-looper tasks that are due within the given milliseconds, advancing the clock.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes the next activity intent started anywhere in the application off the queue, or returns
     * null.
     */
    private Intent nextStarted() {
        return org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** One popup rule as the server sends it, today or another day, at the given rate. */
    private static String rule(boolean today, int rate) {
        // The date is today or two days ahead (2 * 86400000 ms), in yyyy-MM-dd format in the
        // default time zone. The time window covers the whole day.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + (today ? 0 : 2 * 86400000L)));
        // The string is left without its closing brace. For example, "[" + rule(true, 100) + "}]"
        // is one rule with interaction_ad 1, rate 100, and today as both start and end day.
        return "{\"interaction_ad\":1,\"rate\":" + rate + ",\"start_day\":\"" + day + "\",\"end_day\":\"" + day
                + "\",\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"";
    }

    @Test
    public void scanListsTheRadioNetworksAsRows() {
        List<WiFiScanInfo> scanned = new ArrayList<>();
        // The listener, registered under the key "test", collects only results of type TYPE_SCAN.
        WiFiModule.getInstance().addWiFiListener("test", new WiFiListenerImpl() {
            @Override
            public void onDataChange(WiFiGetListType type, List<WiFiScanInfo> list) {
                if (type == WiFiGetListType.TYPE_SCAN) scanned.addAll(list);
            }
        });
        WiFiModule.getInstance().startScan();
        // startScan posts its broadcast, so idling with zero delay delivers it before the
        // assertions run.
        idle(0);

        assertEquals(5, scanned.size());
        // Sorting uses WiFiScanInfo's natural order, in which the connected Home-WiFi comes first
        // and Neighbor, at level 1, comes last.
        Collections.sort(scanned);
        WiFiScanInfo home = scanned.get(0);
        assertEquals("Home-WiFi", home.scanResult.SSID);
        assertEquals(WiFiConnectType.CONNECTED.type, home.connectType);
        assertEquals(4, home.level);
        assertEquals("Neighbor", scanned.get(4).scanResult.SSID);
        assertEquals(1, scanned.get(4).level);

        // Rows are built with a null convertView, so each call inflates a fresh row.
        ListDataAdapter adapter = new ListDataAdapter(app, scanned);
        FrameLayout parent = new FrameLayout(app);
        View homeRow = adapter.getView(0, null, parent);
        assertEquals("Home-WiFi", ((TextView) homeRow.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, homeRow.findViewById(R.id.connected_layout).getVisibility());
        assertEquals(View.GONE, homeRow.findViewById(R.id.name_desc).getVisibility());
        for (int i = 0; i < scanned.size(); i++) {
            WiFiScanInfo info = scanned.get(i);
            View row = adapter.getView(i, null, parent);
            // Saved and not connected: the "saved" line; open network: no lock.
            assertEquals(info.scanResult.SSID.equals("Library") ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.name_desc).getVisibility());
            // Only Cafe-Free is open, so it is the only row without a lock.
            assertEquals(info.scanResult.SSID.equals("Cafe-Free"), info.getCipherType() == WiFiCipherType.WIFI_CIPHER_NO_PASS);
        }
    }

    @Test
    public void aSavedNetworkOutOfRangeTimesOut() {
        List<String> events = new ArrayList<>();
        WiFiModule.getInstance().addWiFiListener("test", new WiFiListenerImpl() {
            @Override
            public void onWiFiConnected(String SSID, boolean isDirect) {
                events.add("connected " + SSID);
            }

            @Override
            public void onWiFiConnectFail(String SSID, WiFiConnectFailType failType) {
                events.add(failType + " " + SSID);
            }
        });
        // A configuration that no network in range answers times out.
        WiFiModule.getInstance().connectWiFi("Far-Away", WiFiCipherType.WIFI_CIPHER_WPA, "whatever1", null);
        // After 11 seconds of looper time, the listener must have seen exactly one event, the
        // timeout, and no connection.
        idle(11000);
        assertEquals("[TIMEOUT_ERROR Far-Away]", events.toString());
    }

    @Test
    public void speedTestEndsWithMaxMinAndDelayThenItsPopup() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        StubServer server = StubServer.start();
        try {
            SharedPreUtils.getInstance().putString("KEY_OPTIMISE_INTERACTION_AD", "[" + rule(true, 100) + "}]");
            // The ssid is passed in quotes, the form the platform reports.
            SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class,
                    new Intent().putExtra("ssid", "\"Home-WiFi\"")).setup().get();
            TextView max = activity.findViewById(R.id.max_text);
            // The test runs real network threads, so it alternates a real 200 ms sleep with 200 ms
            // of looper time, up to 100 rounds, until the max speed shows.
            for (int i = 0; i < 100 && max.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(200);
                idle(200);
            }
            TextView button = activity.findViewById(R.id.tv_network_test_btn);
            assertEquals(activity.getString(R.string.speed_test_complete), button.getText().toString());
            assertTrue(((TextView) activity.findViewById(R.id.delay_text)).getText().toString().matches("\\d+ ms"));
            assertTrue(max.getText().toString().matches("[\\d.]+(KB|MB)/s"));
            assertTrue(((TextView) activity.findViewById(R.id.min_text)).getText().toString().matches("[\\d.]+(KB|MB)/s"));
            // Exactly one download request must have reached the local server under that path.
            assertEquals(1, server.hits("/dldir1.qq.com/").size());

            // The popup opens after a further delay, and the speed test passes type 1.
            idle(800);
            Intent popup = nextStarted();
            assertEquals(WifiCommonPopupDialogActivity.class.getName(), popup.getComponent().getClassName());
            assertEquals(1, popup.getIntExtra("type", 0));

            // The button is back: a tap starts another test.
            button.performClick();
            assertEquals(activity.getString(R.string.speed_test_delay), button.getText().toString());
            activity.finish();
        } finally {
            server.stop();
        }
    }

    @Test
    public void signalGaugeSettlesOnTheRadioLevel() throws Exception {
        // At -60 dBm the gauge settles at 80 and the prompt is not the strong one. The same popup
        // rule opens the common popup with type 2.
        RadioWifiManager.current().setRssi("Home-WiFi", -60);
        SharedPreUtils.getInstance().putString("KEY_OPTIMISE_INTERACTION_AD", "[" + rule(true, 100) + "}]");
        SignalDetectorActivity activity = Robolectric.buildActivity(SignalDetectorActivity.class,
                new Intent().putExtra("ssid", "\"Home-WiFi\"")).setup().get();
        idle(10000);
        SignalProgressBar bar = activity.findViewById(R.id.signalprogressbar);
        assertEquals(80, bar.getSecondaryProgress());
        assertNotEquals(activity.getString(R.string.act_signal_detector_strong),
                ((TextView) activity.findViewById(R.id.tv_move_position_prompt)).getText().toString());
        Intent popup = nextStarted();
        assertEquals(WifiCommonPopupDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(2, popup.getIntExtra("type", 0));

        RadioWifiManager.current().setRssi("Home-WiFi", -48);
        // This screen is built without the ssid extra. -48 dBm lies above the -55 dBm ceiling of
        // calculateSignalLevel, and the prompt must read strong.
        activity = Robolectric.buildActivity(SignalDetectorActivity.class).setup().get();
        idle(10000);
        assertEquals(activity.getString(R.string.act_signal_detector_strong),
                ((TextView) activity.findViewById(R.id.tv_move_position_prompt)).getText().toString());
    }

    @Test
    public void connectivityPopupOpensOnlyInsideItsRule() {
        // The three rules are a future day at full rate, today at rate 0, and today at rate 100.
        // Only the third may open the popup.
        String[] rules = {rule(false, 100), rule(true, 0), rule(true, 100)};
        String[] networks = {"Cafe-Free", "Cafe-Free", "Cafe-Free"};
        for (int i = 0; i < rules.length; i++) {
            SharedPreUtils.getInstance().putString("KEY_INTERACTION_AD", "[" + rules[i] + "}]");
            WiFiModule.getInstance().connectWiFi(networks[i], WiFiCipherType.WIFI_CIPHER_NO_PASS, null);
            idle(0);
            Intent started = nextStarted();
            if (i < 2) {
                // The rule text is the assertion message, so a failing rule names itself.
                assertNull(rules[i], started);
            } else {
                assertEquals(WifiPopupDialogActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void weakSignalMonitorOpensPopupOncePerPeriod() throws Exception {
        SharedPreUtils.getInstance().putString("KEY_SIGNAL_INTERACTION_AD", "[" + rule(true, 100)
                + ",\"wifi_poll_peroid\":1,\"rssi_level\":2,\"ad_display_peroid\":60}]");
        RadioWifiManager.current().setRssi("Home-WiFi", -90);
        // The monitor is created and started once, with flags 0 and start id 1.
        Robolectric.buildService(WifiSignalMonitorService.class).create().startCommand(0, 1);
        // The first poll within a second opens the popup. The next five seconds of looper time
        // must start nothing more, with ad_display_peroid set to 60.
        idle(1000);
        Intent popup = nextStarted();
        assertEquals(WifiCommonPopupDialogActivity.class.getName(), popup.getComponent().getClassName());
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void aStoppedWeakSignalMonitorOpensNoPopup() throws Exception {
        SharedPreUtils.getInstance().putString("KEY_SIGNAL_INTERACTION_AD", "[" + rule(true, 100)
                + ",\"wifi_poll_peroid\":1,\"rssi_level\":2,\"ad_display_peroid\":60}]");
        RadioWifiManager.current().setRssi("Home-WiFi", -90);
        // Destroying the service right after its start must cancel its polling, so two seconds
        // later nothing has started.
        Robolectric.buildService(WifiSignalMonitorService.class).create().startCommand(0, 1).destroy();
        idle(2000);
        assertNull(nextStarted());
    }

    @Test
    public void commonPopupShowsItsTypeTextAndAdThenJumpsToOptimize() {
        WifiCommonPopupDialogActivity activity = Robolectric.buildActivity(WifiCommonPopupDialogActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        idle(1000);
        assertEquals("信号检测完成\n点击增强按钮，再增强下信号吧", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // After a second the popup holds one ad view in its container.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.ad_container)).getChildCount());
        activity.findViewById(R.id.jump).performClick();
        // The jump opens the optimize screen and finishes the popup.
        assertEquals(WifiOptimizeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optimizeScreenEndsDone() {
        WifiOptimizeActivity activity = Robolectric.buildActivity(WifiOptimizeActivity.class).setup().get();
        assertEquals(activity.getString(R.string.wifi_optimize_running),
                ((TextView) activity.findViewById(R.id.optimize_state)).getText().toString());
        // The screen switches from running to done within three seconds of looper time.
        idle(3000);
        assertEquals(activity.getString(R.string.wifi_optimize_done),
                ((TextView) activity.findViewById(R.id.optimize_state)).getText().toString());
    }

    @Test
    public void dateAndTimeWindowsIncludeTheirEnds() {
        // Both end dates of a window count as inside it, and a day on either side does not. For
        // times, the start counts, while one second past the end does not.
        assertTrue(DateUtils.isDateIn("2026-12-17", "2026-12-17", "2026-12-31"));
        assertTrue(DateUtils.isDateIn("2026-12-31", "2026-12-17", "2026-12-31"));
        assertFalse(DateUtils.isDateIn("2027-01-01", "2026-12-17", "2026-12-31"));
        assertFalse(DateUtils.isDateIn("2026-12-16", "2026-12-17", "2026-12-31"));
        assertTrue(DateUtils.isTimeIn("08:00:00", "08:00:00", "09:30:00"));
        assertFalse(DateUtils.isTimeIn("09:30:01", "08:00:00", "09:30:00"));
    }
}
