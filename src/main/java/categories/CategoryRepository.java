package categories;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The favourite files of the favoriteFile table, per vault (the connection's cacheKey).
 */
public interface CategoryRepository {
    Single<List<CategoryRef>> findAll(String vault);

    /**
     * The favourites of the vault whose master id is the given one.
     */
    Single<List<CategoryRef>> findByMaster(String vault, String masterId);

    Single<Long> add(CategoryRef favorite);

    Completable remove(CategoryRef favorite);

    Completable removeAll(Iterable<CategoryRef> favorites);

    default Single<List<CategoryRef>> getFavorites(String vault) {
        return findAll(vault);
    }

    default Single<List<CategoryRef>> getFavorites(String vault, String masterId) {
        return findByMaster(vault, masterId);
    }
}
