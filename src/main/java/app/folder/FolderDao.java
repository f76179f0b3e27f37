package app.folder;

import java.util.List;

import w6.b_2;
import w6.n_2;

/**
 * In the implementation, the id in observeFoldersByVaultAndId is matched against the vaultId
 * column.
 */
public interface FolderDao {
    n_2<List<FavoriteFolder>> observeFoldersByVault(String vault);

    n_2<List<FavoriteFolder>> observeFoldersByVaultAndId(String vault, String id);

    n_2<Long> insertAndGetId(FavoriteFolder folder);

    b_2 delete(FavoriteFolder folder);

    b_2 deleteAll(Iterable<FavoriteFolder> folders);
}
