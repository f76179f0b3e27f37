package com.evrinex.vaultmobile.db.search_request;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import search.SearchDao;
import search.SearchDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database holding saved searches: each searchRequest row owns its searchCriteria and
 * searchOption rows.
 */
public final class SearchCriteriaDatabase_Impl extends SearchCriteriaDatabase {
  /**
   * Volatile so that the unlocked read in searchDao() sees a fully constructed instance once
   * another thread has set it.
   */
  private volatile SearchDao _searchDao;

  @Override
  protected InvalidationTracker e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table the database owns must be listed here. A table left out would not notify
    // observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "searchCriteria","searchRequest","searchOption");
  }

  @Override
  protected a1.c_2 f(final DatabaseConfiguration configuration) {
    // Schema version 1 goes with the two hashes passed at the end. Changing a table needs a new
    // version and new hashes, or opening an existing file fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the tables, their indices and the master table holding the schema hash
      @Override
      public void a(final a1.b_2 _db) {
        // The foreign key to searchRequest may come before that table is created, because SQLite
        // resolves the parent table only on writes. ON DELETE CASCADE removes a request's criteria
        // only while foreign_keys is ON.
        _db.y("CREATE TABLE IF NOT EXISTS `searchCriteria` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` INTEGER NOT NULL, `propDefId` TEXT, `propDefDispName` TEXT, `operationId` TEXT, `operationDispName` TEXT, `value` TEXT, FOREIGN KEY(`requestId`) REFERENCES `searchRequest`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index is part of the schema checked in g(). Dropping it here without dropping it
        // there makes validation fail.
        _db.y("CREATE INDEX IF NOT EXISTS `index_searchCriteria_requestId` ON `searchCriteria` (`requestId`)");
        _db.y("CREATE TABLE IF NOT EXISTS `searchRequest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestName` TEXT, `vaultName` TEXT)");
        _db.y("CREATE TABLE IF NOT EXISTS `searchOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` INTEGER NOT NULL, `searchOption` TEXT, `value` INTEGER, FOREIGN KEY(`requestId`) REFERENCES `searchRequest`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.y("CREATE INDEX IF NOT EXISTS `index_searchOption_requestId` ON `searchOption` (`requestId`)");
        _db.y("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash equals the first hash passed to RoomOpenHelper below. Both must change
        // together.
        _db.y("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '23f403abdfe5b034997dd35490ee53f1')");
      }

      // Drops all tables and notifies the registered callbacks
      @Override
      public void b(final a1.b_2 _db) {
        _db.y("DROP TABLE IF EXISTS `searchCriteria`");
        _db.y("DROP TABLE IF EXISTS `searchRequest`");
        _db.y("DROP TABLE IF EXISTS `searchOption`");
        if (SearchCriteriaDatabase_Impl.this.g != null) {
          final int _size = SearchCriteriaDatabase_Impl.this.g.size();
          for (int i = 0; i < _size; i++) {
            SearchCriteriaDatabase_Impl.this.g.get(i).b(_db);
          }
        }
      }

      @Override
      protected void c(final a1.b_2 _db) {
        if (SearchCriteriaDatabase_Impl.this.g != null) {
          final int _size = SearchCriteriaDatabase_Impl.this.g.size();
          for (int i = 0; i < _size; i++) {
            SearchCriteriaDatabase_Impl.this.g.get(i).a(_db);
          }
        }
      }

      // Keeps the opened database, enables foreign keys and notifies the registered callbacks
      @Override
      public void d(final a1.b_2 _db) {
        SearchCriteriaDatabase_Impl.this.a = _db;
        // SQLite keeps foreign-key enforcement off on each new connection. Without this, deleting
        // a searchRequest would leave orphaned criteria and options.
        _db.y("PRAGMA foreign_keys = ON");
        SearchCriteriaDatabase_Impl.this.m(_db);
        if (SearchCriteriaDatabase_Impl.this.g != null) {
          final int _size = SearchCriteriaDatabase_Impl.this.g.size();
          for (int i = 0; i < _size; i++) {
            SearchCriteriaDatabase_Impl.this.g.get(i).c(_db);
          }
        }
      }

      @Override
      public void e(final a1.b_2 _db) {
      }

      @Override
      public void f(final a1.b_2 _db) {
        z0.c_2.a(_db);
      }

      // Compares the expected schema of each table with the one found in the database
      @Override
      protected RoomOpenHelper.ValidationResult g(final a1.b_2 _db) {
        // The expected columns, keys and indices repeat the CREATE statements in a(). An edit to
        // only one side makes every open fail validation.
        final HashMap<String, z0.e_2.a_2> _columnsSearchCriteria = new HashMap<String, z0.e_2.a_2>(7);
        _columnsSearchCriteria.put("id", new z0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSearchCriteria.put("requestId", new z0.e_2.a_2("requestId", "INTEGER", true, 0, null, 1));
        _columnsSearchCriteria.put("propDefId", new z0.e_2.a_2("propDefId", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("propDefDispName", new z0.e_2.a_2("propDefDispName", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("operationId", new z0.e_2.a_2("operationId", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("operationDispName", new z0.e_2.a_2("operationDispName", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("value", new z0.e_2.a_2("value", "TEXT", false, 0, null, 1));
        final HashSet<z0.e_2.b_2> _foreignKeysSearchCriteria = new HashSet<z0.e_2.b_2>(1);
        _foreignKeysSearchCriteria.add(new z0.e_2.b_2("searchRequest", "CASCADE", "NO ACTION",Arrays.asList("requestId"),Arrays.asList("id")));
        final HashSet<z0.e_2.d_2> _indicesSearchCriteria = new HashSet<z0.e_2.d_2>(1);
        _indicesSearchCriteria.add(new z0.e_2.d_2("index_searchCriteria_requestId", false, Arrays.asList("requestId")));
        final z0.e_2 _infoSearchCriteria = new z0.e_2("searchCriteria", _columnsSearchCriteria, _foreignKeysSearchCriteria, _indicesSearchCriteria);
        final z0.e_2 _existingSearchCriteria = z0.e_2.a(_db, "searchCriteria");
        // Validation stops at the first mismatch, so later tables are not checked. The message
        // names the table, its entity class, and the expected and found schema.
        if (!_infoSearchCriteria.equals(_existingSearchCriteria)) {
          return new RoomOpenHelper.ValidationResult(false, "searchCriteria(com.evrinex.vaultmobile.db.search_request.SearchCriteriaEntity).\n"
                  + " Expected:\n" + _infoSearchCriteria + "\n"
                  + " Found:\n" + _existingSearchCriteria);
        }
        final HashMap<String, z0.e_2.a_2> _columnsSearchRequest = new HashMap<String, z0.e_2.a_2>(3);
        _columnsSearchRequest.put("id", new z0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSearchRequest.put("requestName", new z0.e_2.a_2("requestName", "TEXT", false, 0, null, 1));
        _columnsSearchRequest.put("vaultName", new z0.e_2.a_2("vaultName", "TEXT", false, 0, null, 1));
        final HashSet<z0.e_2.b_2> _foreignKeysSearchRequest = new HashSet<z0.e_2.b_2>(0);
        final HashSet<z0.e_2.d_2> _indicesSearchRequest = new HashSet<z0.e_2.d_2>(0);
        final z0.e_2 _infoSearchRequest = new z0.e_2("searchRequest", _columnsSearchRequest, _foreignKeysSearchRequest, _indicesSearchRequest);
        final z0.e_2 _existingSearchRequest = z0.e_2.a(_db, "searchRequest");
        if (!_infoSearchRequest.equals(_existingSearchRequest)) {
          return new RoomOpenHelper.ValidationResult(false, "searchRequest(com.evrinex.vaultmobile.db.search_request.SearchRequestEntity).\n"
                  + " Expected:\n" + _infoSearchRequest + "\n"
                  + " Found:\n" + _existingSearchRequest);
        }
        final HashMap<String, z0.e_2.a_2> _columnsSearchOption = new HashMap<String, z0.e_2.a_2>(4);
        _columnsSearchOption.put("id", new z0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSearchOption.put("requestId", new z0.e_2.a_2("requestId", "INTEGER", true, 0, null, 1));
        _columnsSearchOption.put("searchOption", new z0.e_2.a_2("searchOption", "TEXT", false, 0, null, 1));
        _columnsSearchOption.put("value", new z0.e_2.a_2("value", "INTEGER", false, 0, null, 1));
        final HashSet<z0.e_2.b_2> _foreignKeysSearchOption = new HashSet<z0.e_2.b_2>(1);
        _foreignKeysSearchOption.add(new z0.e_2.b_2("searchRequest", "CASCADE", "NO ACTION",Arrays.asList("requestId"),Arrays.asList("id")));
        final HashSet<z0.e_2.d_2> _indicesSearchOption = new HashSet<z0.e_2.d_2>(1);
        _indicesSearchOption.add(new z0.e_2.d_2("index_searchOption_requestId", false, Arrays.asList("requestId")));
        final z0.e_2 _infoSearchOption = new z0.e_2("searchOption", _columnsSearchOption, _foreignKeysSearchOption, _indicesSearchOption);
        final z0.e_2 _existingSearchOption = z0.e_2.a(_db, "searchOption");
        if (!_infoSearchOption.equals(_existingSearchOption)) {
          return new RoomOpenHelper.ValidationResult(false, "searchOption(com.evrinex.vaultmobile.db.search_request.SearchOptionEntity).\n"
                  + " Expected:\n" + _infoSearchOption + "\n"
                  + " Found:\n" + _existingSearchOption);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "23f403abdfe5b034997dd35490ee53f1", "56c03fc19b23729ca1846ba646f88d64");
    final a1.c_2.b_2 _sqliteConfig = a1.c_2.b_2.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final a1.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public SearchDao searchDao() {
    // Double-checked locking: the lock is taken only until the first SearchDaoImpl exists, and
    // later calls return that same object.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDaoImpl(this);
        }
        return _searchDao;
      }
    }
  }
}
