/*
 * Persists GameVersionInfo records, each made of four string fields, through Room on the database
 * passed to the constructor. The constructor builds one adapter for each kind of entity write,
 * plus one reusable statement. Each adapter's bind method maps entity fields to positional
 * parameters in a fixed order, and its query must use that order. Reads run a pooled query, look
 * up columns by name and turn each row into a GameVersionInfo. Every public method first asserts
 * that it is not inside a suspending transaction, and every write runs in its own transaction,
 * which rolls back if the write throws.
 */
package com.lanmelor;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CacheDaoImpl extends CacheDao {
  private final RoomDatabase __db;

  /**
   * Binds the four fields at positions 1 to 4: id, name, index URL, folder name. insert uses it to
   * return the new row's id.
   */
  private final EntityInsertionAdapter<GameVersionInfo> __insertionAdapterOfGameVersionInfo;

  /**
   * Binds only the id at position 1, so no other field of the passed object reaches the delete
   * statement.
   */
  private final EntityDeletionOrUpdateAdapter<GameVersionInfo> __deletionAdapterOfGameVersionInfo;

  /**
   * Binds all four fields at positions 1 to 4, then binds the id a second time at position 5.
   */
  private final EntityDeletionOrUpdateAdapter<GameVersionInfo> __updateAdapterOfGameVersionInfo;

  /**
   * Shared by every call to updateValue. Each acquire must be paired with a release so the
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateValue;

  public CacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameVersionInfo = new EntityInsertionAdapter<GameVersionInfo>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameVersionInfo value) {
        // A null field is bound as SQL NULL instead of being passed to bindString. The same null
        // check repeats for every position in all three adapters.
        if (value.getGameAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGameAppId());
        }
        if (value.getGameAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGameAppName());
        }
        if (value.getIndexUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndexUrl());
        }
        if (value.getThisVersionFolderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThisVersionFolderName());
        }
      }
    };
    this.__deletionAdapterOfGameVersionInfo = new EntityDeletionOrUpdateAdapter<GameVersionInfo>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameVersionInfo value) {
        if (value.getGameAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGameAppId());
        }
      }
    };
    this.__updateAdapterOfGameVersionInfo = new EntityDeletionOrUpdateAdapter<GameVersionInfo>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameVersionInfo value) {
        if (value.getGameAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGameAppId());
        }
        if (value.getGameAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGameAppName());
        }
        if (value.getIndexUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndexUrl());
        }
        if (value.getThisVersionFolderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThisVersionFolderName());
        }
        // Position 5 gets the same id as position 1, read again from the entity.
        if (value.getGameAppId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGameAppId());
        }
      }
    };
    // No entity binding happens here; updateValue binds its own three arguments before executing.
    this.__preparedStmtOfUpdateValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = StringDecoder.decode("");
        return _query;
      }
    };
  }

  @Override
  public List<GameVersionInfo> getAll() {
    final String _sql = StringDecoder.decode("");
    // The 0 is the number of bind arguments. The query object comes from Room's pool and goes back
    // to it through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop. A missing column throws instead
      // of silently reading the wrong field.
      final int _cursorIndexOfGameAppId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfGameAppName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfIndexUrl = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfThisVersionFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      // The row count only sizes the list. An empty table yields an empty list, never null.
      final List<GameVersionInfo> _result = new ArrayList<GameVersionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(_cursorIndexOfGameAppId);
        final String _item_1;
        _item_1 = _cursor.getString(_cursorIndexOfGameAppName);
        final String _item_2;
        _item_2 = _cursor.getString(_cursorIndexOfIndexUrl);
        final String _item_3;
        _item_3 = _cursor.getString(_cursorIndexOfThisVersionFolderName);
        // The constructor takes id, name, index URL and folder name in that order, matching the
        // column lookups above.
        final GameVersionInfo _item_4 = new GameVersionInfo(_item,_item_1,_item_2,_item_3);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a column lookup or row read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GameVersionInfo findById(final String gameAppId) {
    final String _sql = StringDecoder.decode("");
    // One bind argument: the id at position 1. A null id is bound as SQL NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (gameAppId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gameAppId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameAppId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfGameAppName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfIndexUrl = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfThisVersionFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final GameVersionInfo _result;
      // Only the first row is read and any further rows are ignored. With no rows the method
      // returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpGameAppId;
        _tmpGameAppId = _cursor.getString(_cursorIndexOfGameAppId);
        final String _tmpGameAppName;
        _tmpGameAppName = _cursor.getString(_cursorIndexOfGameAppName);
        final String _tmpIndexUrl;
        _tmpIndexUrl = _cursor.getString(_cursorIndexOfIndexUrl);
        final String _tmpThisVersionFolderName;
        _tmpThisVersionFolderName = _cursor.getString(_cursorIndexOfThisVersionFolderName);
        _result = new GameVersionInfo(_tmpGameAppId,_tmpGameAppName,_tmpIndexUrl,_tmpThisVersionFolderName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the new folder name at 1, the old folder name at 2 and the id at 3, then runs the shared
   * statement through executeUpdateDelete. The shared query must use that parameter order.
   */
  @Override
  public void updateValue(final String gameAppId, final String thisVersionFolderName,
      final String oldFolderName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValue.acquire();
    int _argIndex = 1;
    if (thisVersionFolderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thisVersionFolderName);
    }
    _argIndex = 2;
    if (oldFolderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldFolderName);
    }
    _argIndex = 3;
    if (gameAppId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gameAppId);
    }
    // Parameters are bound before the transaction begins. setTransactionSuccessful is reached only
    // if executeUpdateDelete returns normally; otherwise endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction, even on failure, so the next call can reuse the statement. The
      // affected-row count from executeUpdateDelete is not returned.
      __preparedStmtOfUpdateValue.release(_stmt);
    }
  }

  @Override
  public void delete(final GameVersionInfo gameVersionInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deletion adapter binds only the entity's id. The number of deleted rows is not passed
      // back to the caller.
      __deletionAdapterOfGameVersionInfo.handle(gameVersionInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final GameVersionInfo usersModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the SQLite row id of the new row, which is also the method's
      // result.
      long _result = __insertionAdapterOfGameVersionInfo.insertAndReturnId(usersModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All given entities are written in one transaction, so one failure rolls back all of them.
   * handleMultiple returns the total number of rows changed, which is 0 for an empty argument
   * list.
   */
  @Override
  public int update(final GameVersionInfo... user) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfGameVersionInfo.handleMultiple(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
