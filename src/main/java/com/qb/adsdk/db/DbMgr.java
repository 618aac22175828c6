/*
 * Hands out one process-wide DataPersistence, created lazily as a DbHelper over a fixed database
 * file, and defines the insert, load and delete contract it implements.
 */
package com.qb.adsdk.db;

import android.content.Context;

import java.util.List;

public class DbMgr {

    private static final String DB_NAME = "qb_2021_ad.db";
    private static volatile DataPersistence mDataPersistence = null;

    /**
     * Double-checked locking on a volatile field: the first call's context builds the helper, and
     * later contexts are ignored.
     */
    public static DataPersistence getDataPersistence(Context context){
        if (mDataPersistence != null) return mDataPersistence;

        synchronized (DbMgr.class) {
            if (mDataPersistence == null) {
                mDataPersistence = new DbHelper(context, DB_NAME);
            }
        }

        return mDataPersistence;
    }

    public interface DataPersistence {
        void insertEvent(String eventInfo, String url);

        List<String> loadEvents(int number, List<Long> idlist, String url);

        void deleteEvents(String table, List<Long> idlist);
    }

}
