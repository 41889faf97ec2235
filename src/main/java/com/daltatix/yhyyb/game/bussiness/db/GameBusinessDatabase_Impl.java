/*
 * Room's implementation of the game business database at schema version 1. createOpenHelper builds
 * a RoomOpenHelper delegate that creates, drops, opens and validates the schema, and hands it to
 * the SQLite open helper factory from the configuration. Opening stores the database and starts
 * the invalidation tracker built by createInvalidationTracker, which watches one named table.
 * clearAllTables empties data in a transaction off the main thread, and getGameOfflinePackageDao
 * lazily creates one shared CacheDaoImpl bound to this database.
 */
package com.daltatix.yhyyb.game.bussiness.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanmelor.CacheDao;
import com.lanmelor.CacheDaoImpl;
import com.lanmelor.StringLookup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GameBusinessDatabase_Impl extends GameBusinessDatabase {
  /**
   * Volatile so the unsynchronized read in getGameOfflinePackageDao sees a DAO fully published by
   * another thread; it stays null until first requested.
   */
  private volatile CacheDao _gameOfflinePackageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the delegate's version 1 with the version stored in the file to
    // choose between create, migrate or validate, and checks the two trailing identity hashes
    // against the stored schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Called when the database file is first created, and again after dropAllTables during a
        // destructive migration; the three statements run in this order.
        _db.execSQL(StringLookup.lookupText(""));
        _db.execSQL(StringLookup.lookupText(""));
        _db.execSQL(StringLookup.lookupText(""));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the schema, then tells each registered callback that a destructive migration
        // happened so it can reset any state kept outside the database.
        _db.execSQL(StringLookup.lookupText(""));
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is initialized on it and
        // before user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of the table: four not-null columns, where the first has primary-key
        // position 1 and the others 0, meaning they are not in the key, with no foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsGameOfflinePackage = new HashMap<String, TableInfo.Column>(4);
        _columnsGameOfflinePackage.put(StringLookup.lookupText(""), new TableInfo.Column(StringLookup.lookupText(""), StringLookup.lookupText(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOfflinePackage.put(StringLookup.lookupText(""), new TableInfo.Column(StringLookup.lookupText(""), StringLookup.lookupText(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOfflinePackage.put(StringLookup.lookupText(""), new TableInfo.Column(StringLookup.lookupText(""), StringLookup.lookupText(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOfflinePackage.put(StringLookup.lookupText(""), new TableInfo.Column(StringLookup.lookupText(""), StringLookup.lookupText(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameOfflinePackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameOfflinePackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameOfflinePackage = new TableInfo(StringLookup.lookupText(""), _columnsGameOfflinePackage, _foreignKeysGameOfflinePackage, _indicesGameOfflinePackage);
        final TableInfo _existingGameOfflinePackage = TableInfo.read(_db, StringLookup.lookupText(""));
        // TableInfo.equals compares columns, foreign keys and indices, so an added column or a
        // changed type or nullability fails validation. Room then throws IllegalStateException
        // with a message that joins the expected and found table info.
        if (! _infoGameOfflinePackage.equals(_existingGameOfflinePackage)) {
          return new RoomOpenHelper.ValidationResult(false, StringLookup.lookupText("") + _infoGameOfflinePackage + StringLookup.lookupText("") + _existingGameOfflinePackage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, StringLookup.lookupText(""), StringLookup.lookupText(""));
    // The callback goes into a configuration that carries the database name, and the factory
    // builds the helper; the file itself is opened later, on first access.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so there are no shadow tables and no views; changes are tracked for the
    // single named table only.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringLookup.lookupText(""));
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The clearing statement runs in one transaction, so a failure rolls back and leaves the
      // data untouched.
      super.beginTransaction();
      _db.execSQL(StringLookup.lookupText(""));
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction closes even when the statement throws.
      // The follow-up query's cursor is closed at once because only running it matters.
      super.endTransaction();
      _db.query(StringLookup.lookupText("")).close();
      // inTransaction is still true if a caller had an outer transaction open, since
      // endTransaction only closed the nested level; the last statement is skipped in that case.
      if (!_db.inTransaction()) {
        _db.execSQL(StringLookup.lookupText(""));
      }
    }
  }

  @Override
  public CacheDao getGameOfflinePackageDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (_gameOfflinePackageDao != null) {
      return _gameOfflinePackageDao;
    } else {
      synchronized(this) {
        if(_gameOfflinePackageDao == null) {
          _gameOfflinePackageDao = new CacheDaoImpl(this);
        }
        return _gameOfflinePackageDao;
      }
    }
  }
}
