/*
 * Stores and reads WidgetEntry rows (widget id, code, config, extra) through Room. The constructor
 * builds three entity adapters and one shared statement once, and each DAO method then either runs
 * a query and maps cursor rows to WidgetEntry objects, or runs a write inside a transaction. Every
 * SQL string, column name and observed table name comes from StringDecoder.lookupText, so the
 * effect of each statement depends on the text it returns. Every method except observeById is
 * blocking and first calls assertNotSuspendingTransaction. observeById instead hands its query to
 * a Flow that re-runs it whenever the observed table changes.
 */
package com.lanmelor;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class CacheEntryDao extends DesktopAppWidgetDao {
  /**
   * One Room database shared by all adapters, queries and transactions in this DAO.
   */
  private final RoomDatabase database;

  /**
   * Binds four parameters in the order widgetId, code, config, extra, so the SQL text must list
   * its placeholders in that same order.
   */
  private final EntityInsertionAdapter<WidgetEntry> insertAdapter;

  /**
   * Binds only widgetId, so a row is matched by its id alone and the entity's other fields do not
   * affect which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<WidgetEntry> deleteAdapter;

  /**
   * Binds five parameters: the four column values, then widgetId again as the key of the row to
   * update.
   */
  private final EntityDeletionOrUpdateAdapter<WidgetEntry> updateAdapter;

  /**
   * A single reusable statement. Each use must acquire it and later release it so it can be reused
   * by the next call.
   */
  private final SharedSQLiteStatement clearStatement;

  public CacheEntryDao(final RoomDatabase db) {
    this.database = db;
    this.insertAdapter = new EntityInsertionAdapter<WidgetEntry>(db) {
      @Override
      public String createQuery() {
        // Room calls createQuery when it needs the SQL. Its placeholders must line up with the
        // positions bound in bind below.
        return StringDecoder.lookupText("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WidgetEntry entity) {
        statement.bindLong(1, entity.getWidgetId());
        statement.bindLong(2, entity.getCode());
        // A null config is stored as SQL NULL rather than passed to bindString; extra is handled
        // the same way just below.
        if (entity.getConfig() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getConfig());
        }
        if (entity.getExtra() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getExtra());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<WidgetEntry>(db) {
      @Override
      public String createQuery() {
        return StringDecoder.lookupText("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WidgetEntry entity) {
        statement.bindLong(1, entity.getWidgetId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<WidgetEntry>(db) {
      @Override
      public String createQuery() {
        return StringDecoder.lookupText("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WidgetEntry entity) {
        statement.bindLong(1, entity.getWidgetId());
        statement.bindLong(2, entity.getCode());
        if (entity.getConfig() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getConfig());
        }
        if (entity.getExtra() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getExtra());
        }
        // Position 5 repeats the id as the row key. Because the key is the entity's own id, an
        // update cannot move a row to a different id.
        statement.bindLong(5, entity.getWidgetId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        StringDecoder.lookupText("");
        return StringDecoder.lookupText("");
      }
    };
  }

  @Override
  public List<WidgetEntry> getAll() {
    StringDecoder.lookupText("");
    final String _sql = StringDecoder.lookupText("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Guards against running this blocking query inside a coroutine-based Room transaction on the
    // same thread.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result set lacks a named column, so these names must match the query's columns.
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      // Pre-sized to the row count so adding rows never resizes the list.
      final List<WidgetEntry> _result = new ArrayList<WidgetEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WidgetEntry _item;
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpConfig;
        // Checking isNull first keeps SQL NULL as a Java null in the WidgetEntry instead of
        // reading it as text.
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmpConfig = null;
        } else {
          _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        }
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item = new WidgetEntry(_tmpWidgetId,_tmpCode,_tmpConfig,_tmpExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even if mapping throws; without
      // the release, pooled queries would not be reused.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WidgetEntry> getByGroup(final int code) {
    StringDecoder.lookupText("");
    final String _sql = StringDecoder.lookupText("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, code);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final List<WidgetEntry> _result = new ArrayList<WidgetEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WidgetEntry _item;
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmpConfig = null;
        } else {
          _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        }
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item = new WidgetEntry(_tmpWidgetId,_tmpCode,_tmpConfig,_tmpExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WidgetEntry> getByGroupAndName(final int code, final String config) {
    StringDecoder.lookupText("");
    final String _sql = StringDecoder.lookupText("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, code);
    _argIndex = 2;
    if (config == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, config);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final List<WidgetEntry> _result = new ArrayList<WidgetEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WidgetEntry _item;
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmpConfig = null;
        } else {
          _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        }
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item = new WidgetEntry(_tmpWidgetId,_tmpCode,_tmpConfig,_tmpExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WidgetEntry getById(final int widgetId) {
    StringDecoder.lookupText("");
    final String _sql = StringDecoder.lookupText("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
      final WidgetEntry _result;
      if(_cursor.moveToFirst()) {
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmpConfig = null;
        } else {
          _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        }
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result = new WidgetEntry(_tmpWidgetId,_tmpCode,_tmpConfig,_tmpExtra);
      } else {
        // No matching row yields null, so callers must handle a missing widget.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final WidgetEntry item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flow<WidgetEntry> observeById(final int widgetId) {
    StringDecoder.lookupText("");
    final String _sql = StringDecoder.lookupText("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    // Only writes to the table named in this array cause the Callable to run again and emit a new
    // value.
    return CoroutinesRoom.createFlow(database, false, new String[] {StringDecoder.lookupText("")}, new Callable<WidgetEntry>() {
      @Override
      public WidgetEntry call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.lookupText(""));
          final WidgetEntry _result;
          if(_cursor.moveToFirst()) {
            final int _tmpWidgetId;
            _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
            final int _tmpCode;
            _tmpCode = _cursor.getInt(_cursorIndexOfCode);
            final String _tmpConfig;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmpConfig = null;
            } else {
              _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
            }
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _result = new WidgetEntry(_tmpWidgetId,_tmpCode,_tmpConfig,_tmpExtra);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the shared query stays open for later emissions.
          _cursor.close();
        }
      }

      // The query is shared by every run of the flow, so it is released only here.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void updateCountByName(final String config, final int code) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    int _argIndex = 1;
    if (config == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, config);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, code);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction, whether or not the update succeeded, so the next call can
      // acquire the statement again.
      clearStatement.release(_stmt);
    }
  }

  @Override
  public long insert(final WidgetEntry item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(final WidgetEntry... items) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _total += updateAdapter.handleMultiple(items);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }
}
