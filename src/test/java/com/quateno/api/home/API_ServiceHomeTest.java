/*
 * Calls API_ServiceHome against the local server. It checks paging and category filtering for
 * videos and rings, and a logged-in user's collect, list and cancel cycle for a ring. Each request
 * goes through call(), which hands the API a ProgressSubscriber, waits for either outcome and
 * fails the test on a BN_Exception. The collection test logs in first and stores the returned uid
 * and token in the USER_INFO preferences before the collection calls.
 */
package com.quateno.api.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.quateno.AppTestBase;
import com.quateno.bean.BaseVideoItem;
import com.quateno.bean.VideoData;
import com.quateno.bean.my.BN_Person;
import com.quateno.bean.my.hm.HM_Login;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.bean.ring.BN_RingBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's API_ServiceHome against the local server (serverAddress): lists page and filter by
 * category, and a logged-in user's collected ring shows in the collection list until cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class API_ServiceHomeTest extends AppTestBase {
    @Test
    public void listsPageAndFilterByCategory() throws Exception {
        // Pages 1 and 2 of pets give the paging check, and page 1 of scenery gives the filter
        // check.
        VideoData pets1 = call(s -> API_ServiceHome.getCategoryVideoList(context(), 1, "pets", s, false, null));
        VideoData pets2 = call(s -> API_ServiceHome.getCategoryVideoList(context(), 2, "pets", s, false, null));
        VideoData scenery = call(s -> API_ServiceHome.getCategoryVideoList(context(), 1, "scenery", s, false, null));
        // Two pages in all: page 1 names "2" as its next page, and the last page's next is empty.
        assertEquals(2, pets1.getTotalPage());
        assertEquals("2", pets1.getNext());
        assertEquals("", pets2.getNext());
        // Six then one, so pets has seven videos.
        assertEquals(6, pets1.getList().size());
        assertEquals(1, pets2.getList().size());
        // Disjoint pages show that paging repeats nothing and that categories share no items.
        assertTrue(Collections.disjoint(videoIds(pets1), videoIds(pets2)));
        assertTrue(Collections.disjoint(videoIds(pets1), videoIds(scenery)));

        // The page size is 4; page 2 of pop holds 2 rings, so pop has six.
        BN_RingBody pop1 = call(s -> API_ServiceHome.listRbts(context(), "pop", false, 1, 4, s, false, null));
        BN_RingBody pop2 = call(s -> API_ServiceHome.listRbts(context(), "pop", false, 2, 4, s, false, null));
        BN_RingBody light = call(s -> API_ServiceHome.listRbts(context(), "light", false, 1, 4, s, false, null));
        // Ring paging uses the same marker: "2" after the first page, empty after the last.
        assertEquals("2", pop1.getNextId());
        assertEquals("", pop2.getNextId());
        assertEquals(2, pop2.getList().size());
        assertTrue(Collections.disjoint(ringIds(pop1), ringIds(pop2)));
        assertTrue(Collections.disjoint(ringIds(pop1), ringIds(light)));
    }

    @Test
    public void aCollectedRingIsInTheCollectionListUntilCancelled() throws Exception {
        HM_Login login = new HM_Login();
        login.guid = "device-1";
        BN_Person person = call(s -> API_ServiceHome.login(context(), login, s, false, null));
        Utils_SharedPreferences user = new Utils_SharedPreferences(context(), "USER_INFO");
        // The uid and token are kept under PASSPORTID and TOKEN in USER_INFO for the collection
        // calls that follow.
        user.put(FinalData.PASSPORTID, person.getUid());
        user.put(FinalData.TOKEN, person.getToken());

        call(s -> API_ServiceHome.rbtCollection(context(), "r2", s, false, null));
        BN_RingBody collected = call(s -> API_ServiceHome.rbtListCollection(context(), "", 20, s, false, null));
        assertEquals(Collections.singletonList("r2"), ringIds(collected));
        // The listed ring carries its collected flag as well as its id.
        assertTrue(collected.getList().get(0).isCollection());

        call(s -> API_ServiceHome.rbtCancelCollection(context(), "r2", s, false, null));
        // The subscriber parameter is typed explicitly because the result is used as a receiver,
        // so T cannot come from the assignment target. An implicitly typed lambda alone would
        // leave T as Object.
        assertTrue(call((ProgressSubscriber<BN_RingBody> s) -> API_ServiceHome.rbtListCollection(context(), "", 20, s, false, null))
                .getList().isEmpty());
    }

    private interface Request<T> {
        /**
         * Sends one request, given the subscriber that receives its answer.
         */
        void send(ProgressSubscriber<T> subscriber);
    }

    /** Sends the request and runs the main looper, where the answer arrives, until it is in. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Request<T> request) throws Exception {
        // answer[0] holds the result and answer[1] marks completion: TRUE on success or the
        // BN_Exception on error, so a null result still ends the wait.
        Object[] answer = new Object[2];
        request.send(new ProgressSubscriber<T>(context()) {
            @Override
            protected void _onNext(T result) {
                answer[0] = result;
                answer[1] = Boolean.TRUE;
            }

            @Override
            protected void _onError(BN_Exception e) {
                answer[1] = e;
            }
        });
        waitFor(() -> answer[1] != null);
        if (answer[1] instanceof BN_Exception) {
            // The server's error description becomes the failure message.
            fail(((BN_Exception) answer[1]).getErrorDesc());
        }
        // The cast is unchecked, hence the suppression; the value is whatever _onNext received.
        return (T) answer[0];
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<String> videoIds(VideoData page) {
        List<String> ids = new ArrayList<>();
        for (BaseVideoItem video : page.getList()) {
            ids.add(video.getId());
        }
        return ids;
    }

    private static List<String> ringIds(BN_RingBody page) {
        List<String> ids = new ArrayList<>();
        for (BN_Ring ring : page.getList()) {
            ids.add(ring.getId());
        }
        return ids;
    }
}
