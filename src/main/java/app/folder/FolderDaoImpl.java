/*
 * Implements the favorite-folder store on a Room database. The constructor builds one prepared
 * insert and one delete-by-id statement, and each operation is wrapped in an RxJava Single or
 * Completable, so no SQL runs until something subscribes. Writes run inside a transaction that is
 * marked successful only after the statement returns, so a thrown error rolls it back. The two
 * queries bind their arguments right away, then copy every cursor row back into a new
 * FavoriteFolder by column name.
 */
package app.folder;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

public final class FolderDaoImpl implements FolderDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<FavoriteFolder> folderInsertionAdapter;

    private final EntityDeletionOrUpdateAdapter<FavoriteFolder> folderDeletionAdapter;

    public FolderDaoImpl(RoomDatabase _database) {
        database = _database;

        folderInsertionAdapter = new EntityInsertionAdapter<FavoriteFolder>(_database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0, which a FavoriteFolder holds until it is read
                // back from a query, into NULL, so a folder that was never saved is not inserted
                // with key 0. A nonzero id is inserted as given, and INSERT OR ABORT makes a
                // conflicting row fail the insert rather than replace the stored row.
                return "INSERT OR ABORT INTO `favoriteFolder`"
                    + " (`id`,`vaultId`,`name`,`locked`,`folderCatName`,`folderCatId`,`folderCatColor`,`vault`)"
                    + " VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavoriteFolder value) {
                // Bind positions 1 to 8 follow the column list in createQuery(). Reordering either one alone
                // puts values into the wrong columns.
                statement.bindLong(1, value.id);

                // Each nullable String goes through bindNull rather than bindString, so a null
                // field is stored as an SQL NULL column; positions 3 to 8 repeat the same pattern.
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

        folderDeletionAdapter = new EntityDeletionOrUpdateAdapter<FavoriteFolder>(_database) {
            @Override
            public String createQuery() {
                // Deletion matches on id only, so the object passed in must carry the id its row
                // was stored with. insertAndGetId returns that id but does not write it back into
                // the object.
                return "DELETE FROM `favoriteFolder` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteFolder value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public Single<Long> insertAndGetId(final FavoriteFolder folder) {
        // Single.fromCallable defers the insert until subscription, so each subscription runs it
        // again in a transaction of its own and emits the row id from insertAndReturnId.
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    long rowId = folderInsertionAdapter.insertAndReturnId(folder);
                    // This line is reached only if the insert returns. If the insert throws,
                    // endTransaction in the finally block rolls it back and the Single emits the
                    // error.
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public io.reactivex.Completable delete(final FavoriteFolder folder) {
        return io.reactivex.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    // handle runs the delete-by-id statement for this one folder. If no row has
                    // that id, the table is left unchanged and the Completable still completes.
                    folderDeletionAdapter.handle(folder);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public io.reactivex.Completable deleteAll(final Iterable<FavoriteFolder> folders) {
        return io.reactivex.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    // handleMultiple deletes each folder by id inside this one transaction, so a
                    // failure partway through also undoes the earlier deletes of this call. An
                    // empty iterable deletes nothing and completes.
                    folderDeletionAdapter.handleMultiple(folders);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<FavoriteFolder>> observeFoldersByVault(String vault) {
        // The statement comes from Room's shared pool and is bound now, when the method is called,
        // not at subscription. The second argument is the number of bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from favoriteFolder where vault=?", 1);

        // A null vault binds NULL. Because vault=NULL is never true in SQL, the Single then emits
        // an empty list rather than the rows whose vault is null.
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        return androidx.room.RxRoom.createSingle(new Callable<List<FavoriteFolder>>() {
            @Override
            public List<FavoriteFolder> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are found by name, so the column order of select * does not matter,
                    // but a missing column throws before any row is read.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVaultId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfLocked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
                    final int _cursorIndexOfFolderCatName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folderCatName");
                    final int _cursorIndexOfFolderCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folderCatId");
                    final int _cursorIndexOfFolderCatColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folderCatColor");
                    final int _cursorIndexOfVault = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    // getCount only sets the list's starting capacity; rows are read with
                    // moveToNext until the cursor is used up.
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
                    // The cursor is closed in finally, so an exception while copying a row does
                    // not leave it open.
                    _cursor.close();
                }
            }

            // The pooled statement is released only when this callable is garbage-collected, not
            // after the query. This keeps the bound arguments in place, so the same Single can be
            // subscribed more than once.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<FavoriteFolder>> observeFoldersByVaultAndId(String vault, String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from favoriteFolder where vault =? and vaultId =?", 2);
        // Both arguments are bound right away. A null in either one binds NULL, which matches no
        // row, so the Single emits an empty list.
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        if (id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, id);
        }
        return androidx.room.RxRoom.createSingle(new Callable<List<FavoriteFolder>>() {
            @Override
            public List<FavoriteFolder> call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVaultId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfLocked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
                    final int _cursorIndexOfFolderCatName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folderCatName");
                    final int _cursorIndexOfFolderCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folderCatId");
                    final int _cursorIndexOfFolderCatColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "folderCatColor");
                    final int _cursorIndexOfVault = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    // This is the same copy by column name as in observeFoldersByVault. A change
                    // to FavoriteFolder's fields must be made in both loops and in the insert
                    // binding.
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

            // The statement is released on garbage collection here too, for the same reason as in
            // the single-argument query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
