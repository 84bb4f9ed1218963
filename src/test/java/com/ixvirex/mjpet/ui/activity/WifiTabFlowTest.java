package com.ixvirex.mjpet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.WithServer;
import com.ixvirex.mjpet.utils.PermissionsChecker;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.utils.AESUtil;
import com.oblevel.sdk.news.utils.SdkAppInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The Wi-Fi tab inside the main screen, on the radio stand-in and the local server: the list,
 * a wrong then a right password, the share, and free connect with the shared password.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTabFlowTest extends WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            idle(100);
        }
    }

    private WiFiScanInfo find(WifiTabFragment f, String ssid) {
        for (WiFiScanInfo i : f.mData) if (i.scanResult.SSID.equals(ssid)) return i;
        return null;
    }

    private View row(WifiTabFragment f, String ssid) {
        return f.mAdapter.getView(f.mData.indexOf(find(f, ssid)), null, f.mListView);
    }

    private DialogFragment dialog(MainActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** MainActivity hands news clicks to itself; the module's state outlives the test. */
    @After
    public void forgetNewsClicks() {
        SdkAppInstance.clickActionProvider = null;
    }

    @Test
    public void listConnectWithPasswordShareThenFreeConnect() throws Exception {
        Shadows.shadowOf(app).grantPermissions(PermissionsChecker.PERMISSIONS);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiTabFragment f = (WifiTabFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_WIFI");
        settle(2000);
        assertEquals(5, f.mData.size());
        assertEquals("Home-WiFi", f.mData.get(0).scanResult.SSID);
        // the first scan while online turns to the news tab (the second of wifi,news,novel)
        android.view.ViewGroup tabs = a.findViewById(R.id.bottom_ll);
        assertTrue(tabs.getChildAt(1).isSelected());
        tabs.getChildAt(0).performClick();
        // the list rescans every 15 s while it shows, and each scan asks the server for shared passwords
        int asked = server.hits("/api.mjpet.example/wifi/hotspot/list/get").size();
        settle(16500);
        assertEquals(asked + 1, server.hits("/api.mjpet.example/wifi/hotspot/list/get").size());

        // a row's tap: a locked network asks for its password; a wrong one asks again
        f.mListView.performItemClick(null, f.mData.indexOf(find(f, "Office-5G")) + 1, 0);
        idle(100);
        DialogFragment input = dialog(a, WifiTabFragment.TAG_FRAG_INPUT_PASSWROD);
        ((EditText) input.getView().findViewById(R.id.et_password)).setText("wrongpass");
        input.getView().findViewById(R.id.tv_connect).performClick();
        settle(500);
        input = dialog(a, WifiTabFragment.TAG_FRAG_INPUT_PASSWROD);
        assertEquals("输入密码错误", ((EditText) input.getView().findViewById(R.id.et_password)).getHint().toString());
        ((EditText) input.getView().findViewById(R.id.et_password)).setText("office2026");
        input.getView().findViewById(R.id.tv_connect).performClick();
        settle(3500);
        assertEquals(1, server.hotspots().size());
        assertEquals("office2026", AESUtil.decrypt(server.hotspots().get(0).getString("password")));
        assertEquals(View.VISIBLE, row(f, "Office-5G").findViewById(R.id.connected_layout).getVisibility());

        // forgetting the connected network drops it; after the next scan, its shared password offers free connect
        android.net.wifi.WifiManager radio = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        com.ixvirex.mjpet.wifi.utils.WiFiUtils.removeWiFi(radio, "Office-5G", app);
        com.ixvirex.mjpet.wifi.WiFiModule.getInstance().startScan();
        settle(2000);
        assertNull(com.ixvirex.mjpet.wifi.utils.WiFiUtils.getConfiguration(radio, "Office-5G"));
        assertEquals(View.GONE, row(f, "Office-5G").findViewById(R.id.connected_layout).getVisibility());
        assertEquals("office2026", find(f, "Office-5G").password);
        View freeRow = row(f, "Office-5G");
        assertEquals(View.VISIBLE, freeRow.findViewById(R.id.free_connect_layout).getVisibility());
        assertNotNull(Shadows.shadowOf(app).getLatestPopupWindow());
        freeRow.findViewById(R.id.free_connect_layout).performClick();
        settle(500);
        assertEquals(View.VISIBLE, row(f, "Office-5G").findViewById(R.id.connected_layout).getVisibility());
    }
}
