/*
 * Backs DownloadFileDatabase with one Room table, downloadFile, made of an autoincrement id plus
 * eleven nullable TEXT columns. Room calls createOpenHelper when the database is built. That
 * method wires a RoomOpenHelper delegate that creates, drops, opens and validates the table, then
 * asks the configured factory for the SQLite helper. The invalidation tracker watches only
 * downloadFile. The DAO is built once per database instance and reused, and clearAllTables empties
 * the same table.
 */
package com.evrinex.vaultmobile.db.download_file;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import downloadfiledao.DownloadFileDao;
import downloadfiledao.DownloadFileDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DownloadFileDatabase_Impl extends DownloadFileDatabase {
  /**
   * Cached DAO. It is volatile so that a value published inside the synchronized block is visible
   * to the unlocked fast-path read in downloadFileDao.
   */
  private volatile DownloadFileDao _downloadFileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The first hash string after the delegate must match the
    // value createAllTables writes into room_master_table, because RoomOpenHelper compares the two
    // when the database is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The table has no indexes or foreign keys, matching the empty sets that onValidateSchema
        // expects. Any column change here must be mirrored there as well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vaultId` TEXT, `vaultMasterId` TEXT, `name` TEXT, `creator` TEXT, `modDate` TEXT, `size` TEXT, `locked` TEXT, `fileCatName` TEXT, `fileCatId` TEXT, `fileCatColor` TEXT, `vault` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so running creation again overwrites the
        // stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9bcadf3e08d1ff3d25517e3e9248857b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the data table first, then tells every registered callback that a destructive
        // migration happened. A null callback list is skipped.
        _db.execSQL("DROP TABLE IF EXISTS `downloadFile`");
        if (DownloadFileDatabase_Impl.this.mCallbacks != null) {
          final int _size = DownloadFileDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownloadFileDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (DownloadFileDatabase_Impl.this.mCallbacks != null) {
          final int _size = DownloadFileDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownloadFileDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialized and before
        // callbacks run, so both see the database that was just opened.
        DownloadFileDatabase_Impl.this.mDatabase = _db;
        DownloadFileDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (DownloadFileDatabase_Impl.this.mCallbacks != null) {
          final int _size = DownloadFileDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownloadFileDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes leftover FTS content-sync triggers after a migration. No table here is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: id is NOT NULL at primary-key position 1, and every other column is
        // nullable TEXT with no default. The map is sized for its 12 entries.
        final HashMap<String, TableInfo.Column> _columnsDownloadFile = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDownloadFile.put("vaultId", new TableInfo.Column("vaultId", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("vaultMasterId", new TableInfo.Column("vaultMasterId", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("modDate", new TableInfo.Column("modDate", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("locked", new TableInfo.Column("locked", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("fileCatName", new TableInfo.Column("fileCatName", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("fileCatId", new TableInfo.Column("fileCatId", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("fileCatColor", new TableInfo.Column("fileCatColor", "TEXT", false, 0, null, 1));
        _columnsDownloadFile.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadFile = new TableInfo("downloadFile", _columnsDownloadFile, _foreignKeysDownloadFile, _indicesDownloadFile);
        // Reads the live schema from the device. For example, a file missing the vault column
        // yields 11 columns, so equals fails and the result carries both the expected and the
        // found descriptions.
        final TableInfo _existingDownloadFile = TableInfo.read(_db, "downloadFile");
        if (!_infoDownloadFile.equals(_existingDownloadFile)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadFile(com.evrinex.vaultmobile.db.download_file.DownloadFileEntity).\n"
                  + " Expected:\n" + _infoDownloadFile + "\n"
                  + " Found:\n" + _existingDownloadFile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9bcadf3e08d1ff3d25517e3e9248857b", "66462dd32b949d6afd8b63a806ace541");
    // The helper takes configuration.name and the callback built above, so creation, migration and
    // open all pass through the delegate.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name)
        .callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so observers are notified only for writes to
    // downloadFile.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloadFile");
  }

  @Override
  public DownloadFileDao downloadFileDao() {
    // Double-checked locking. The unlocked read returns a cached DAO cheaply, and the locked
    // re-check stops two racing threads from each building a DownloadFileDaoImpl.
    if (_downloadFileDao != null) {
      return _downloadFileDao;
    } else {
      synchronized(this) {
        if(_downloadFileDao == null) {
          _downloadFileDao = new DownloadFileDaoImpl(this);
        }
        return _downloadFileDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of downloadFile. The false flag says the table has no foreign keys to
    // suspend during the delete.
    super.performClear(false, "downloadFile");
  }
}
