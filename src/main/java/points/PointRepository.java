package points;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The favourite items of the favoriteItem table, per vault (the connection's cacheKey).
 */
public interface PointRepository {
    Single<List<PointRef>> findAll(String vault);

    /**
     * The favourites of the vault whose item id is the given one.
     */
    Single<List<PointRef>> find(String vault, String id);

    Single<Long> insert(PointRef favorite);

    Completable delete(PointRef favorite);

    Completable removeAll(Iterable<PointRef> favorites);

    default Single<List<PointRef>> getFavorites(String vault) {
        return findAll(vault);
    }

    default Completable remove(PointRef favorite) {
        return delete(favorite);
    }
}
