/*
 * Robolectric tests of the ad module against a local stub server. Each test starts with a fresh
 * StubServer, an SDK initialised with a fixed OAID provider and debug on, and a started Activity.
 * Listener callbacks add their names to events, so assertions can check which callbacks ran and in
 * what order. await polls a condition while running the main looper, so that work finishing
 * elsewhere and posted back can arrive. The reports the SDK sends are read back through
 * server.hits for a path, either as query maps or as bodies.
 */
package com.fenvezo.polyunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.polyunion.bean.AdSlotConfig;
import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.listener.RewardVideoAdListener;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.DeviceInfo;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.polyunion.view.InitSDKConfig;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.ixvirex.mjpet.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {

    private StubServer server;
    private Activity activity;
    /**
     * Shared by every listener in a test. JUnit builds a new test instance for each test method,
     * so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The first test expects DeviceInfo to report this provider's value as both the OAID and
        // the device id.
        AdView.initSDK(RuntimeEnvironment.getApplication(), new InitSDKConfig.Builder()
                .AppId("demo-app").setOaidProvider(() -> "oaid-1").debug(true).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 400 polls 25 ms apart, about 10 s of real time. Each poll also runs due
        // main-looper tasks so that callbacks posted there arrive.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never became true; a condition that is true at the first
        // call returns at once.
        assertTrue(done.call());
    }

    private static AdRequestConfig config(String slotId) {
        // Each request asks for two ads at 360 by 100 dp.
        return new AdRequestConfig.Builder().slotId(slotId).requestCount(2).widthDp(360).heightDp(100).build();
    }

    private AdViewListener listener() {
        return listener(() -> { });
    }

    /**
     * onReady runs after "ready" is recorded, which lets a test act inside the ready callback, as
     * the interstitial test does with showAd.
     */
    private AdViewListener listener(Runnable onReady) {
        return new AdViewListener() {
            public void onAdReady() { events.add("ready"); onReady.run(); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick(String info) { events.add("click"); }
            public void onAdDismissed(String info) { events.add("dismissed"); }
            public void onAdFailed(String reason) { events.add("failed:" + reason); }
            public void onAdSwitch() { events.add("switch"); }
        };
    }

    @Test
    public void initKeepsTheHostsOaidAndDebugFlag() {
        assertEquals("oaid-1", DeviceInfo.getOaid());
        assertEquals("oaid-1", DeviceInfo.getDeviceId());
        assertTrue(DeviceInfo.isDebug());
    }

    @Test
    public void slotConfigComesFromTheServer() throws Exception {
        // One-slot arrays let the anonymous callback hand its result to the assertions.
        AdSlotConfig[] conf = new AdSlotConfig[1];
        String[] error = new String[1];
        DspInfoBack back = new DspInfoBack() {
            public void onDspInfosBack(AdSlotConfig c, long elapsedMs, int dspCode) { conf[0] = c; }
            public void onError(String msg, String searchId, int criteriaId, int dspCode, long elapsedMs) { error[0] = msg; }
        };
        Context context = RuntimeEnvironment.getApplication();
        AdUtils.requestDspInfo(context, "demo-app", "native-demo", "com.host", back, false);
        // The results are read straight after the call with no await, so the callback is expected
        // to have run by the time requestDspInfo returns.
        assertEquals(1, conf[0].getLoadType());
        assertEquals("赌博,贷款", conf[0].getBlackWords());
        assertEquals(2, conf[0].getChannels().size());
        assertEquals(AdSource.TOUTIAO, conf[0].getChannels().get(0).getSource());
        assertEquals(2000, conf[0].getChannels().get(0).getWifiTimeout());
        assertEquals(4000, conf[0].getChannels().get(0).getNotWifiTimeout());
        // Expects word-list version 2 to be saved under word_ver in the named shared preferences.
        assertEquals(2L, context.getSharedPreferences("fenvezo.sdk.defconfig", 0).getLong("word_ver", 0));
        // The host package passed in goes into the request body as media.os_realPkg.
        assertEquals("com.host", new JSONObject(server.hits("/adx.polyunion.example/dsp/info").get(0).body).getJSONObject("media").getString("os_realPkg"));

        // An unknown slot goes to onError, and an empty host package is passed here.
        AdUtils.requestDspInfo(context, "demo-app", "no-such-slot", "", back, false);
        assertTrue(error[0], error[0].startsWith("无可用dsp广告位"));
    }

    @Test
    public void slotConfigKeepsEachSlotOnceAndDropsInvalidChannels() throws Exception {
        JSONArray slots = new JSONArray()
                .put(new JSONObject().put("slotId", "a").put("appId", "x").put("channel", 3))
                .put(new JSONObject().put("slotId", "a").put("appId", "x").put("channel", 2))
                .put(new JSONObject().put("slotId", "b").put("appId", "x").put("channel", 99))
                .put(new JSONObject().put("slotId", "c").put("appId", "").put("channel", 2))
                .put(new JSONObject().put("slotId", "d").put("appId", "").put("channel", 6))
                .put(new JSONObject().put("slotId", "e").put("appId", "x").put("channel", 2).put("isApi", 1));
        // Six slot entries go in and the assertions expect three channels. Only the second channel
        // takes the 1500 ms wifi timeout from the timeout object, with 0 off wifi, while the first
        // reports -1.
        AdSlotConfig conf = new AdSlotConfig("k", "g", "s", 7, 0, 1, "p", slots, new JSONObject().put("6", new JSONObject().put("wifi", 1500)), "");
        assertEquals(3, conf.getChannels().size());
        assertEquals(AdSource.TOUTIAO, conf.getChannels().get(0).getSource());
        assertEquals(AdSource.HUAWEI, conf.getChannels().get(1).getSource());
        assertEquals(1500, conf.getChannels().get(1).getWifiTimeout());
        assertEquals(0, conf.getChannels().get(1).getNotWifiTimeout());
        assertEquals(-1, conf.getChannels().get(0).getWifiTimeout());
        assertEquals(AdSource.FENVEZO, conf.getChannels().get(2).getSource());
        // An empty slot array gives null channels, not an empty list.
        assertNull(new AdSlotConfig("k", "g", "s", 7, 0, 1, "p", new JSONArray(), null, "").getChannels());
    }

    @Test
    public void filterWordsMatchAnyTextAgainstTheCommaList() {
        // As these cases read, the last argument is the comma-separated word list and any
        // arguments before it are texts. A shared word matches, while an empty list, no text at
        // all or a null text each give false.
        assertTrue(AdUtils.containsAnyOf("buy now", "a,now"));
        assertFalse(AdUtils.containsAnyOf("buy now", "desc", ""));
        assertFalse(AdUtils.containsAnyOf("now"));
        assertFalse(AdUtils.containsAnyOf(null, "x,"));
    }

    private RewardVideoAdListener rewardListener() {
        return new RewardVideoAdListener() {
            public void onAdReady() { events.add("ready"); }
            public void onVideoCached() { events.add("cached"); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick(String info) { events.add("click"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onAdReward() { events.add("reward"); }
            public void onAdClose() { events.add("close"); }
            public void onAdFailed(String reason) { events.add("failed"); }
        };
    }

    /**
     * Tags each event with the ad's name so that a test can tell which ad's listener got it.
     */
    private static NativeAdsResponse.NativeActionListener actions(String name, List<String> host) {
        return new NativeAdsResponse.NativeActionListener() {
            public void onExpressRenderSuccess(View view, float width, float height) { }
            public void onAdShow() { host.add(name + " show"); }
            public void onAdClick(String info) { host.add(name + " click"); }
            public void onExpressRenderFail(String reason) { }
            public void onAdClose(String reason) { host.add(name + " close"); }
            public void onExpressRenderTimeout() { }
            public void onDownloadConfirmDialogDismissed() { }
            public void onError(String reason) { }
        };
    }

    private ArrayList<NativeAdsResponse> loadNative(String slotId) throws Exception {
        return loadNative(activity, slotId);
    }

    /**
     * The context is the one the NativeAd is built with; one test passes the application here to
     * run without an Activity.
     */
    private ArrayList<NativeAdsResponse> loadNative(Context context, String slotId) throws Exception {
        ArrayList<NativeAdsResponse> ads = new ArrayList<>();
        new NativeAd(context, config(slotId)).setListener(new NativeAdsListener() {
            public void onAdReady(ArrayList<NativeAdsResponse> list) {
                ads.addAll(list);
                events.add("ready");
            }

            public void onAdFailed(String reason) {
                events.add("failed:" + reason);
            }
        });
        // Returns on the first listener event, whether ready or failed; ads is filled only on
        // ready.
        await(() -> !events.isEmpty());
        return ads;
    }

    @Test
    public void nativeAdsFallToTheNextChannelInTurn() throws Exception {
        // The first channel of the stub's native-seq slot fails, so the load is expected to finish
        // on the TT channel.
        ArrayList<NativeAdsResponse> ads = loadNative("native-seq");
        assertEquals("ready", events.get(0));
        assertEquals(AdSource.TOUTIAO, ads.get(0).getAdSource());
        assertEquals("TT ad tt-feed-2", ads.get(0).getTitle());
        // The failed channel's request report carries the network's message, and the request id
        // as its reason.
        await(() -> server.hits("/adx.polyunion.example/track").stream().anyMatch(h -> "ADREQ".equals(h.query.get("type")) && "0".equals(h.query.get("slotid"))));
        // Uses the same filter as the wait above, now that the hit is known to have reached the
        // stub.
        StubServer.Hit failed = server.hits("/adx.polyunion.example/track").stream()
                .filter(h -> "ADREQ".equals(h.query.get("type")) && "0".equals(h.query.get("slotid"))).findFirst().get();
        assertEquals("empty slot id", failed.query.get("sdkerror"));
        assertEquals("onError: 40001empty slot id", failed.query.get("reason"));
    }

    @Test
    public void filteredHuaweiNativeAdsFailTheLoad() throws Exception {
        loadNative("native-hw-filter");
        // The event is passed as the message so that a failure shows what came first.
        assertTrue(events.get(0), events.get(0).startsWith("failed:"));
    }

    @Test
    public void parallelNativeAdsMergeInChannelOrderAndReport() throws Exception {
        ArrayList<NativeAdsResponse> ads = loadNative("native-demo");
        assertEquals(AdSource.TOUTIAO, ads.get(0).getAdSource());
        // The first ad is a TT express ad and the last one is from GDT.
        assertTrue(ads.get(0).isExpressAd());
        NativeAdsResponse gdt = ads.get(ads.size() - 1);
        assertEquals(AdSource.GDT, gdt.getAdSource());
        assertEquals("GDT ad gdt-native-1", gdt.getTitle());

        List<String> host = new ArrayList<>();
        gdt.setNativeActionListener(new NativeAdsResponse.NativeActionListener() {
            public void onExpressRenderSuccess(View view, float width, float height) { }
            public void onAdShow() { host.add("show"); }
            public void onAdClick(String info) { host.add("click"); }
            public void onExpressRenderFail(String reason) { }
            public void onAdClose(String reason) { }
            public void onExpressRenderTimeout() { }
            public void onDownloadConfirmDialogDismissed() { }
            public void onError(String reason) { }
        });
        ViewGroup row = new android.widget.FrameLayout(activity);
        // Registering the row and then clicking it are expected to reach the host listener as a
        // show followed by a click.
        gdt.registerNativeClickableView(row);
        row.performClick();
        assertEquals("[show, click]", host.toString());
        // The show and click reports go out on their own threads, in either order.
        await(() -> server.hits("/adx.polyunion.example/track").stream().filter(h -> "CLICK".equals(h.query.get("type"))
                || "VIEW".equals(h.query.get("type"))).map(h -> h.query.get("type")).distinct().count() == 2);
        // The wait above ends once both VIEW and CLICK appear among the track hits; distinct
        // counts each type once, however many hits there are.
        StubServer.Hit view = server.hits("/adx.polyunion.example/track").stream().filter(h -> "VIEW".equals(h.query.get("type"))).findFirst().get();
        // The VIEW report names the ad's own slot id and the app key from setUp.
        assertEquals("gdt-native-1", view.query.get("slotid"));
        assertEquals("demo-app", view.query.get("appkey"));
        // The separate event endpoint is expected to receive a body naming AD_SHOW.
        await(() -> server.hits("/adx.polyunion.example/event").stream().anyMatch(h -> h.body.contains("\"AD_SHOW\"")));
    }

    @Test
    public void parallelNativeAdsWaitForTheChannelsAfterOneThatFailsAtOnce() throws Exception {
        // Without an Activity the JD channel fails as it is dispatched; the TT channel still loads.
        ArrayList<NativeAdsResponse> ads = loadNative(RuntimeEnvironment.getApplication(), "native-jd-first");
        // Exactly one event: the JD failure is not reported as a failure of the whole load.
        assertEquals("[ready]", events.toString());
        assertEquals(AdSource.TOUTIAO, ads.get(0).getAdSource());
    }

    @Test
    public void parallelNativeAdsKeepEachChannelsOwnAds() throws Exception {
        // The video channel's ads are stored after the TT channel has loaded.
        ArrayList<NativeAdsResponse> ads = loadNative("native-video-first");
        // Expects the FENVEZO video ad first and the TT ad last.
        assertEquals(AdSource.FENVEZO, ads.get(0).getAdSource());
        assertEquals(AdSource.TOUTIAO, ads.get(ads.size() - 1).getAdSource());
    }

    @Test
    public void aJdTemplateAdsEventsGoToThatAd() throws Exception {
        ArrayList<NativeAdsResponse> ads = loadNative("native-jd-second");
        NativeAdsResponse jd = ads.get(ads.size() - 1);
        assertEquals(AdSource.JD, jd.getAdSource());
        List<String> host = new ArrayList<>();
        ads.get(0).setNativeActionListener(actions("tt", host));
        jd.setNativeActionListener(actions("jd", host));
        // Only the JD ad's listener should hear this click, even though the TT ad also has a
        // listener.
        jd.getExpressAdView().performClick();
        assertEquals("[jd click]", host.toString());
    }

    @Test
    public void filteredNativeAdsAreSkippedAndTheLoadFails() throws Exception {
        loadNative("native-filter");
        assertTrue(events.get(0), events.get(0).startsWith("failed:"));
        // The skipped ads are expected in a track report whose reason is 200013.
        await(() -> server.hits("/adx.polyunion.example/track").stream().anyMatch(h -> "200013".equals(h.query.get("reason"))));
    }

    @Test
    public void bannerFallsThroughUnsupportedChannelToTheNext() throws Exception {
        AdView banner = new AdView(activity, AdView.AD_TYPE_BANNER, config("banner-demo"), listener());
        // Attaches the banner to the window so it is laid out before the show is awaited.
        activity.setContentView(banner);
        await(() -> events.contains("show"));
        // The shown ad is the banner's first child.
        View ad = banner.getChildAt(0);
        ad.performClick();
        assertTrue(events.contains("click"));
        // A request report for the TT slot shows that the load went on past the unsupported
        // channel.
        await(() -> server.hits("/adx.polyunion.example/track").stream().anyMatch(h -> "tt-banner-1".equals(h.query.get("slotid")) && "ADREQ".equals(h.query.get("type"))));
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        AdView[] view = new AdView[1];
        view[0] = new AdView(activity, AdView.AD_TYPE_INTERSTITIAL, config("interstitial-demo"), listener());
        await(() -> events.contains("ready"));
        view[0].showAd();
        await(() -> events.contains("dismissed"));
        // The exact list also shows that no failure or click arrived in between.
        assertEquals("[ready, show, dismissed]", events.toString());
    }

    @Test
    public void interstitialsAreReadyInTheirReadyCallback() throws Exception {
        // Kuaishou and TT full-screen video: the host shows the ad as soon as it is ready.
        for (String slot : new String[]{"interstitial-ks", "interstitial-tt-video"}) {
            // events is shared across the loop, so it is cleared before each slot.
            events.clear();
            // A one-slot array lets the ready lambda reach the view, which a local assigned after
            // the lambda is built could not, since Java lambdas capture only effectively final
            // locals.
            AdView[] view = new AdView[1];
            view[0] = new AdView(activity, AdView.AD_TYPE_INTERSTITIAL, config(slot), listener(() -> view[0].showAd()));
            await(() -> events.contains("show"));
        }
    }

    @Test
    public void aKuaishouRewardedVideoShowsNothingWithoutAnActivity() throws Exception {
        // Built with the application context instead of an Activity.
        AdView view = new AdView(RuntimeEnvironment.getApplication(), config("reward-ks"), rewardListener());
        await(() -> events.contains("ready"));
        view.showAd();
        // Runs anything that showAd posted before checking that no show was reported.
        ShadowLooper.idleMainLooper();
        assertFalse(events.contains("show"));
    }

    @Test
    public void rewardedVideoFallsToTheNextChannelAndRewards() throws Exception {
        AdView[] view = new AdView[1];
        // Waits for cached rather than ready, then shows the ad and waits until it closes.
        view[0] = new AdView(activity, config("reward-demo"), rewardListener());
        await(() -> events.contains("cached"));
        view[0].showAd();
        await(() -> events.contains("close"));
        // Passing events as the message shows the full list if the reward is missing.
        assertTrue(events.toString(), events.contains("reward"));
        assertFalse(events.contains("failed"));
    }

    @Test
    public void splashShowsInItsContainer() throws Exception {
        AdView splash = new AdView(activity, AdView.AD_TYPE_SPLASH, config("splash-demo"), listener());
        activity.setContentView(splash);
        await(() -> events.contains("show"));
        // The splash's first child is its container, which is expected to hold the ad view once
        // the ad is shown.
        assertTrue(((ViewGroup) splash.getChildAt(0)).getChildCount() > 0);
    }

    @Test
    public void aSplashSdkDialogBeforeTheAdShowsStartsNoCountdown() throws Exception {
        // Off screen the union ad is ready but not shown, so it has no skip button yet.
        AdView splash = new AdView(activity, AdView.AD_TYPE_SPLASH, config("splash-fenvezo"), listener());
        await(() -> events.contains("ready"));
        // The union SDK's view is the first child inside the splash container.
        View union = ((ViewGroup) splash.getChildAt(0)).getChildAt(0);
        // Reflection reaches the view's private listener field so the test can call the SDK's
        // dialog callbacks directly.
        Field field = union.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        com.fenvezo.union.AdViewListener sdk = (com.fenvezo.union.AdViewListener) field.get(union);
        sdk.onDialogShow();
        sdk.onDialogDismissed();
        // Two seconds on the main looper's clock would let a countdown tick; since the events are
        // still only ready, no countdown started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("[ready]", events.toString());
    }

    @Test
    public void aSlotWithoutChannelsFails() throws Exception {
        new AdView(activity, AdView.AD_TYPE_BANNER, config("no-such-slot"), listener());
        await(() -> !events.isEmpty());
        // The slot config request fails, and the listener receives that error with the failed
        // prefix.
        assertTrue(events.get(0).startsWith("failed:无可用dsp广告位"));
    }
}
