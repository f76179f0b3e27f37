package app.folder;

import app.sqlite.SqliteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import w6.n_2;

import x0.b_2;
import x0.c_2;
import x0.e_2;

public final class FolderDaoImpl implements FolderDao {
    private final RoomDatabase database;

    private final c_2<FavoriteFolder> folderInsertionAdapter;

    private final b_2<FavoriteFolder> folderDeletionAdapter;

    public FolderDaoImpl(RoomDatabase _database) {
        database = _database;

        folderInsertionAdapter = new c_2<FavoriteFolder>(_database) {
            @Override
            public String d() {
                // nullif turns an id of 0 into NULL, so a new folder that keeps the default id
                // does not insert 0 literally. OR ABORT makes a constraint violation fail the
                // statement, which throws out of insertAndGetId.
                return "INSERT OR ABORT INTO `favoriteFolder`"
                    + " (`id`,`vaultId`,`name`,`locked`,`folderCatName`,`folderCatId`,`folderCatColor`,`vault`)"
                    + " VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void g(SqliteStatement statement, FavoriteFolder value) {
                // Bind positions 1 to 8 follow the column list in d(). Reordering either one alone
                // puts values into the wrong columns.
                statement.bindLong(1, value.id);

                if (value.vaultId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.vaultId);
                }

                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }

                if (value.locked == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.locked);
                }

                if (value.folderCatName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.folderCatName);
                }

                if (value.folderCatId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.folderCatId);
                }

                if (value.folderCatColor == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.folderCatColor);
                }

                if (value.vault == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.vault);
                }
            }
        };

        folderDeletionAdapter = new b_2<FavoriteFolder>(_database) {
            @Override
            public String d() {
                // Rows are matched by id only. The folder's other fields do not affect which row
                // is deleted.
                return "DELETE FROM `favoriteFolder` WHERE `id` = ?";
            }

            @Override
            public void g(SqliteStatement stmt, FavoriteFolder value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public n_2<Long> insertAndGetId(final FavoriteFolder folder) {
        // The insert runs only when call() is invoked, not when this method returns.
        return n_2.o(new Callable<Long>() {
            @Override
            public Long call() {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the insert back.
                database.beginTransaction();
                try {
                    long rowId = folderInsertionAdapter.j(folder);
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public w6.b_2 delete(final FavoriteFolder folder) {
        return w6.b_2.n(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    folderDeletionAdapter.h(folder);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public w6.b_2 deleteAll(final Iterable<FavoriteFolder> folders) {
        return w6.b_2.n(new Callable<Void>() {
            @Override
            public Void call() {
                // All deletions share one transaction, so any failure rolls back the whole batch.
                database.beginTransaction();
                try {
                    folderDeletionAdapter.i(folders);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public n_2<List<FavoriteFolder>> observeFoldersByVault(String vault) {
        // The vault value is bound once, before the Callable is created. Every run of the Callable
        // uses this same bound value.
        final e_2 _statement = e_2.d("select * from favoriteFolder where vault=?", 1);

        if (vault == null) {
            _statement.Q(1);
        } else {
            _statement.A(1, vault);
        }
        return x0.f_2.a(new Callable<List<FavoriteFolder>>() {
            @Override
            public List<FavoriteFolder> call() {
                final Cursor _cursor = z0.c_2.b(database, _statement, false, null);
                try {
                    // Column indices are looked up by name once, before the loop. The read order
                    // then does not depend on the select * column order.
                    final int _cursorIndexOfId = z0.b_2.b(_cursor, "id");
                    final int _cursorIndexOfVaultId = z0.b_2.b(_cursor, "vaultId");
                    final int _cursorIndexOfName = z0.b_2.b(_cursor, "name");
                    final int _cursorIndexOfLocked = z0.b_2.b(_cursor, "locked");
                    final int _cursorIndexOfFolderCatName = z0.b_2.b(_cursor, "folderCatName");
                    final int _cursorIndexOfFolderCatId = z0.b_2.b(_cursor, "folderCatId");
                    final int _cursorIndexOfFolderCatColor = z0.b_2.b(_cursor, "folderCatColor");
                    final int _cursorIndexOfVault = z0.b_2.b(_cursor, "vault");
                    final List<FavoriteFolder> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FavoriteFolder _item = new FavoriteFolder();
                        // id is read as an int, although the inserted row id is returned as a
                        // long.
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.vaultId = _cursor.getString(_cursorIndexOfVaultId);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.locked = _cursor.getString(_cursorIndexOfLocked);
                        _item.folderCatName = _cursor.getString(_cursorIndexOfFolderCatName);
                        _item.folderCatId = _cursor.getString(_cursorIndexOfFolderCatId);
                        _item.folderCatColor = _cursor.getString(_cursorIndexOfFolderCatColor);
                        _item.vault = _cursor.getString(_cursorIndexOfVault);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.O();
            }
        });
    }

    @Override
    public n_2<List<FavoriteFolder>> observeFoldersByVaultAndId(String vault, String id) {
        // The second parameter, id, filters the vaultId column, not the id column.
        final e_2 _statement = e_2.d("select * from favoriteFolder where vault =? and vaultId =?", 2);
        if (vault == null) {
            _statement.Q(1);
        } else {
            _statement.A(1, vault);
        }
        if (id == null) {
            _statement.Q(2);
        } else {
            _statement.A(2, id);
        }
        return x0.f_2.a(new Callable<List<FavoriteFolder>>() {
            @Override
            public List<FavoriteFolder> call() {
                final Cursor _cursor = z0.c_2.b(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = z0.b_2.b(_cursor, "id");
                    final int _cursorIndexOfVaultId = z0.b_2.b(_cursor, "vaultId");
                    final int _cursorIndexOfName = z0.b_2.b(_cursor, "name");
                    final int _cursorIndexOfLocked = z0.b_2.b(_cursor, "locked");
                    final int _cursorIndexOfFolderCatName = z0.b_2.b(_cursor, "folderCatName");
                    final int _cursorIndexOfFolderCatId = z0.b_2.b(_cursor, "folderCatId");
                    final int _cursorIndexOfFolderCatColor = z0.b_2.b(_cursor, "folderCatColor");
                    final int _cursorIndexOfVault = z0.b_2.b(_cursor, "vault");
                    final List<FavoriteFolder> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FavoriteFolder _item = new FavoriteFolder();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.vaultId = _cursor.getString(_cursorIndexOfVaultId);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.locked = _cursor.getString(_cursorIndexOfLocked);
                        _item.folderCatName = _cursor.getString(_cursorIndexOfFolderCatName);
                        _item.folderCatId = _cursor.getString(_cursorIndexOfFolderCatId);
                        _item.folderCatColor = _cursor.getString(_cursorIndexOfFolderCatColor);
                        _item.vault = _cursor.getString(_cursorIndexOfVault);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.O();
            }
        });
    }
}
