package changeorders;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The favourite change orders of the favoriteChangeOrder table, per vault (the connection's
 * cacheKey).
 */
public interface FavoriteChangeOrderDao {
    Single<List<ItemRef>> findAll(String vault);

    /**
     * The favourites of the vault whose change order id is the given one.
     */
    Single<List<ItemRef>> getFavorites(String vault, String id);

    Single<Long> add(ItemRef favorite);

    Completable remove(ItemRef favorite);

    Completable removeAll(Iterable<ItemRef> favorites);

    default Single<List<ItemRef>> getFavorites(String vault) {
        return findAll(vault);
    }
}
