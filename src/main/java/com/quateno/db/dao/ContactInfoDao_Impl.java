/*
 * Maps BN_Contact_Info objects to rows of the contact_info table and back, working through the
 * RoomDatabase passed to the constructor. Writes go through two prepared-statement adapters that
 * bind the fifteen fields in the table's column order. Each write call is wrapped in its own
 * transaction, so a failure rolls back everything that call wrote. Reads acquire a pooled query,
 * resolve column positions by name, copy each row into a new object and release the cursor and
 * query in a finally block. Booleans are stored as 0 or 1 and text fields may be NULL; lookups
 * return null when no row matches, while the list read returns an empty list.
 */
package com.quateno.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quateno.bean.BN_Contact_Info;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ContactInfoDao_Impl implements ContactInfoDao {
  /**
   * Shared database; every query and transaction in this class runs on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert statement and binds one contact per execution.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBN_Contact_Info;

  /**
   * Holds the update-by-id statement; its handle call returns how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBN_Contact_Info;

  public ContactInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBN_Contact_Info = new EntityInsertionAdapter<BN_Contact_Info>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so AUTOINCREMENT assigns a fresh key. For example, id
        // 0 gets the next key and id 7 is stored as 7, but if a row 7 already exists the insert
        // aborts with a constraint error.
        return "INSERT OR ABORT INTO `contact_info`(`id`,`contactId`,`name`,`phone`,`note`,`letter`,`videoName`,`soundName`,`videoUrl`,`soundUrl`,`videoId`,`soundId`,`showCover`,`displaySound`,`defaultSet`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BN_Contact_Info value) {
        // Parameter positions follow the column list in createQuery, so a new column must be added
        // at the same position in both places.
        stmt.bindLong(1, value.getId());
        // Null text fields become SQL NULL, which getContactById and getContactByPhone can never
        // match, because `= NULL` is not true in SQL.
        if (value.contactId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.contactId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.phone == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.phone);
        }
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
        if (value.letter == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.letter);
        }
        if (value.videoName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.videoName);
        }
        if (value.soundName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.soundName);
        }
        if (value.videoUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.videoUrl);
        }
        if (value.soundUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.soundUrl);
        }
        if (value.videoId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.videoId);
        }
        if (value.soundId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.soundId);
        }
        // showCover is read through its getter, while the other text fields are read directly.
        if (value.getShowCover() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShowCover());
        }
        final int _tmp;
        // Booleans go into the NOT NULL integer columns as 1 for true and 0 for false.
        _tmp = value.displaySound ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.defaultSet ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
      }
    };
    // Writes every column, id included, onto the row whose id matches the object's id.
    this.__updateAdapterOfBN_Contact_Info = new EntityDeletionOrUpdateAdapter<BN_Contact_Info>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `contact_info` SET `id` = ?,`contactId` = ?,`name` = ?,`phone` = ?,`note` = ?,`letter` = ?,`videoName` = ?,`soundName` = ?,`videoUrl` = ?,`soundUrl` = ?,`videoId` = ?,`soundId` = ?,`showCover` = ?,`displaySound` = ?,`defaultSet` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BN_Contact_Info value) {
        stmt.bindLong(1, value.getId());
        if (value.contactId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.contactId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.phone == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.phone);
        }
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
        if (value.letter == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.letter);
        }
        if (value.videoName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.videoName);
        }
        if (value.soundName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.soundName);
        }
        if (value.videoUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.videoUrl);
        }
        if (value.soundUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.soundUrl);
        }
        if (value.videoId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.videoId);
        }
        if (value.soundId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.soundId);
        }
        if (value.getShowCover() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShowCover());
        }
        final int _tmp;
        _tmp = value.displaySound ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.defaultSet ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        // The 16th parameter is the WHERE key and reuses the same id as parameter 1, so the row's
        // id is rewritten to its own value.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  public void insert(BN_Contact_Info contactInfo) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the row
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBN_Contact_Info.insert(contactInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<BN_Contact_Info> contacts) {
    __db.beginTransaction();
    try {
      // All list items share one transaction, so a conflict on any item also rolls back the items
      // before it; an empty list writes nothing.
      __insertionAdapterOfBN_Contact_Info.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BN_Contact_Info contactInfo) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle reports the rows changed: 1 when a row with this id exists and 0 when none does,
      // because id is the primary key.
      _total +=__updateAdapterOfBN_Contact_Info.handle(contactInfo);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally, so the transaction is committed before the
      // count reaches the caller.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BN_Contact_Info getContactById(String contactId) {
    // LIMIT 1 keeps only the first match when several rows share a contactId, since the column has
    // no unique index.
    final String _sql = "SELECT * FROM contact_info WHERE contactId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before any row is read, so the column order of
      // SELECT * does not matter; a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final int _cursorIndexOfLetter = _cursor.getColumnIndexOrThrow("letter");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfSoundName = _cursor.getColumnIndexOrThrow("soundName");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfSoundUrl = _cursor.getColumnIndexOrThrow("soundUrl");
      final int _cursorIndexOfVideoID = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfSoundID = _cursor.getColumnIndexOrThrow("soundId");
      final int _cursorIndexOfShowCover = _cursor.getColumnIndexOrThrow("showCover");
      final int _cursorIndexOfDisplaySound = _cursor.getColumnIndexOrThrow("displaySound");
      final int _cursorIndexOfDefaultSet = _cursor.getColumnIndexOrThrow("defaultSet");
      final BN_Contact_Info _result;
      // moveToFirst is false on an empty result, which is the no-match case.
      if(_cursor.moveToFirst()) {
        _result = new BN_Contact_Info();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        // NULL text columns come back as null fields.
        _result.contactId = _cursor.getString(_cursorIndexOfContactId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.note = _cursor.getString(_cursorIndexOfNote);
        _result.letter = _cursor.getString(_cursorIndexOfLetter);
        _result.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _result.soundName = _cursor.getString(_cursorIndexOfSoundName);
        _result.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _result.soundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
        _result.videoId = _cursor.getString(_cursorIndexOfVideoID);
        _result.soundId = _cursor.getString(_cursorIndexOfSoundID);
        // showCover is set through its setter, matching the getter used when writing.
        _result.setShowCover(_cursor.getString(_cursorIndexOfShowCover));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisplaySound);
        // Any nonzero stored value reads back as true; for example, 1 or 2 both give true and only
        // 0 gives false.
        _result.displaySound = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDefaultSet);
        _result.defaultSet = _tmp_1 != 0;
      } else {
        // No matching contactId yields null rather than an empty object, so callers must check for
        // it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading throws, which returns the
      // statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BN_Contact_Info getContactByPhone(String phone) {
    // The comparison is exact on the stored text, so '+1 555' and '1555' do not match each other.
    final String _sql = "SELECT * FROM contact_info WHERE phone = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final int _cursorIndexOfLetter = _cursor.getColumnIndexOrThrow("letter");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfSoundName = _cursor.getColumnIndexOrThrow("soundName");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfSoundUrl = _cursor.getColumnIndexOrThrow("soundUrl");
      final int _cursorIndexOfVideoID = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfSoundID = _cursor.getColumnIndexOrThrow("soundId");
      final int _cursorIndexOfShowCover = _cursor.getColumnIndexOrThrow("showCover");
      final int _cursorIndexOfDisplaySound = _cursor.getColumnIndexOrThrow("displaySound");
      final int _cursorIndexOfDefaultSet = _cursor.getColumnIndexOrThrow("defaultSet");
      final BN_Contact_Info _result;
      if(_cursor.moveToFirst()) {
        _result = new BN_Contact_Info();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.contactId = _cursor.getString(_cursorIndexOfContactId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.note = _cursor.getString(_cursorIndexOfNote);
        _result.letter = _cursor.getString(_cursorIndexOfLetter);
        _result.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _result.soundName = _cursor.getString(_cursorIndexOfSoundName);
        _result.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _result.soundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
        _result.videoId = _cursor.getString(_cursorIndexOfVideoID);
        _result.soundId = _cursor.getString(_cursorIndexOfSoundID);
        _result.setShowCover(_cursor.getString(_cursorIndexOfShowCover));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisplaySound);
        _result.displaySound = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDefaultSet);
        _result.defaultSet = _tmp_1 != 0;
      } else {
        // Null when no row has this phone number.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BN_Contact_Info> getContactList() {
    final String _sql = "SELECT * FROM contact_info";
    // Zero arguments, because the statement has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final int _cursorIndexOfLetter = _cursor.getColumnIndexOrThrow("letter");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfSoundName = _cursor.getColumnIndexOrThrow("soundName");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfSoundUrl = _cursor.getColumnIndexOrThrow("soundUrl");
      final int _cursorIndexOfVideoID = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfSoundID = _cursor.getColumnIndexOrThrow("soundId");
      final int _cursorIndexOfShowCover = _cursor.getColumnIndexOrThrow("showCover");
      final int _cursorIndexOfDisplaySound = _cursor.getColumnIndexOrThrow("displaySound");
      final int _cursorIndexOfDefaultSet = _cursor.getColumnIndexOrThrow("defaultSet");
      // Pre-sized from the row count so the list does not regrow while it fills.
      final List<BN_Contact_Info> _result = new ArrayList<BN_Contact_Info>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, including the
      // first. With no ORDER BY, the order in which rows arrive is not fixed.
      while(_cursor.moveToNext()) {
        final BN_Contact_Info _item;
        _item = new BN_Contact_Info();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.contactId = _cursor.getString(_cursorIndexOfContactId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.phone = _cursor.getString(_cursorIndexOfPhone);
        _item.note = _cursor.getString(_cursorIndexOfNote);
        _item.letter = _cursor.getString(_cursorIndexOfLetter);
        _item.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _item.soundName = _cursor.getString(_cursorIndexOfSoundName);
        _item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.soundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
        _item.videoId = _cursor.getString(_cursorIndexOfVideoID);
        _item.soundId = _cursor.getString(_cursorIndexOfSoundID);
        _item.setShowCover(_cursor.getString(_cursorIndexOfShowCover));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisplaySound);
        _item.displaySound = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDefaultSet);
        _item.defaultSet = _tmp_1 != 0;
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int readContactShowCount() {
    // Counts rows with a non-empty video or sound name. A comparison with NULL is unknown, so a
    // row whose two names are both NULL or both empty is skipped, while videoName NULL with
    // soundName 'ring' is counted.
    final String _sql = "SELECT count(*) FROM contact_info WHERE videoName != '' OR soundName != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // count(*) always yields one row, so column 0 holds the total.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
