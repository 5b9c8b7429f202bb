package com.pelridex.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelridex.union.sdk.adapter.GdtAdHelper;
import com.pelridex.union.sdk.adapter.JdAdapter;
import com.pelridex.union.sdk.adapter.TtAdLoader;
import com.pelridex.union.sdk.manager.AdConfigStore;
import com.pelridex.union.sdk.manager.UnionAdManagerImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testsupport.AppScreen;
import testsupport.AppTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(AppTestRunner.class)
public class UnionAdManagerTest {
    /** Slots for every dispatch path; unit id "" makes a network's stand-in fail. */
    private static final String CONFIG = "{\"data\":{\"slots\":["
            + slot("b-fallback", 0, "tt", "", 3, "jd", "jd-b", 2) + "," + slot("b-tt", 0, "tt", "945-b", 2, "jd", "jd-b", 1)
            + "," + slot("b-none", 0, "tt", "", 3, "jd", "", 2, "gdt", "", 1)
            + "," + slot("b-ks", 0, "ks", "1", 1)
            + "," + slot("r-tt", 0, "tt", "945-r", 2, "ks", "900", 1)
            + "," + slot("r-ks", 0, "tt", "", 2, "ks", "900", 1)
            + "," + slot("r-gdt", 0, "gdt", "g-r", 1)
            + "," + slot("r-jd", 0, "jd", "j", 1)
            + "," + slot("i-tt", 0, "tt", "945-i", 1) + "," + slot("i-jd", 0, "jd", "j-i", 1) + "," + slot("i-gdt", 0, "gdt", "g-i", 1)
            + "," + slot("f-tt", 0, "tt", "945-f", 1) + "," + slot("f-gdt", 0, "gdt", "g-f", 1)
            + "," + slot("s-tt", 0, "tt", "945-s", 1) + "," + slot("s-jd", 0, "jd", "j-s", 1) + "," + slot("s-gdt", 0, "gdt", "g-s", 1)
            + "," + slot("refresh", 1, "tt", "945-x", 1)
            + "],\"sources\":[{\"sourceName\":\"tt\",\"unitId\":\"5001\"},{\"sourceName\":\"jd\",\"unitId\":\"j1\"},"
            + "{\"sourceName\":\"ks\",\"unitId\":\"k1\"},{\"sourceName\":\"gdt\",\"unitId\":\"g1\"}]}}";

    private StubServer server;
    private Activity activity;
    private FrameLayout container;

    /**
     * Builds one slot object from triplets of source name, unit id and priority. For example,
     * slot("b-ks", 0, "ks", "1", 1) yields slotId b-ks, refreshFlag 0 and one source ks with unit
     * id 1 and priority 1. The argument count must be a multiple of three, or the loop reads past
     * the array.
     */
    private static String slot(String id, int refresh, Object... sources) {
        StringBuilder json = new StringBuilder("{\"slotId\":\"" + id + "\",\"refreshFlag\":" + refresh + ",\"sources\":[");
        for (int i = 0; i < sources.length; i += 3) {
            json.append(i > 0 ? "," : "").append("{\"sourceName\":\"").append(sources[i]).append("\",\"unitId\":\"")
                    .append(sources[i + 1]).append("\",\"priority\":").append(sources[i + 2]).append("}");
        }
        return json.append("]}").toString();
    }

    /** Every callback of every ad type, in order. */
    static final class Recorder implements UnionBannerAd.UnionBannerAdListener, UnionBannerAd.UnionBannerAdInteractionListener,
            UnionRewardVideoAd.UnionRewardAdListener, UnionRewardVideoAd.UnionRewardAdInteractionListener,
            UnionInterstitialAd.UnionInterstitialAdListener, UnionInterstitialAd.UnionInterstitialAdInteractionListener,
            UnionFeedAd.UnionFeedAdListener, UnionFeedAd.UnionFeedAdInteractionListener,
            UnionSplashAd.UnionSplashAdListener, UnionSplashAd.UnionSplashAdInteractionListener {
        /**
         * Holds callback names in arrival order. Errors carry their code, so a whole sequence can
         * be compared in one assertion.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the last ad passed to any onLoad; for a feed load, only the first ad of the list
         * is kept. Tests cast it to the type they loaded.
         */
        Object ad;

        public void onError(int code, String message) { events.add("error " + code); }
        public void onLoad(UnionBannerAd ad) { this.ad = ad; events.add("load"); }
        public void onLoad(UnionRewardVideoAd ad) { this.ad = ad; events.add("load"); }
        public void onLoad(UnionInterstitialAd ad) { this.ad = ad; events.add("load"); }
        public void onLoad(List<UnionFeedAd> ads) { this.ad = ads.get(0); events.add("load"); }
        public void onLoad(UnionSplashAd ad) { this.ad = ad; events.add("load"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismiss() { events.add("dismiss"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoSkipped() { events.add("skip"); }
        public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward " + verify); }
        public void onAdClick(View view) { events.add("click"); }
        public void onAdShow(View view) { events.add("show"); }
        public void onAdSkip() { events.add("skip"); }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        AppScreen.networksStarted(false);
        // Nulls AdConfigStore's static preferences field, which an earlier manager may have set,
        // before this test's manager is made.
        AdConfigStore.preferences = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Registers app id app-1 with the SDK; the config report's app_id is expected to carry it.
        UnionAdSdk.init(activity, "app-1", false, false);
    }

    /** The networks stay started for the App's own manager in the tests that follow. */
    @After
    public void tearDown() throws Exception {
        AppScreen.networksStarted(true);
    }

    /** A manager made as UnionAdSdk makes its own, on its first access. */
    private static UnionAdManagerImpl newManager() throws Exception {
        // The constructor is private, so reflection makes a fresh manager that runs its own fetch
        // instead of reusing the SDK's shared one.
        Constructor<UnionAdManagerImpl> constructor = UnionAdManagerImpl.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** A new manager; returns once its fetch has set its config and started the networks. */
    private UnionAdManagerImpl manager(String config) throws Exception {
        // A null config leaves the server's default ad_config answer in place.
        if (config != null) server.answer("ad_config", config);
        UnionAdManagerImpl manager = newManager();
        // the App's own manager may report and save its config after the test began, so this one's is awaited too
        String served = config == null ? "5000001" : "5001";
        TestServer.await(() -> served.equals(manager.getUnitId("tt")));
        // Four init reports, one per source named in the config, must arrive before any load
        // starts.
        TestServer.awaitReports("init", 4);
        return manager;
    }

    private static UnionAdSlot slot(String id) {
        return new UnionAdSlot.Builder().setSlotId(id).setExpressViewSize(600, 100).setOrientation(1).build();
    }

    private View adView() {
        // A rendered ad sits in a wrapper that is the container's first child, with the ad view at
        // index 0 and its close view at index 1.
        return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private View closeView() {
        return ((ViewGroup) container.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void initFetchesConfigSavesItAndStartsTheNetworks() throws Exception {
        UnionAdManagerImpl manager = manager(null);
        JSONObject config = TestServer.awaitReports("config", 1).get(0);
        assertEquals(1, config.getInt("status"));
        // All three public flags were cleared in setUp, so the fetch itself must have set them.
        assertTrue(TtAdLoader.initialized && JdAdapter.sdkInitialized && GdtAdHelper.sdkInitialized);
        // All four networks, ks included, must report a successful init.
        assertEquals(4, TestServer.reports("init").stream().filter(r -> r.optInt("status") == 1).count());
        // The saved config must contain the default answer's banner slot id.
        assertTrue(AdConfigStore.getString("pelridex_ad_config", "").contains("100000014001"));
        assertEquals("5000001", manager.getUnitId("tt"));
        assertEquals("app-1", config.getString("app_id"));
    }

    @Test
    public void savedConfigStartsNetworksAtOnceAndAFailedFetchIsReported() throws Exception {
        activity.getSharedPreferences("pelridex_union_ad", 0).edit().putString("pelridex_ad_config",
                "{\"data\":{\"sources\":[{\"sourceName\":\"tt\",\"unitId\":\"5009\"}]}}").commit();
        // A null answer makes the stub serve no config. The failed fetch must be reported with
        // status 0 and a message starting with 404, and the saved unit id stays in use.
        server.answer("ad_config", null);
        UnionAdManagerImpl manager = newManager();
        assertTrue(TtAdLoader.initialized);
        assertFalse(JdAdapter.sdkInitialized);
        JSONObject config = TestServer.awaitReports("config", 1).get(0);
        assertEquals(0, config.getInt("status"));
        assertTrue(config.getString("msg").startsWith("404"));
        assertEquals("5009", manager.getUnitId("tt"));
    }

    @Test
    public void bannerTakesTheTopSourceRendersAndPassesItsEvents() throws Exception {
        UnionAdManagerImpl manager = manager(null);
        Recorder recorder = new Recorder();
        UnionAdSlot slot = slot("100000014001");
        // The banner load completes without idling the looper, and the chosen tt unit id is
        // written back into the slot.
        manager.loadBannerAd(activity, slot, recorder);
        assertEquals("945000001", slot.getUnitId());
        UnionBannerAd banner = (UnionBannerAd) recorder.ad;
        banner.setInteractionListener(recorder);
        banner.render(activity, container);
        adView().performClick();
        // Clicking the close view must end in dismiss and remove the wrapper from the container.
        closeView().performClick();
        assertEquals(Arrays.asList("load", "show", "click", "dismiss"), recorder.events);
        assertEquals(0, container.getChildCount());
        for (String event : new String[]{"request", "source_request", "load", "show", "click", "dismiss"}) {
            // optString falls back to tt, so a report without a source field also passes; only a
            // report naming another source fails.
            assertEquals(event, "tt", TestServer.awaitReports(event, 1).get(0).optString("source", "tt"));
        }
    }

    @Test
    public void failedSourcesFallBackInOrderAndErrorsReachTheListener() throws Exception {
        UnionAdManagerImpl manager = manager(CONFIG);
        Recorder fallback = new Recorder();
        UnionAdSlot slot = slot("b-fallback");
        // In b-fallback, tt has priority 3 with an empty unit id and jd has priority 2. The higher
        // number is tried first, so tt fails and then jd-b loads.
        manager.loadBannerAd(activity, slot, fallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load"), fallback.events);
        assertEquals("jd-b", slot.getUnitId());
        assertEquals("jd-b", JdAdapter.currentAd.unitId);

        // In b-none every source fails, b-ks offers only ks for a banner, and unknown is not in
        // the config. Each case must end in exactly one error with the listed code and no load.
        String[][] cases = {{"b-none", "error 70005"}, {"b-ks", "error 70002"}, {"unknown", "error 70004"}};
        for (String[] c : cases) {
            Recorder recorder = new Recorder();
            manager.loadBannerAd(activity, slot(c[0]), recorder);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0], Arrays.asList(c[1]), recorder.events);
        }
        Recorder none = new Recorder();
        // A null slot is rejected with 70001 at once, before any looper work.
        manager.loadBannerAd(activity, null, none);
        assertEquals(Arrays.asList("error 70001"), none.events);
        JSONObject ttError = TestServer.awaitReports("error", 1).get(0);
        assertEquals("tt", ttError.getString("source"));
        // The failed tt attempt is reported with its empty unit id.
        assertEquals("", ttError.getString("unit_id"));
    }

    @Test
    public void noFillAndFailedRendersReachTheNextSourceOrTheListenerAndEachJdAdReportsItsOwnEvents() throws Exception {
        UnionAdManagerImpl manager = manager(CONFIG);
        // TT fills no ad of no height; JD can't render on a screen that is going away
        Activity leaving = Robolectric.buildActivity(Activity.class).setup().get();
        leaving.finish();
        // Each case expects a single error and no load; for s-jd the code is 70007 rather than
        // 70005.
        String[][] cases = {{"b-tt", "error 70005"}, {"i-tt", "error 70005"}, {"i-jd", "error 70005"}, {"s-jd", "error 70007"}};
        for (String[] c : cases) {
            Recorder recorder = new Recorder();
            UnionAdSlot noHeight = new UnionAdSlot.Builder().setSlotId(c[0]).setExpressViewSize(600, 0).build();
            if (c[0].startsWith("b")) manager.loadBannerAd(leaving, noHeight, recorder);
            if (c[0].startsWith("i")) manager.loadInterstitialAd(leaving, noHeight, recorder);
            if (c[0].startsWith("s")) manager.loadSplashAd(leaving, noHeight, recorder, 3000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0], Arrays.asList(c[1]), recorder.events);
        }

        Recorder banner = new Recorder();
        manager.loadBannerAd(activity, slot("b-fallback"), banner);
        shadowOf(Looper.getMainLooper()).idle();
        ((UnionBannerAd) banner.ad).render(activity, container);
        // A second JD ad is loaded after the banner is rendered. A click report built from the
        // latest JD ad would carry j-i, so jd-b shows that the banner reports with its own unit
        // id.
        manager.loadInterstitialAd(activity, slot("i-jd"), new Recorder());
        adView().performClick();
        assertEquals("jd-b", TestServer.awaitReports("click", 1).get(0).getString("unit_id"));
    }

    @Test
    public void rewardVideoPlaysThroughFromEachNetwork() throws Exception {
        UnionAdManagerImpl manager = manager(CONFIG);
        // r-ks lists tt at priority 2 with an empty unit id, so it plays only after tt fails and
        // the load falls to ks.
        for (String id : new String[]{"r-tt", "r-ks", "r-gdt"}) {
            Recorder recorder = new Recorder();
            manager.loadRewardVideoAd(slot(id), recorder);
            shadowOf(Looper.getMainLooper()).idle();
            UnionRewardVideoAd ad = (UnionRewardVideoAd) recorder.ad;
            ad.setInteractionListener(recorder);
            ad.showRewardVideoAd(activity);
            assertEquals(id, Arrays.asList("load", "show", "complete", "reward true", "close"), recorder.events);
        }
        // A slot outside the config must fail with 70004, and a jd-only reward slot must fail with
        // 70005.
        String[][] cases = {{"unknown", "error 70004"}, {"r-jd", "error 70005"}};
        for (String[] c : cases) {
            Recorder recorder = new Recorder();
            manager.loadRewardVideoAd(slot(c[0]), recorder);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0], Arrays.asList(c[1]), recorder.events);
        }
        // Three reward reports are awaited, one for each video played through.
        assertEquals(3, TestServer.awaitReports("reward", 3).size());
    }

    @Test
    public void interstitialFeedAndSplashLoadAndShow() throws Exception {
        UnionAdManagerImpl manager = manager(CONFIG);
        for (String id : new String[]{"i-tt", "i-jd", "i-gdt"}) {
            Recorder recorder = new Recorder();
            manager.loadInterstitialAd(activity, slot(id), recorder);
            // Interstitial, feed and splash loads call onLoad before returning, so recorder.ad is
            // read without idling the looper.
            UnionInterstitialAd ad = (UnionInterstitialAd) recorder.ad;
            ad.setInteractionListener(recorder);
            ad.show(activity);
            assertEquals(id, Arrays.asList("load", "show"), recorder.events);
        }
        for (String id : new String[]{"f-tt", "f-gdt"}) {
            Recorder recorder = new Recorder();
            manager.loadFeedAd(slot(id), recorder);
            UnionFeedAd ad = (UnionFeedAd) recorder.ad;
            ad.setInteractionListener(recorder);
            // The container is emptied first so that adView finds this feed ad rather than the
            // previous one.
            container.removeAllViews();
            ad.render(container);
            adView().performClick();
            assertEquals(id, Arrays.asList("load", "show", "click"), recorder.events);
        }
        for (String id : new String[]{"s-tt", "s-jd", "s-gdt"}) {
            Recorder recorder = new Recorder();
            manager.loadSplashAd(activity, slot(id), recorder, 3000);
            UnionSplashAd ad = (UnionSplashAd) recorder.ad;
            ad.setInteractionListener(recorder);
            // Rendering a splash ad must report show and nothing more yet.
            ad.render(container);
            assertEquals(id, Arrays.asList("load", "show"), recorder.events);
        }
    }

    @Test
    public void slotWithRefreshFlagRefetchesTheConfig() throws Exception {
        UnionAdManagerImpl manager = manager(CONFIG);
        manager.loadBannerAd(activity, slot("b-fallback"), new Recorder());
        // b-fallback has refreshFlag 0 and must not refetch. The refresh slot has 1, so a second
        // ad_config request must follow, carrying that slot id as a form field.
        manager.loadBannerAd(activity, slot("refresh"), new Recorder());
        TestServer.await(() -> server.requests().stream().filter(r -> r.path.equals("ad_config")).count() == 2);
        StubServer.Request refetch = server.requests().stream().filter(r -> r.path.equals("ad_config")).skip(1).findFirst().get();
        assertEquals("refresh", refetch.form.get("slot_id"));
    }

    @Test
    public void installOfAClickedAdsPackageIsReportedOnce() throws Exception {
        UnionAdManagerImpl manager = manager(null);
        Recorder recorder = new Recorder();
        manager.loadBannerAd(activity, slot("100000014001"), recorder);
        ((UnionBannerAd) recorder.ad).render(activity, container);
        adView().performClick();
        // The added package name ends in the clicked ad's unit id 945000001. The same broadcast
        // sent twice, plus an unrelated package, must still yield exactly one installed report.
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:ad.app.945000001"));
        activity.sendBroadcast(installed);
        activity.sendBroadcast(installed);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));
        JSONObject report = TestServer.awaitReports("installed", 1).get(0);
        assertEquals("945000001", report.getString("unit_id"));
        // Gives a duplicate report time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, TestServer.reports("installed").size());
        assertNotNull(report.getString("slot_id"));
    }
}
