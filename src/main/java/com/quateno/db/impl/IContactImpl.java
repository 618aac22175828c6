package com.quateno.db.impl;

import com.quateno.bean.BN_Contact_Info;

import java.util.List;

/**
 * The contact database as the screens use it: every call answers through its callback.
 */
public interface IContactImpl {

    void getContactList(GetAllCallBack callBack);

    void getContactById(String contactId, GetOneCallback callback);

    void getContactByPhone(String phone, GetOneCallback callback);

    void readContactShowCount(ReadContactShowCountCallback callback);

    void insertOrUpdateContact(BN_Contact_Info contactInfo, SaveUserCallBack callBack);

    void saveContact(BN_Contact_Info contactInfo, SaveUserCallBack callBack);

    void updateContact(BN_Contact_Info contactInfo, SaveUserCallBack callBack);

    interface GetAllCallBack {
        void onShowLoaded(List<BN_Contact_Info> contactInfos);
    }

    interface GetOneCallback {
        // null when there is no such contact
        void onShowLoaded(BN_Contact_Info contactInfo);
    }

    interface ReadContactShowCountCallback {
        void onShowLoaded(int count);
    }

    interface SaveUserCallBack {
        void onSaveSuccess();
    }
}
