/*
 * Implements StickyNoteDatabase as schema version 1 with one table, sticky_note_history, keyed on
 * the note text. createOpenHelper gives Room a delegate that creates, drops, opens and validates
 * that table, and forwards each lifecycle event to any registered RoomDatabase callbacks.
 * historyDao lazily creates one DAO bound to this database and shares it.
 */
package com.evdero.stickynotecommon;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import notes.StickyNoteHistoryDao;
import notes.StickyNoteHistoryDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickyNoteDatabase_Impl extends StickyNoteDatabase {
  // Volatile so the unsynchronized fast path in historyDao sees a fully published DAO that was
  // created under the lock.
  private volatile StickyNoteHistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument is the schema version that Room compares with the file's stored
    // version when deciding whether to create, open or migrate.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // text is the primary key, so no two history rows can share the same text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sticky_note_history` (`text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`text`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash under the fixed row id 42, so a later open can compare
        // it with the hash passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '548ca27fde3211c46ac5f4107c17208d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sticky_note_history`");
        if (mCallbacks != null) {
          Iterator iterator = mCallbacks.iterator();
          while (iterator.hasNext()) {
            ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          Iterator iterator = mCallbacks.iterator();
          while (iterator.hasNext()) {
            ((RoomDatabase.Callback) iterator.next()).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the opened handle on the RoomDatabase before the invalidation tracker is
        // initialized on it and before callbacks are notified.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          Iterator iterator = mCallbacks.iterator();
          while (iterator.hasNext()) {
            ((RoomDatabase.Callback) iterator.next()).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsStickyNoteHistory = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type affinity, not-null, primary key position (1 for text, 0
        // for timestamp, meaning not part of the key), default value and definition origin.
        _columnsStickyNoteHistory.put("text", new TableInfo.Column("text", "TEXT", true, 1, null, 1));
        _columnsStickyNoteHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysStickyNoteHistory = new HashSet(0);
        final HashSet _indicesStickyNoteHistory = new HashSet(0);
        final TableInfo _infoStickyNoteHistory = new TableInfo("sticky_note_history", _columnsStickyNoteHistory, _foreignKeysStickyNoteHistory, _indicesStickyNoteHistory);
        final TableInfo _existingStickyNoteHistory = TableInfo.read(db, "sticky_note_history");
        // Any difference in columns, foreign keys or indices from what SQLite reports fails
        // validation, and the message gives both the expected and the found table shape.
        if (!_infoStickyNoteHistory.equals(_existingStickyNoteHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "sticky_note_history(com.evdero.stickynotecommon.StickyNoteHistory).\n"
                  + " Expected:\n" + _infoStickyNoteHistory + "\n"
                  + " Found:\n" + _existingStickyNoteHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "548ca27fde3211c46ac5f4107c17208d", "563229c792f5579eeabda56da268df65");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block on disk I/O, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sticky_note_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves the log into the main file and
      // VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sticky_note_history");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StickyNoteHistoryDao.class, StickyNoteHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(
      Map autoMigrationSpecs) {
    return new ArrayList();
  }

  @Override
  public StickyNoteHistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          // The second null check, made under the lock, keeps two threads that both saw null from
          // building separate DAOs.
          _historyDao = new StickyNoteHistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
