/*
 * Opens a separate SQLite database with two tables, one for ad clicks and one for ad requests, and
 * publishes their column names through the nested C class for code that builds queries. Both
 * tables are created together and, whenever the version rises, dropped together and rebuilt, so
 * their stored rows do not survive an upgrade.
 */
package com.qb.adsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.linkin.common.util.Logger;

public class QbDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_AD_CLICK = "t_a_c";
    public static final String TABLE_AD_REQUEST = "t_a_q";
    /**
     * Raising this value runs onUpgrade, which discards every row in both tables.
     */
    private static final int DB_VERSION = 7;  //数据库版本
    private static final String DB_NAME = "q_b.db";

    public QbDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table name is joined directly to the column list, giving "create table t_a_c(_id
        // integer ...".
        String sql = "create table " + TABLE_AD_CLICK + TABLE_AD_CLICK_SQL;
        db.execSQL(sql);
        Logger.d("AD_SDK", "create table t_ad_click ");
        sql = "create table " + TABLE_AD_REQUEST + TABLE_AD_REQUEST_SQL;
        db.execSQL(sql);
        Logger.d("AD_SDK", "create table t_ad_request ");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("AD_SDK", "u old = " + oldVersion + " new = " + newVersion);
        db.execSQL("drop table if exists " + TABLE_AD_CLICK);
        db.execSQL("drop table if exists " + TABLE_AD_REQUEST);
        onCreate(db);
    }

    private static final String TABLE_AD_CLICK_SQL = "(_id integer primary key autoincrement," +
            "t long," +
            "ty varchar(255), " +
            "u varchar(255)," +
            "v varchar(255)," +
            "vu varchar(255)," +
            "c text)";
    /**
     * The request table repeats the click table's columns except c, and adds i and rc.
     */
    private static final String TABLE_AD_REQUEST_SQL = "(_id integer primary key autoincrement," +
            "t long," +
            "ty varchar(255), " +
            "i varchar(255), " +
            "u varchar(255)," +
            "v varchar(255)," +
            "vu varchar(255)," +
            "rc varchar(255))";


    /**
     * These names must match the two column lists: C_C exists only in the click table, and C_I and
     * C_R_C only in the request table.
     */
    public final static class C {

        public final static String C_ID = "_id";
        public final static String C_T = "t";
        public final static String C_TY = "ty";
        public final static String C_I = "i";
        public final static String C_U = "u";
        public final static String C_V = "v";
        public final static String C_VU = "vu";
        public final static String C_C = "c";
        public final static String C_R_C = "rc";


    }

}
