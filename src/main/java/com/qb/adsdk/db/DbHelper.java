/*
 * Stores event strings in one SQLite table, each row tagged with an optional key and its insert
 * time in milliseconds, and backs the DbMgr.DataPersistence contract. Writers call insertEvent.
 * Readers call loadEvents, which fills a caller-supplied id list in step with the returned events,
 * so the same rows can then be handed to deleteEvents. Insert and delete each run inside a
 * transaction, and every method prints and swallows exceptions instead of throwing them.
 */
package com.qb.adsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper implements DbMgr.DataPersistence {

    public static final String TABLE_EVENT = "event";

    /**
     * Raising this triggers onUpgrade, which only re-runs the CREATE IF NOT EXISTS statement, so
     * existing rows are kept.
     */
    private static final int DB_VERSION = 1;  //数据库版本
    private static final String CREATE_TABLE_EVENT =
            "CREATE TABLE IF NOT EXISTS event("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "event TEXT,"
                    + "key TEXT,"
                    + "ts INTEGER NOT NULL)";

    public DbHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_EVENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS leaves an existing event table and its rows untouched; an upgrade only
        // adds the table when it is missing.
        db.execSQL(CREATE_TABLE_EVENT);
    }

    @Override
    public void insertEvent(String eventInfo, String url) {
        // A null event is dropped silently; a null url is stored as a NULL key.
        if (eventInfo == null) return;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("event", eventInfo);
            cv.put("key", url);
            cv.put("ts", System.currentTimeMillis());
            db.insert(TABLE_EVENT, null, cv);

            // Without this mark, endTransaction rolls the insert back, which is what happens when
            // anything above throws.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<String> loadEvents(int number, List<Long> idlist, String url) {
        SQLiteDatabase db = getReadableDatabase();

        String selection = null;
        String[] selectionArgs = null;
        // A null or empty url leaves the selection null, so rows with any key, including NULL, are
        // read.
        if (url != null && url.length() > 0) {
            selection = "key = ?";
            selectionArgs = new String[]{url};
        }

        Cursor cursor = null;
        try {
            // number becomes the LIMIT clause; with no ORDER BY, SQLite chooses which rows fill
            // it, and a limit of "0" yields an empty list.
            cursor = db.query(
                    TABLE_EVENT, new String[]{"_id", "event"}, selection, selectionArgs, null, null, null, Integer.toString(number));

            if (cursor == null) {
                return null;
            }
            List<String> events = new ArrayList<>(number);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String event = cursor.getString(1);
                // Ids are appended in the same order as events, so idlist[i] is the row id of
                // events[i].
                if (idlist != null) {
                    idlist.add(id);
                }
                events.add(event);
            }
            return events;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so callers get null here and on a null cursor, but an
        // empty list when no rows match.
        return null;
    }

    @Override
    public void deleteEvents(String table, List<Long> idlist) {
        if (idlist == null || idlist.size() <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (long id : idlist) {
                // All deletes share one transaction, so a failure partway through rolls back the
                // ids already deleted as well.
                String whereclause = "_id" + "=" + id;
                db.delete(table, whereclause, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


}
