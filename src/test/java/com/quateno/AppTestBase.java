package com.quateno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.android.library_common.fragment.utils.FinalData;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.LocalServer;

/**
 * The host's part shared by the app's tests: the local server on a free port with serverAddress
 * pointing at it before the application is created, and running the main looper and the clock
 * while the requests answer on other threads.
 */
public abstract class AppTestBase {
    protected static String server;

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
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The ad units shown so far, in order, as the ad SDK reported them to the local server. */
    protected static List<String> shownAds() {
        List<String> units = new ArrayList<>();
        for (JsonObject report : localServer().kept("adEvent")) {
            for (JsonElement record : report.getAsJsonArray("datas")) {
                JsonObject event = record.getAsJsonObject().getAsJsonObject("ct");
                if ("300001".equals(record.getAsJsonObject().get("cId").getAsString()) && event.get("e").getAsInt() == 3) {
                    units.add(event.get("adId").getAsString());
                }
            }
        }
        return units;
    }
}
