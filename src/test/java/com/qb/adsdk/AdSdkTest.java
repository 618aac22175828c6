/*
 * Runs AdSdk init and ad loads against a local HttpServer that the serverAddress system property
 * points to. answer records each request to the policy path and serves the JSON held in policy
 * once. init sets that JSON, starts the SDK with the test-app ids, and polls until the SDK holds a
 * policy with the same latestVersion. Each test calls init first. The listener classes turn
 * callbacks into texts such as "splash load o101" in a list, and waitFor pumps the main looper
 * until a test's condition on that list holds.
 */
package com.qb.adsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK against a policy served by a small HTTP server on this machine (serverAddress), with
 * the two ad platforms' stand-ins filling the ads.
 */
@RunWith(RobolectricTestRunner.class)
// Not BtApplication: its launch init (on the SDK's own hosts) would come before this test's.
@Config(application = Application.class)
public class AdSdkTest {

    private HttpServer server;
    /**
     * Read and swapped by server threads and set by the test thread, hence the atomic reference.
     */
    private final AtomicReference<String> policy = new AtomicReference<>();
    /**
     * Guarded by its own monitor, because a server thread adds entries while the test thread reads
     * them.
     */
    private final List<String> policyRequests = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("serverAddress", "http://127.0.0.1:" + server.getAddress().getPort());
        // setup() leaves the activity resumed, and the FrameLayout becomes its content view, where
        // splash and native ads are placed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        System.clearProperty("serverAddress");
        server.stop(0);
    }

    @Test
    public void initLoadsThePolicyFromTheServer() {
        init(policy(true));

        synchronized (policyRequests) {
            // Each entry is method, full URI with query, then the appId header. contains matches
            // appId=test-app in either the query or the appended header part.
            assertTrue(policyRequests.get(0).startsWith("GET /adsdk/api/control/ads?"));
            assertTrue(policyRequests.get(0).contains("appId=test-app"));
        }
        assertTrue(AdSdk.getInstance().isAdEnable());
        // The type comes from the o101 entry that unit() built.
        assertEquals("splash", AdSdk.getInstance().getAdPolicyManager().getUnit("o101").getType());
    }

    @Test
    public void splashNativeAndRewardReachTheirListenersThroughTheStandIns() {
        init(policy(true));
        List<String> events = new ArrayList<>();

        AdSdk.getInstance().loadSplashAd(activity, "o101", container, 3000, new Splash(events));
        // The wait ends on the show event, and the load event must come first in the list.
        waitFor(() -> events.contains("splash show o101"));
        assertEquals("splash load o101", events.get(0));

        List<AdSdk.NativeExpressAd> ads = new ArrayList<>();
        AdSdk.getInstance().loadNativeExpressAd(activity, "l501", 300, 1, new Native(events, ads));
        waitFor(() -> ads.size() == 1);
        // The loaded native ad shows only after render puts it into the container. The show event
        // is matched against that ad's getId().
        ads.get(0).render(container);
        waitFor(() -> events.contains("native show " + ads.get(0).getId()));

        AdSdk.getInstance().loadRewardVideoAd(activity, "rv501", false, new Reward(events));
        // Reward video on rv501 from vendor csj: the wait is for the reward event, then load and
        // show must be recorded too.
        waitFor(() -> events.contains("reward reward rv501"));
        assertTrue(events.contains("reward load rv501"));
        assertTrue(events.contains("reward show rv501"));
    }

    @Test
    public void policyErrorPathsGiveTheirCodes() {
        init(policy(true));
        List<String> events = new ArrayList<>();

        AdSdk.getInstance().loadSplashAd(activity, "nowhere", container, 3000, new Splash(events));
        AdSdk.getInstance().loadSplashAd(activity, "l501", container, 3000, new Splash(events));
        AdSdk.getInstance().loadSplashAd(activity, "o102", container, 3000, new Splash(events));
        // No waitFor comes before this assertion, so all three errors must be reported before each
        // call returns. An unknown placement gives -10011, a native placement used as a splash
        // gives -10012, and the switched-off o102 gives -10014.
        assertEquals("[splash error nowhere -10011, splash error l501 -10012, splash error o102 -10014]",
                events.toString());

        // The second init serves a policy with isEnable false, and init waits for its new version,
        // so even o101 then fails with -9999.
        init(policy(false));
        events.clear();
        AdSdk.getInstance().loadSplashAd(activity, "o101", container, 3000, new Splash(events));
        assertEquals("[splash error o101 -9999]", events.toString());
    }

    @Test
    public void requestIntervalAndDailyImpressionsHoldBackALoad() {
        init(policy(true));
        List<String> events = new ArrayList<>();
        List<AdSdk.NativeExpressAd> ads = new ArrayList<>();

        // l601 allows one request in ten minutes.
        AdSdk.getInstance().loadNativeExpressAd(activity, "l601", 300, 1, new Native(events, ads));
        // The first l601 load yields an ad. The second falls inside the 600000 ms reqInterval, so
        // it gets -99 and adds nothing.
        waitFor(() -> ads.size() == 1);
        AdSdk.getInstance().loadNativeExpressAd(activity, "l601", 300, 1, new Native(events, ads));
        waitFor(() -> events.contains("native error l601 -99"));
        assertEquals(1, ads.size());

        // l602 allows one impression a day: a second load after the first ad was shown gets none.
        ads.clear();
        AdSdk.getInstance().loadNativeExpressAd(activity, "l602", 300, 1, new Native(events, ads));
        waitFor(() -> ads.size() == 1);
        // Only once this show is counted does the second l602 load reach the limit of one
        // impression.
        ads.get(0).render(container);
        waitFor(() -> events.contains("native show " + ads.get(0).getId()));
        AdSdk.getInstance().loadNativeExpressAd(activity, "l602", 300, 1, new Native(events, ads));
        waitFor(() -> events.contains("native error l602 -99"));
        assertEquals(1, ads.size());
    }

    /**
     * Answers the first policy request after init with the policy and later ones (each load asks
     * again) with an error, which keeps the policy the SDK holds; answers every report with
     * success.
     */
    private void answer(HttpExchange exchange) throws IOException {
        String body = "{\"errCode\":0,\"errMsg\":\"\"}";
        if (exchange.getRequestURI().getPath().equals("/adsdk/api/control/ads")) {
            synchronized (policyRequests) {
                // Kept in the format that the first test checks.
                policyRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + " appId=" + exchange.getRequestHeaders().getFirst("appId"));
            }
            // The atomic swap lets only one request take the policy, even if two server threads
            // race.
            String served = policy.getAndSet(null);
            body = served != null ? served : "{\"errCode\":1,\"errMsg\":\"unchanged\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves the policy and inits the SDK, then waits until the SDK holds this very policy.
     */
    private void init(String policyJson) {
        policy.set(policyJson);
        final boolean[] success = new boolean[1];
        // appId test-app is what the first test looks for in the request. ttAppId and gdtAppId
        // equal the unionAppId of csj and ylh in policy().
        AdConfig config = new AdConfig.Builder().appId("test-app").channel("test").appVersion("1.0")
                .ttAppId("tt-app").gdtAppId("gdt-app").appName("test").build();
        AdSdk.getInstance().init(RuntimeEnvironment.getApplication(), config, new AdSdk.InitListener() {
            @Override
            public void onSuccess() {
                success[0] = true;
            }

            @Override
            public void onFailure() {
                fail("init failed");
            }
        });
        // The regex keeps the first group, so for text containing "latestVersion":"123" it yields
        // 123. There is a single latestVersion field, so the greedy .* still finds it.
        String version = policyJson.replaceAll(".*\"latestVersion\":\"([^\"]*)\".*", "$1");
        // onSuccess alone might come before the new policy reaches the policy manager. Comparing
        // latestVersion, which differs on every call, ties the wait to this policy.
        waitFor(() -> success[0]
                && version.equals(AdSdk.getInstance().getAdPolicyManager().getPolicyConfig().getLatestVersion()));
    }

    /**
     * A policy of placements: o101 splash, o102 splash switched off, l501 native, rv501 reward
     * video, l601 native with a 10-minute request interval, l602 native with one impression a day.
     */
    private static String policy(boolean enable) {
        // latestVersion comes from System.nanoTime, so each call produces a version that init can
        // tell apart from the previous one.
        return "{\"errCode\":0,\"errMsg\":\"\",\"data\":{\"appId\":\"test-app\",\"strategyId\":\"s1\","
                + "\"isEnable\":" + enable + ",\"latestVersion\":\"" + System.nanoTime() + "\","
                + "\"vendors\":{\"csj\":{\"unionAppId\":\"tt-app\"},\"ylh\":{\"unionAppId\":\"gdt-app\"}},\"ads\":{"
                + "\"o101\":" + unit("splash", true, "ylh", "") + ","
                + "\"o102\":" + unit("splash", false, "ylh", "") + ","
                + "\"l501\":" + unit("native", true, "ylh", "") + ","
                + "\"rv501\":" + unit("reward_video", true, "csj", "") + ","
                + "\"l601\":" + unit("native", true, "csj", ",\"reqInterval\":\"600000\"") + ","
                + "\"l602\":" + unit("native", true, "csj", ",\"maxImpression\":\"1\"") + "}}}";
    }

    private static String unit(String type, boolean enable, String vendor, String limits) {
        // Builds one vendor at sort 1 with unitId vendor-type. For example, unit("native", true,
        // "csj", ",\"reqInterval\":\"600000\"") gives unitId csj-native plus a reqInterval field.
        // limits must begin with a comma, because it is pasted right after unitId.
        return "{\"type\":\"" + type + "\",\"strategyId\":\"s1\",\"isEnable\":" + enable
                + ",\"adTimeout\":4000,\"unitTimeout\":1600,\"vendors\":[{\"sort\":1,\"vendor\":\"" + vendor
                + "\",\"unitId\":\"" + vendor + "-" + type + "\"" + limits + "}]}";
    }

    /**
     * Runs the main looper (where the SDK and the stand-ins answer) until the condition holds;
     * HTTP replies come from other threads meanwhile.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            // The condition is checked before any pumping, so one that already holds returns at
            // once. The deadline is checked only while it is false.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception and passes this catch
            // untouched. Only exceptions from the condition or an interrupted sleep are wrapped
            // here.
            throw new AssertionError(e);
        }
    }

    /**
     * Records load, show and error with the placement id and error code; clicks and dismissals are
     * ignored.
     */
    private static class Splash implements AdSdk.SplashAdListener {
        private final List<String> events;

        Splash(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdLoad(String id) {
            events.add("splash load " + id);
        }

        @Override
        public void onAdShow(String id) {
            events.add("splash show " + id);
        }

        @Override
        public void onAdClick(String id) {
        }

        @Override
        public void onAdDismiss(String id) {
        }

        @Override
        public void onError(String id, int code, String message) {
            events.add("splash error " + id + " " + code);
        }
    }

    /**
     * onAdLoad keeps the loaded ads so the test can render them, and errors are recorded with
     * their code.
     */
    private static class Native implements AdSdk.NativeExpressAdListener {
        private final List<String> events;
        private final List<AdSdk.NativeExpressAd> ads;

        Native(List<String> events, List<AdSdk.NativeExpressAd> ads) {
            this.events = events;
            this.ads = ads;
        }

        @Override
        public void onAdLoad(List<AdSdk.NativeExpressAd> loaded) {
            ads.addAll(loaded);
        }

        @Override
        public void onAdShow(String id) {
            events.add("native show " + id);
        }

        @Override
        public void onAdClick(String id) {
        }

        @Override
        public void onAdClose(String id) {
        }

        @Override
        public void onError(String id, int code, String message) {
            events.add("native error " + id + " " + code);
        }
    }

    /**
     * Records load, show, reward and error; the reward event is the one the test waits for.
     */
    private static class Reward implements AdSdk.RewardVideoAdListener {
        private final List<String> events;

        Reward(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdLoad(String id) {
            events.add("reward load " + id);
        }

        @Override
        public void onVideoCached(String id) {
        }

        @Override
        public void onAdShow(String id) {
            events.add("reward show " + id);
        }

        @Override
        public void onAdClick(String id) {
        }

        @Override
        public void onVideoComplete(String id) {
        }

        @Override
        public void onAdClose(String id) {
        }

        @Override
        public void onReward(String id) {
            events.add("reward reward " + id);
        }

        @Override
        public void onError(String id, int code, String message) {
            events.add("reward error " + id + " " + code);
        }
    }
}
