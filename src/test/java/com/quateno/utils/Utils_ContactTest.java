/*
 * Checks that Utils_Contact.getAllContacts builds one BN_Contact_Info for each phone row it reads
 * from the contacts provider. The test registers ContactsProvider with Robolectric under
 * ContactsContract.AUTHORITY, so the utility's queries on that authority go to its query method.
 * That method returns rows only for the Phone content URI, in whatever columns the caller asks
 * for. The assertions then expect the rows' order kept, dashes and spaces stripped from the
 * numbers, and the name's first letter upper-cased.
 */
package com.quateno.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quateno.bean.BN_Contact_Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Utils_Contact reads the phone's contacts from the contacts provider, which the test plays.
 */
@RunWith(RobolectricTestRunner.class)
public class Utils_ContactTest {

    /**
     * The phone's contacts: one row per number, with the contact's _ID and name.
     */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor, not null, that still has the requested columns,
            // so a lookup elsewhere finds no rows.
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)) {
                // The two numbers use different separators, dashes and spaces, and ann is
                // lower-case, so one call covers both kinds of stripping and the upper-casing of
                // the letter.
                addRow(cursor, projection, "11", "ann", "138-0000-1111");
                addRow(cursor, projection, "12", "Bob", "139 0000 2222");
            }
            return cursor;
        }

        /**
         * Walks the projection so that each value lands in the column the caller named; any column
         * other than contact id, display name and number gets null.
         */
        private static void addRow(MatrixCursor cursor, String[] projection, String id, String name, String number) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                if (ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(column)) {
                    row.add(id);
                } else if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column)) {
                    row.add(name);
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column)) {
                    row.add(number);
                } else {
                    row.add(null);
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void getAllContactsReadsNameNumberAndLetter() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

        List<BN_Contact_Info> contacts = Utils_Contact.getAllContacts(RuntimeEnvironment.getApplication());

        // Two rows go in and two contacts must come out in the provider's order, so get(0) is ann
        // and get(1) is Bob.
        assertEquals(2, contacts.size());
        BN_Contact_Info ann = contacts.get(0);
        assertEquals("11", ann.getContactId());
        assertEquals("ann", ann.getName());
        assertEquals("13800001111", ann.getPhone());
        assertEquals("A", ann.getLetter());
        assertEquals("13900002222", contacts.get(1).getPhone());
        assertEquals("B", contacts.get(1).getLetter());
    }
}
