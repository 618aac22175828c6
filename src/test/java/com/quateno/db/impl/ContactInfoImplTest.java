/*
 * Checks ContactInfoImpl's insert-or-update and phone lookup against the app's QuatenoDatabase
 * under Robolectric. Each call answers through a callback, and the helpers save and lookup put
 * that answer into an AtomicReference. waitFor then runs the main looper until the reference is
 * set, failing after ten seconds. The test saves one contactId twice and expects a single row
 * holding the later video name, then looks numbers up in a dashed form.
 */
package com.quateno.db.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quateno.bean.BN_Contact_Info;
import com.quateno.db.QuatenoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The contact database through ContactInfoImpl: a contact saved again under its contactId updates
 * its row, and an incoming number with "-" finds the contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoImplTest {

    @Test
    public void upsertByContactIdAndLookupByPhoneNumber() {
        ContactInfoImpl impl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(RuntimeEnvironment.getApplication()));
        // The same contactId and phone are saved with an empty video name and then with Rain, so
        // the second save has to replace the row, not add one.
        save(impl, contact("upsert-1", "13800001111", ""));
        save(impl, contact("upsert-1", "13800001111", "Rain"));

        AtomicReference<List<BN_Contact_Info>> all = new AtomicReference<>();
        impl.getContactList(all::set);
        waitFor(all);
        // Other rows may be present, so only rows with this contactId are counted.
        int rows = 0;
        for (BN_Contact_Info info : all.get()) {
            if ("upsert-1".equals(info.getContactId())) {
                rows++;
                assertEquals("Rain", info.getVideoName());
            }
        }
        assertEquals(1, rows);

        // 138-0000-1111 finds the contact stored as 13800001111, while 139-0000-1111 finds
        // nothing.
        assertEquals("upsert-1", lookup(impl, "138-0000-1111").getContactId());
        assertNull(lookup(impl, "139-0000-1111"));
    }

    private static BN_Contact_Info contact(String contactId, String phone, String videoName) {
        BN_Contact_Info info = new BN_Contact_Info();
        info.setContactId(contactId);
        info.setName("Ann");
        info.setPhone(phone);
        info.setVideoName(videoName);
        return info;
    }

    private static BN_Contact_Info lookup(ContactInfoImpl impl, String phone) {
        AtomicReference<BN_Contact_Info[]> answer = new AtomicReference<>();
        // The answer is wrapped in a one-item array, so a null contact still sets the reference
        // and ends the wait.
        impl.getContactByPhone(phone, info -> answer.set(new BN_Contact_Info[]{info}));
        return waitFor(answer)[0];
    }

    private static void save(ContactInfoImpl impl, BN_Contact_Info info) {
        AtomicReference<Boolean> saved = new AtomicReference<>();
        impl.insertOrUpdateContact(info, () -> saved.set(true));
        waitFor(saved);
    }

    /**
     * The queries run on the database's worker thread and answer on the main looper.
     */
    private static <T> T waitFor(AtomicReference<T> answer) {
        // Ten seconds of wall-clock time, checked on each round.
        long end = System.currentTimeMillis() + 10_000;
        while (answer.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs the main looper, where the callbacks arrive, then sleeps 5 ms so the
            // worker thread can get on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
        return answer.get();
    }
}
