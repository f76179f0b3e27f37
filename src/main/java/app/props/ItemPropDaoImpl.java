/*
 * Keeps item property rows in the itemPropEntity table using the RoomDatabase provided to the
 * constructor. Callers pass whole entities to insert, which runs the stored INSERT OR REPLACE
 * adapter inside a transaction. They get entities back from loadByServerAndVault, which filters on
 * both keys and copies each column into a new ItemPropEntity. The column order bound on write and
 * the column names read on load must both follow the table's five columns.
 */
package app.props;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ItemPropDaoImpl implements ItemPropDao {
  /**
   * Set once; queries and transactions in both methods run on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemPropEntity> __insertAdapterOfItemPropEntity;

  public ItemPropDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfItemPropEntity = new EntityInsertionAdapter<ItemPropEntity>(__db) {
      @Override
      public String createQuery() {
        // Because of nullif, an entity still holding id 0 is stored with a NULL id, while id 4 is
        // stored as 4; OR REPLACE turns a unique-key clash into a replacement.
        return "INSERT OR REPLACE INTO `itemPropEntity` (`id`,`server`,`vault`,`propIds`,`wasConfigured`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ItemPropEntity entity) {
        statement.bindLong(1, entity.id);
        if (entity.server == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.server);
        }
        if (entity.vault == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.vault);
        }
        if (entity.propIds == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.propIds);
        }
        // Maps true to 1, false to 0 and null to NULL.
        final Integer _tmp;
        if (entity.wasConfigured == null) {
          _tmp = null;
        } else {
          _tmp = entity.wasConfigured ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
      }
    };
    // delete and update adapters are built but never used by this DAO
    new EntityDeletionOrUpdateAdapter<ItemPropEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `itemPropEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ItemPropEntity entity) {
        statement.bindLong(1, entity.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<ItemPropEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT aborts the statement on a constraint clash rather than replacing rows.
        return "UPDATE OR ABORT `itemPropEntity` SET `id` = ?,`server` = ?,`vault` = ?,`propIds` = ?,`wasConfigured` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ItemPropEntity entity) {
        statement.bindLong(1, entity.id);
        if (entity.server == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.server);
        }
        if (entity.vault == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.vault);
        }
        if (entity.propIds == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.propIds);
        }
        final Integer _tmp;
        if (entity.wasConfigured == null) {
          _tmp = null;
        } else {
          _tmp = entity.wasConfigured ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // The sixth placeholder is the WHERE id, so the update targets the entity's current id.
        statement.bindLong(6, entity.id);
      }
    };
  }

  @Override
  public List<ItemPropEntity> loadByServerAndVault(final String server, final String vault) {
    final String _sql = "select * from itemPropEntity where server = ? and vault = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // With a null key the filter compares against NULL, which is never true, so no rows come back.
    if (server == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, server);
    }
    _argIndex = 2;
    if (vault == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vault);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor opened here is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Missing columns throw at lookup, before the loop builds any entities.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfVault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
      final int _cursorIndexOfPropIds = CursorUtil.getColumnIndexOrThrow(_cursor, "propIds");
      final int _cursorIndexOfWasConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "wasConfigured");
      final List<ItemPropEntity> _result = new ArrayList<ItemPropEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemPropEntity _item;
        _item = new ItemPropEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.server = _cursor.getString(_cursorIndexOfServer);
        _item.vault = _cursor.getString(_cursorIndexOfVault);
        _item.propIds = _cursor.getString(_cursorIndexOfPropIds);
        final Integer _tmp;
        // NULL must be tested before getInt, which cannot signal it; any nonzero integer, e.g. 5,
        // decodes to true.
        if (_cursor.isNull(_cursorIndexOfWasConfigured)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfWasConfigured);
        }
        _item.wasConfigured = _tmp == null ? null : _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Always runs; the query object is released to Room's pool after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ItemPropEntity itemPropEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfItemPropEntity.insert(itemPropEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
