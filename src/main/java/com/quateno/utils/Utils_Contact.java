package com.quateno.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.common.android.library_common.util_common.Utils_Common;
import com.quateno.bean.BN_Contact_Info;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts.
 */
public class Utils_Contact {

    /**
     * One entry per phone number of the contacts provider: the contact's _ID, its name, the number
     * without "-" and spaces, and the index letter of the name. Needs READ_CONTACTS; may run on a
     * worker thread.
     */
    public static List<BN_Contact_Info> getAllContacts(Context context) {
        List<BN_Contact_Info> contactInfos = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return contactInfos;
        }
        try {
            while (cursor.moveToNext()) {
                BN_Contact_Info contactInfo = new BN_Contact_Info();
                contactInfo.setContactId(cursor.getString(0));
                contactInfo.setName(cursor.getString(1));
                String number = cursor.getString(2);
                contactInfo.setPhone(number == null ? null : number.replace("-", "").replace(" ", ""));
                contactInfo.setLetter(Utils_Common.getLetter(contactInfo.getName()));
                contactInfos.add(contactInfo);
            }
        } finally {
            cursor.close();
        }
        return contactInfos;
    }
}
