package search;

import app.db.FilterEntry;
import app.db.SearchRequest;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

import storage.SavedOption;

/**
 * Saved searches: a searchRequest row owns its conditions (searchCriteria) and its selected
 * options (searchOption); deleting the request deletes them too.
 */
public interface SearchDao {
    /**
     * Stores the request; gives its new id, under which its conditions and options are saved.
     */
    Single<Long> saveRequest(SearchRequest request);

    Completable saveProperties(List<SearchProperty> properties);

    Completable saveSelectedOptions(List<SavedOption> options);

    Single<List<SearchRequest>> getSearchRequests(String vaultName);

    Single<List<SearchProperty>> getSearchProperties();

    Single<List<FilterEntry>> getFilterEntries();

    Completable deleteSearchRequest(SearchRequest request);
}
