/*
 * Supplies the concrete database behind QuatenoDatabase: it builds the SQLite open helper, tracks
 * changes to the contact_info table, empties that table on request and hands out one contact DAO.
 * When Room opens the file, the helper's callback creates the schema on a fresh database or checks
 * an existing one against the expected columns. On a version change with no migration, it drops
 * and recreates the table instead. onOpen then stores the live connection and starts invalidation
 * tracking before any app callbacks run. DAO calls all go through this same instance, so they
 * share its connection, transactions and tracker.
 */
package com.quateno.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quateno.db.dao.ContactInfoDao;
import com.quateno.db.dao.ContactInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class QuatenoDatabase_Impl extends  QuatenoDatabase {
  /**
   * Volatile so the double-checked creation in phoneShowDao publishes a fully built DAO to other
   * threads.
   */
  private volatile ContactInfoDao _contactInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
   // The 2 is the schema version, and the two trailing strings are identity hashes that Room
   // compares with the one stored in room_master_table to detect a schema change.
   final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` TEXT, `name` TEXT, `phone` TEXT, `note` TEXT, `letter` TEXT, `videoName` TEXT, `soundName` TEXT, `videoUrl` TEXT, `soundUrl` TEXT, `videoId` TEXT, `soundId` TEXT, `showCover` TEXT, `displaySound` INTEGER NOT NULL, `defaultSet` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the current schema's identity hash so the next open can tell whether the schema
        // has changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f61c595af2222de3383d829d18b52ac5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by the destructive fallback before createAllTables runs again, so all stored
        // contacts are lost.
        _db.execSQL("DROP TABLE IF EXISTS `contact_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The connection is stored and tracking is started before the app callbacks run, so any
        // query they make uses this connection and reaches change observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of contact_info: fifteen columns, with id as primary key position 1 and
        // only id, displaySound and defaultSet declared not null, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsContactInfo = new HashMap<String, TableInfo.Column>(15);
        _columnsContactInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsContactInfo.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0));
        _columnsContactInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsContactInfo.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsContactInfo.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        _columnsContactInfo.put("letter", new TableInfo.Column("letter", "TEXT", false, 0));
        _columnsContactInfo.put("videoName", new TableInfo.Column("videoName", "TEXT", false, 0));
        _columnsContactInfo.put("soundName", new TableInfo.Column("soundName", "TEXT", false, 0));
        _columnsContactInfo.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0));
        _columnsContactInfo.put("soundUrl", new TableInfo.Column("soundUrl", "TEXT", false, 0));
        _columnsContactInfo.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0));
        _columnsContactInfo.put("soundId", new TableInfo.Column("soundId", "TEXT", false, 0));
        _columnsContactInfo.put("showCover", new TableInfo.Column("showCover", "TEXT", false, 0));
        _columnsContactInfo.put("displaySound", new TableInfo.Column("displaySound", "INTEGER", true, 0));
        _columnsContactInfo.put("defaultSet", new TableInfo.Column("defaultSet", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactInfo = new TableInfo("contact_info", _columnsContactInfo, _foreignKeysContactInfo, _indicesContactInfo);
        final TableInfo _existingContactInfo = TableInfo.read(_db, "contact_info");
        // Any column difference left by a migration fails the open with both shapes printed,
        // rather than running on a mismatched table.
        if (! _infoContactInfo.equals(_existingContactInfo)) {
          throw new IllegalStateException("Migration didn't properly handle contact_info(com.quateno.bean.BN_Contact_Info).\n"
                  + " Expected:\n" + _infoContactInfo + "\n"
                  + " Found:\n" + _existingContactInfo);
        }
      }
    }, "f61c595af2222de3383d829d18b52ac5", "86a76554fa44a4bdbabfed0aeb413f22");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only of changes to contact_info, the one table this database
    // declares.
    return new InvalidationTracker(this, "contact_info");
  }

  @Override
  public void clearAllTables() {
    // Room's check against running this blocking wipe on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes every row inside a transaction; the table itself stays.
      _db.execSQL("DELETE FROM `contact_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves write-ahead log pages into the main file so VACUUM can then
      // shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactInfoDao phoneShowDao() {
    // This is the fast path without locking; the synchronized block rechecks, so two threads
    // racing here still end up sharing one DAO.
    if (_contactInfoDao != null) {
      return _contactInfoDao;
    } else {
      synchronized(this) {
        if(_contactInfoDao == null) {
          _contactInfoDao = new ContactInfoDao_Impl(this);
        }
        return _contactInfoDao;
      }
    }
  }
}
