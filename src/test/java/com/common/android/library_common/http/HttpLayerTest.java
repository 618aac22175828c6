/*
 * Tests the HTTP layer end to end. A Retrofit interface from ServiceFactory calls a local
 * HttpServer whose address goes in the FinalData.SERVER_ADDRESS system property.
 * HttpUtil.toSubscribe hands each answer to a ProgressSubscriber that records either the data or a
 * BN_Exception. Every path under /api/ returns a fixed HttpResult JSON: echo returns the token
 * header it received, error, tokenInvalid and tokenLess return codes 500, 10001 and 10002, and
 * slow blocks on a latch first. An EventBus subscriber collects ET_TokenLogic posts, so each test
 * can check which failures were announced. Callbacks come on the main looper, which the tests pump
 * by hand.
 */
package com.common.android.library_common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.http.bean.HttpResult;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The HTTP layer's rules against a small server: HttpResult unwrapped, errors and transport failures
 * as BN_Exception, token and network failures posted as ET_TokenLogic, answers dropped after DESTROY.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Each method maps one server path, resolved against the base URL passed in api().
     */
    public interface Api {
        @GET("api/echo")
        Observable<HttpResult<Echo>> echo();

        @GET("api/error")
        Observable<HttpResult<Echo>> error();

        @GET("api/tokenInvalid")
        Observable<HttpResult<Echo>> tokenInvalid();

        @GET("api/tokenLess")
        Observable<HttpResult<Echo>> tokenLess();

        @GET("api/slow")
        Observable<HttpResult<Echo>> slow();
    }

    public static class Echo {
        /**
         * Filled from data.token of an answer.
         */
        String token;
    }

    public static class Events {
        /**
         * Holds every ET_TokenLogic posted between setUp's register and tearDown's unregister.
         */
        final List<ET_TokenLogic> posted = new ArrayList<>();

        @Subscribe
        public void on(ET_TokenLogic event) {
            posted.add(event);
        }
    }

    /**
     * Both callbacks set done, so waitFor stops on success and on error alike.
     */
    static class Result extends ProgressSubscriber<Echo> {
        Echo data;
        BN_Exception error;
        boolean done;

        Result() {
            super(SApplication.getContext());
        }

        @Override
        protected void _onNext(Echo result) {
            data = result;
            done = true;
        }

        @Override
        protected void _onError(BN_Exception e) {
            error = e;
            done = true;
        }
    }

    private HttpServer server;
    /**
     * Holds the slow handler until a test counts it down or 5 seconds pass.
     */
    private final CountDownLatch slowAnswer = new CountDownLatch(1);
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            if (path.endsWith("/echo")) {
                // Echoes the request's token header into data.token, so a test sees what the
                // client sent. A missing header gives the text null through concatenation.
                body = "{\"code\":0,\"msg\":\"\",\"data\":{\"token\":\"" + exchange.getRequestHeaders().getFirst("token") + "\"}}";
            } else if (path.endsWith("/error")) {
                body = "{\"code\":500,\"msg\":\"服务器繁忙\"}";
            } else if (path.endsWith("/tokenInvalid")) {
                body = "{\"code\":10001,\"msg\":\"登录已失效\"}";
            } else if (path.endsWith("/tokenLess")) {
                body = "{\"code\":10002,\"msg\":\"请先登录\"}";
            } else {
                try {
                    // After 5 seconds without a countdown the late answer is sent anyway.
                    slowAnswer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                body = "{\"code\":0,\"msg\":\"\",\"data\":{\"token\":\"late\"}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set before any api() call in the tests.
        System.setProperty(FinalData.SERVER_ADDRESS, "http://127.0.0.1:" + server.getAddress().getPort());
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        System.clearProperty(FinalData.SERVER_ADDRESS);
        // Releases a handler still blocked in slow, since stop(0) does not wait for open
        // exchanges.
        slowAnswer.countDown();
        server.stop(0);
    }

    private Api api() {
        // The app's own host: serverAddress puts the test server in its place.
        return ServiceFactory.createServiceInstance(Api.class, "https://api.service.example/");
    }

    private Result run(Observable<?> observable) throws InterruptedException {
        Result result = new Result();
        // A fresh PublishSubject never emits, so no lifecycle event can drop this answer.
        HttpUtil.getInstance().toSubscribe(SApplication.getContext(), observable, result, false, PublishSubject.<ContextLifeCycleEvent>create());
        waitFor(result);
        return result;
    }

    private static void waitFor(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each turn sleeps 20 ms and then runs pending main-looper tasks, for up to ten seconds.
        // If neither callback ran by then, the test fails with "no answer".
        while (!result.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.done);
    }

    @Test
    public void successGivesTheUnwrappedDataAndSendsTheStoredToken() throws Exception {
        // The echo answer returns this stored token as data.token.
        new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO").put(FinalData.TOKEN, "t-123");

        Result result = run(api().echo());

        assertNull(result.error);
        assertEquals("t-123", result.data.token);
        // A successful answer must post no ET_TokenLogic.
        assertTrue(events.posted.isEmpty());
    }

    @Test
    public void serverErrorAndTransportFailureReachOnErrorWithADescription() throws Exception {
        // Code 500 arrives as an error whose description is the server's msg, and it posts no
        // event.
        Result serverError = run(api().error());
        assertEquals("服务器繁忙", serverError.error.getErrorDesc());
        assertTrue(events.posted.isEmpty());

        int closedPort;
        // Binding to port 0 and closing the socket leaves a port with nothing listening, so the
        // next call is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(FinalData.SERVER_ADDRESS, "http://127.0.0.1:" + closedPort);
        Result transport = run(api().echo());
        assertEquals("网络连接失败", transport.error.getErrorDesc());
        // A transport failure posts exactly one event, TASKID_NETWORK_INVALIDE.
        assertEquals(1, events.posted.size());
        assertEquals(ET_TokenLogic.TASKID_NETWORK_INVALIDE, events.posted.get(0).taskId);
    }

    @Test
    public void tokenFailuresArePostedAsTokenLogic() throws Exception {
        Result invalid = run(api().tokenInvalid());
        // run waits for each answer before returning, so the two events are posted in call order:
        // 10001, then 10002.
        Result less = run(api().tokenLess());

        assertEquals("登录已失效", invalid.error.getErrorDesc());
        assertEquals("请先登录", less.error.getErrorDesc());
        assertEquals(2, events.posted.size());
        assertEquals(ET_TokenLogic.TASKID_TOKEN_INVALIDE, events.posted.get(0).taskId);
        assertEquals(ET_TokenLogic.TASKID_TOKEN_LESS, events.posted.get(1).taskId);
    }

    @Test
    public void anAnswerAfterDestroyIsDropped() throws Exception {
        PublishSubject<ContextLifeCycleEvent> lifecycle = PublishSubject.create();
        Result result = new Result();
        HttpUtil.getInstance().toSubscribe(SApplication.getContext(), api().slow(), result, false, lifecycle);

        // DESTROY is sent while slow still blocks on the latch, and only afterwards is the latch
        // released. The answer therefore comes after the subscriber was unsubscribed, and neither
        // callback may run.
        lifecycle.onNext(ContextLifeCycleEvent.DESTROY);
        slowAnswer.countDown();
        // The 300 ms sleep gives the late answer time to come back before the looper is idled
        // once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.isUnsubscribed());
        assertTrue(!result.done);
    }
}
