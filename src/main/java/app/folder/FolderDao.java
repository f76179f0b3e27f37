/*
 * Declares the favorite-folder store as five reactive operations: a query by vault, a query by
 * vault and folder id, an insert that returns a row id, and single or bulk delete. The default
 * methods only forward to these under the names the screens use.
 */
package app.folder;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface FolderDao {
    Single<List<FavoriteFolder>> observeFoldersByVault(String vault);

    Single<List<FavoriteFolder>> observeFoldersByVaultAndId(String vault, String id);

    Single<Long> insertAndGetId(FavoriteFolder folder);

    Completable delete(FavoriteFolder folder);

    Completable deleteAll(Iterable<FavoriteFolder> folders);

    // The names the screens call these by.

    default Single<List<FavoriteFolder>> findAll(String vault) {
        return observeFoldersByVault(vault);
    }

    default Single<List<FavoriteFolder>> getFavorites(String vault) {
        return observeFoldersByVault(vault);
    }

    /**
     * The id argument is matched against each row's vaultId, which holds the source folder's id,
     * not the row's own id.
     */
    default Single<List<FavoriteFolder>> findByFolder(String vault, String id) {
        return observeFoldersByVaultAndId(vault, id);
    }

    default Single<Long> add(FavoriteFolder folder) {
        return insertAndGetId(folder);
    }

    default Completable remove(FavoriteFolder folder) {
        return delete(folder);
    }

    default Completable removeAll(Iterable<FavoriteFolder> folders) {
        return deleteAll(folders);
    }
}
