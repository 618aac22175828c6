/*
 * Singleton wrapper around ContactInfoDao. Each call queues its DAO work on a private
 * DiskIOThreadExecutor, then posts the result through a main-looper Handler, so the caller never
 * blocks and callbacks run on the UI thread. Reads answer through their matching callback, and
 * writes call onSaveSuccess after the DAO call returns. The DAO is taken from the database passed
 * to the first getInstance call.
 */
package com.quateno.db.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quateno.bean.BN_Contact_Info;
import com.quateno.db.DiskIOThreadExecutor;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.dao.ContactInfoDao;

import java.util.List;

/**
 * Runs the contact queries on the database's own worker thread and answers on the main thread.
 */
public class ContactInfoImpl implements IContactImpl {

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ContactInfoImpl INSTANCE;

    private final ContactInfoDao mContactInfoDao;
    private final DiskIOThreadExecutor mDiskIO = new DiskIOThreadExecutor();
    /**
     * Every callback is posted through this main-looper handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ContactInfoImpl(ContactInfoDao contactInfoDao) {
        mContactInfoDao = contactInfoDao;
    }

    /**
     * Only the first call's database is used; later calls return the same instance whatever
     * database they pass.
     */
    public static ContactInfoImpl getInstance(QuatenoDatabase database) {
        if (INSTANCE == null) {
            synchronized (ContactInfoImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ContactInfoImpl(database.phoneShowDao());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void getContactList(final GetAllCallBack callBack) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the list read here is posted to the callback on the
                // main thread.
                final List<BN_Contact_Info> contactInfos = mContactInfoDao.getContactList();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onShowLoaded(contactInfos);
                    }
                });
            }
        });
    }

    @Override
    public void getContactById(final String contactId, final GetOneCallback callback) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                // A contactId with no matching row reaches the callback as null.
                answer(mContactInfoDao.getContactById(contactId), callback);
            }
        });
    }

    @Override
    public void getContactByPhone(final String phone, final GetOneCallback callback) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                // Numbers are stored without "-" (Utils_Contact), so "138-0000-0000" finds 13800000000.
                String number = TextUtils.isEmpty(phone) ? phone : phone.replace("-", "");
                answer(mContactInfoDao.getContactByPhone(number), callback);
            }
        });
    }

    /**
     * Posts instead of calling directly, so GetOneCallback runs on the main thread even though the
     * lookup ran on the worker.
     */
    private void answer(final BN_Contact_Info contactInfo, final GetOneCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onShowLoaded(contactInfo);
            }
        });
    }

    @Override
    public void readContactShowCount(final ReadContactShowCountCallback callback) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                final int count = mContactInfoDao.readContactShowCount();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onShowLoaded(count);
                    }
                });
            }
        });
    }

    /**
     * A contact already saved under the same contactId is updated (it takes that row's id);
     * otherwise it is inserted.
     */
    @Override
    public void insertOrUpdateContact(final BN_Contact_Info contactInfo, final SaveUserCallBack callBack) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                BN_Contact_Info saved = mContactInfoDao.getContactById(contactInfo.getContactId());
                if (saved == null) {
                    mContactInfoDao.insert(contactInfo);
                } else {
                    // Takes the stored row's id before updating, so the update targets the row
                    // found by contactId rather than whatever id the caller's object carried.
                    contactInfo.setId(saved.getId());
                    mContactInfoDao.update(contactInfo);
                }
                saved(callBack);
            }
        });
    }

    @Override
    public void saveContact(final BN_Contact_Info contactInfo, final SaveUserCallBack callBack) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                // A plain insert that, unlike insertOrUpdateContact, does not look up contactId
                // first.
                mContactInfoDao.insert(contactInfo);
                saved(callBack);
            }
        });
    }

    @Override
    public void updateContact(final BN_Contact_Info contactInfo, final SaveUserCallBack callBack) {
        mDiskIO.execute(new Runnable() {
            @Override
            public void run() {
                mContactInfoDao.update(contactInfo);
                saved(callBack);
            }
        });
    }

    private void saved(final SaveUserCallBack callBack) {
        // A null callBack is allowed for writes: the write still happens and only the notification
        // is skipped.
        if (callBack != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSaveSuccess();
                }
            });
        }
    }
}
