/*
 * Provides one shared Room database holding the contact table, created lazily on first request,
 * and exposes its contact DAO.
 */
package com.quateno.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quateno.db.dao.ContactInfoDao;

/**
 * @Description: 全局的数据库
 */
public abstract class QuatenoDatabase extends RoomDatabase {

    private static QuatenoDatabase INSTANCE;

    private static final Object sLock = new Object();

    public static QuatenoDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context keeps the long-lived instance from holding a
                // shorter-lived one; the destructive fallback drops and recreates tables when the
                // version changes without a migration.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(), QuatenoDatabase.class, "tiantianlaidian.db")
                        .fallbackToDestructiveMigration()
                        .build();
            }
            return INSTANCE;
        }
    }

    public abstract ContactInfoDao phoneShowDao();
}
