/*
 * Concrete Room database holding four structurally identical tables, filePropEntity,
 * folderPropEntity, itemPropEntity and changeOrderPropEntity, each with id, server, vault, propIds
 * and wasConfigured columns. Room builds the SQLite helper through createOpenHelper, whose
 * delegate creates, drops, validates and opens the schema at version 2, and it watches all four
 * tables through the invalidation tracker. Four accessors each lazily create one DAO
 * implementation bound to this instance, all sharing a single lock on this. clearAllTables empties
 * the same four tables that the tracker and the drop step name.
 */
package com.evrinex.vaultmobile.db.properties;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.props.ChangeOrderPropDao;
import app.props.ChangeOrderPropDaoImpl;
import app.props.FilePropDao;
import app.props.FilePropDaoImpl;
import app.props.FolderPropDao;
import app.props.FolderPropDaoImpl;
import app.props.ItemPropDao;
import app.props.ItemPropDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PropertiesDatabase_Impl extends PropertiesDatabase {
  /**
   * Cached result of filePropDao; like the three fields below, it is volatile so the unlocked null
   * check in its accessor sees a fully constructed instance.
   */
  private volatile ChangeOrderPropDao _filePropDao;

  /**
   * Cached result of folderPropDao, set on its first call.
   */
  private volatile FilePropDao _folderPropDao;

  /**
   * Cached result of itemPropDao, set on its first call.
   */
  private volatile FolderPropDao _itemPropDao;

  /**
   * Cached result of changeOrderPropDao, set on its first call.
   */
  private volatile ItemPropDao _changeOrderPropDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps stay empty; the four table names
    // passed below are the only ones observers can be notified about.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "filePropEntity","folderPropEntity","itemPropEntity","changeOrderPropEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _config) {
    // Schema version 2 is handed to the delegate; RoomOpenHelper compares it with the version
    // recorded in the file to choose between creating, migrating and simply opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // All four tables share one layout: an autoincrement id that is the only NOT NULL column,
        // nullable TEXT server, vault and propIds, and a nullable INTEGER wasConfigured.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filePropEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server` TEXT, `vault` TEXT, `propIds` TEXT, `wasConfigured` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folderPropEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server` TEXT, `vault` TEXT, `propIds` TEXT, `wasConfigured` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `itemPropEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server` TEXT, `vault` TEXT, `propIds` TEXT, `wasConfigured` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `changeOrderPropEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server` TEXT, `vault` TEXT, `propIds` TEXT, `wasConfigured` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written to row 42 must equal the first hash given to RoomOpenHelper
        // below; changing either one alone makes the stored and expected identities disagree when
        // an existing file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e74d9a817590416f6ab038214003dfcd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the four data tables in the order they were created, then notifies each callback
        // of the destructive migration; room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `filePropEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `folderPropEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `itemPropEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `changeOrderPropEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each registered callback once createAllTables has built the schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigning mDatabase first lets the invalidation tracker set up its state on this
        // connection before any user onOpen callback runs queries that the tracker must observe.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked in creation order, and the first mismatch returns at once: if
        // folderPropEntity lacked propIds, filePropEntity would pass, folderPropEntity would fail
        // with its expected and found descriptions, and the last two tables would not be read.
        final HashMap<String, TableInfo.Column> _columnsFilePropEntity = new HashMap<String, TableInfo.Column>(5);
        // id is the NOT NULL primary key at position 1; the other four columns are nullable and
        // outside the key, and the capacity of 5 equals the column count.
        _columnsFilePropEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFilePropEntity.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));
        _columnsFilePropEntity.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        _columnsFilePropEntity.put("propIds", new TableInfo.Column("propIds", "TEXT", false, 0, null, 1));
        _columnsFilePropEntity.put("wasConfigured", new TableInfo.Column("wasConfigured", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilePropEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilePropEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilePropEntity = new TableInfo("filePropEntity", _columnsFilePropEntity, _foreignKeysFilePropEntity, _indicesFilePropEntity);
        // Reads the live table's columns, foreign keys and indices, so the whole shape is
        // compared, not just the column names.
        final TableInfo _existingFilePropEntity = TableInfo.read(_db, "filePropEntity");
        if (! _infoFilePropEntity.equals(_existingFilePropEntity)) {
          // The message names the entity class expected for the table, followed by the expected
          // and found table descriptions.
          return new RoomOpenHelper.ValidationResult(false, "filePropEntity(com.evrinex.vaultmobile.db.properties.FilePropEntity).\n"
                  + " Expected:\n" + _infoFilePropEntity + "\n"
                  + " Found:\n" + _existingFilePropEntity);
        }
        // The same five-column expectation as filePropEntity, now for folderPropEntity.
        final HashMap<String, TableInfo.Column> _columnsFolderPropEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsFolderPropEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFolderPropEntity.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));
        _columnsFolderPropEntity.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        _columnsFolderPropEntity.put("propIds", new TableInfo.Column("propIds", "TEXT", false, 0, null, 1));
        _columnsFolderPropEntity.put("wasConfigured", new TableInfo.Column("wasConfigured", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolderPropEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolderPropEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolderPropEntity = new TableInfo("folderPropEntity", _columnsFolderPropEntity, _foreignKeysFolderPropEntity, _indicesFolderPropEntity);
        final TableInfo _existingFolderPropEntity = TableInfo.read(_db, "folderPropEntity");
        if (! _infoFolderPropEntity.equals(_existingFolderPropEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "folderPropEntity(com.evrinex.vaultmobile.db.properties.FolderPropEntity).\n"
                  + " Expected:\n" + _infoFolderPropEntity + "\n"
                  + " Found:\n" + _existingFolderPropEntity);
        }
        // The same expectation again, for itemPropEntity.
        final HashMap<String, TableInfo.Column> _columnsItemPropEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsItemPropEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsItemPropEntity.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));
        _columnsItemPropEntity.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        _columnsItemPropEntity.put("propIds", new TableInfo.Column("propIds", "TEXT", false, 0, null, 1));
        _columnsItemPropEntity.put("wasConfigured", new TableInfo.Column("wasConfigured", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemPropEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemPropEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemPropEntity = new TableInfo("itemPropEntity", _columnsItemPropEntity, _foreignKeysItemPropEntity, _indicesItemPropEntity);
        final TableInfo _existingItemPropEntity = TableInfo.read(_db, "itemPropEntity");
        if (! _infoItemPropEntity.equals(_existingItemPropEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "itemPropEntity(com.evrinex.vaultmobile.db.properties.ItemPropEntity).\n"
                  + " Expected:\n" + _infoItemPropEntity + "\n"
                  + " Found:\n" + _existingItemPropEntity);
        }
        // The last table checked, changeOrderPropEntity, with the same five columns.
        final HashMap<String, TableInfo.Column> _columnsChangeOrderPropEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsChangeOrderPropEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChangeOrderPropEntity.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));
        _columnsChangeOrderPropEntity.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        _columnsChangeOrderPropEntity.put("propIds", new TableInfo.Column("propIds", "TEXT", false, 0, null, 1));
        _columnsChangeOrderPropEntity.put("wasConfigured", new TableInfo.Column("wasConfigured", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChangeOrderPropEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChangeOrderPropEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChangeOrderPropEntity = new TableInfo("changeOrderPropEntity", _columnsChangeOrderPropEntity, _foreignKeysChangeOrderPropEntity, _indicesChangeOrderPropEntity);
        final TableInfo _existingChangeOrderPropEntity = TableInfo.read(_db, "changeOrderPropEntity");
        if (! _infoChangeOrderPropEntity.equals(_existingChangeOrderPropEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "changeOrderPropEntity(com.evrinex.vaultmobile.db.properties.ChangeOrderPropEntity).\n"
                  + " Expected:\n" + _infoChangeOrderPropEntity + "\n"
                  + " Found:\n" + _existingChangeOrderPropEntity);
        }
        // Reached only when all four tables matched, so the open proceeds with a valid result and
        // no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e74d9a817590416f6ab038214003dfcd", "b0e0aca5bbaaf92e16e26b4c5b41f729");
    // Wraps the RoomOpenHelper callback in a helper configuration that carries the context and
    // database name from the Room configuration, then lets the configured factory build the SQLite
    // helper.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(_config.context).name(_config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _config.sqliteOpenHelperFactory.create(builder);
    return _helper;
  }

  @Override
  public ChangeOrderPropDao filePropDao() {
    // Returns the cached DAO without locking once it is set; otherwise the check repeats under the
    // lock on this, so concurrent first calls create only one ChangeOrderPropDaoImpl.
    if (_filePropDao != null) {
      return _filePropDao;
    } else {
      // All four accessors lock on this, so the first-time creation of one DAO briefly waits on
      // the creation of another.
      synchronized(this) {
        if(_filePropDao == null) {
          _filePropDao = new ChangeOrderPropDaoImpl(this);
        }
        return _filePropDao;
      }
    }
  }

  @Override
  public FilePropDao folderPropDao() {
    // The same lazy single-instance pattern, creating a FilePropDaoImpl on the first call.
    if (_folderPropDao != null) {
      return _folderPropDao;
    } else {
      synchronized(this) {
        if(_folderPropDao == null) {
          _folderPropDao = new FilePropDaoImpl(this);
        }
        return _folderPropDao;
      }
    }
  }

  @Override
  public FolderPropDao itemPropDao() {
    // The same lazy pattern, creating a FolderPropDaoImpl on the first call.
    if (_itemPropDao != null) {
      return _itemPropDao;
    } else {
      synchronized(this) {
        if(_itemPropDao == null) {
          _itemPropDao = new FolderPropDaoImpl(this);
        }
        return _itemPropDao;
      }
    }
  }

  @Override
  public ItemPropDao changeOrderPropDao() {
    // The same lazy pattern, creating an ItemPropDaoImpl on the first call.
    if (_changeOrderPropDao != null) {
      return _changeOrderPropDao;
    } else {
      synchronized(this) {
        if(_changeOrderPropDao == null) {
          _changeOrderPropDao = new ItemPropDaoImpl(this);
        }
        return _changeOrderPropDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of all four tables; false is the foreign-key flag, consistent with the
    // empty foreign-key sets the schema check expects.
    super.performClear(false, "filePropEntity", "folderPropEntity", "itemPropEntity", "changeOrderPropEntity");
  }
}
