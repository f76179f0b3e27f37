/*
 * Saves and loads file property rows in the filePropEntity table using the RoomDatabase passed to
 * the constructor. A single insertion adapter, created up front, turns one entity into a bound
 * INSERT OR REPLACE, and insert runs it inside a transaction. loadByServerAndVault binds the two
 * lookup keys, walks the cursor and copies each row into a fresh FilePropEntity. The bind order
 * and the column names read back must stay in step with the table's five columns.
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
public final class FilePropDaoImpl implements FilePropDao {
  /**
   * Shared by both methods; all reads, writes and transactions go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FilePropEntity> __insertAdapterOfFilePropEntity;

  public FilePropDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFilePropEntity = new EntityInsertionAdapter<FilePropEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is passed through nullif and stored as NULL; any other id, e.g. 12, is kept,
        // and OR REPLACE lets it overwrite a row holding the same unique key.
        return "INSERT OR REPLACE INTO `filePropEntity` (`id`,`server`,`vault`,`propIds`,`wasConfigured`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FilePropEntity entity) {
        // Indexes 1 to 5 match the column list of the query text in order.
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
        // The Boolean is flattened to 1, 0 or NULL, keeping unset apart from false.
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
    new EntityDeletionOrUpdateAdapter<FilePropEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `filePropEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FilePropEntity entity) {
        statement.bindLong(1, entity.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<FilePropEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails on a constraint clash instead of replacing another row.
        return "UPDATE OR ABORT `filePropEntity` SET `id` = ?,`server` = ?,`vault` = ?,`propIds` = ?,`wasConfigured` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FilePropEntity entity) {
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
        statement.bindLong(6, entity.id);
      }
    };
  }

  @Override
  public List<FilePropEntity> loadByServerAndVault(final String server, final String vault) {
    final String _sql = "select * from filePropEntity where server = ? and vault = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding NULL for a missing key makes the equality test unknown for every row, so a null
    // server or vault finds nothing.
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
    // Runs the bound query without a cancellation signal and returns a cursor this method must
    // close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if the table lacks one of these columns, before any
      // entity is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfVault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
      final int _cursorIndexOfPropIds = CursorUtil.getColumnIndexOrThrow(_cursor, "propIds");
      final int _cursorIndexOfWasConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "wasConfigured");
      final List<FilePropEntity> _result = new ArrayList<FilePropEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FilePropEntity _item;
        _item = new FilePropEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.server = _cursor.getString(_cursorIndexOfServer);
        _item.vault = _cursor.getString(_cursorIndexOfVault);
        _item.propIds = _cursor.getString(_cursorIndexOfPropIds);
        final Integer _tmp;
        // NULL is detected before reading so it maps back to null; 0 maps to false and any other
        // number to true.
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
      // Cleanup happens even if a column read throws, and the statement is released back to Room's
      // pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final FilePropEntity filePropEntity) {
    __db.assertNotSuspendingTransaction();
    // The write is committed only when setTransactionSuccessful is reached; an exception skips it
    // and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertAdapterOfFilePropEntity.insert(filePropEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
