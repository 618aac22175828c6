package com.quateno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.android.library_common.fragment.utils.FinalData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quateno.activity.LaunchActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * The host's part shared by the app's tests: the local server on a free port with serverAddress
 * pointing at it before the application is created, and running the main looper and the clock
 * while the requests answer on other threads.
 */
public abstract class AppTestBase {
    protected static String server;

    private final List<ActivityController<?>> started = new ArrayList<>();
    private int adReportsBefore;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        System.setProperty(FinalData.SERVER_ADDRESS, server);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(FinalData.SERVER_ADDRESS);
        LocalServer.of(server).stop();
    }

    protected static LocalServer localServer() {
        return LocalServer.of(server);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the clock until the condition holds, for up to a minute. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** Starts the activity with the intent (null: its plain one) as Android would; it goes after the test. */
    protected <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Starts LaunchActivity as the launcher does. */
    protected LaunchActivity startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        return start(LaunchActivity.class, launcher).get();
    }

    @Before
    public void markAdReports() {
        adReportsBefore = localServer().kept("adEvent").size();
    }

    /**
     * The screens a test started with start() go, with the dialogs on screen (and leave EventBus):
     * none answers the next test's events.
     */
    @After
    public void closeStartedScreens() {
        if (started.isEmpty()) {
            return;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The latest dialog on screen that holds the view. */
    protected static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The latest full-screen ad on screen: the stand-ins' dialog showing "AD". */
    protected static Dialog adDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            ArrayList<View> ad = new ArrayList<>();
            shown.get(i).getWindow().getDecorView().findViewsWithText(ad, "AD", View.FIND_VIEWS_WITH_TEXT);
            if (shown.get(i).isShowing() && !ad.isEmpty()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The ad units of one event in this test (1 requested, 3 shown), in order, as the ad SDK
     * reported them to the local server.
     */
    protected List<String> adUnits(int event) {
        List<JsonObject> reports = localServer().kept("adEvent");
        List<String> units = new ArrayList<>();
        for (JsonObject report : reports.subList(adReportsBefore, reports.size())) {
            for (JsonElement record : report.getAsJsonArray("datas")) {
                JsonObject ct = record.getAsJsonObject().getAsJsonObject("ct");
                if ("300001".equals(record.getAsJsonObject().get("cId").getAsString()) && ct.get("e").getAsInt() == event) {
                    units.add(ct.get("adId").getAsString());
                }
            }
        }
        return units;
    }
}
