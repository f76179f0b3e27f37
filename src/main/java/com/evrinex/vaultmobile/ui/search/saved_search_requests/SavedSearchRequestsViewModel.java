/*
 * Loads the saved search requests for the current server together with all stored conditions and
 * filter entries, and rebuilds a SearchOptionsState for a chosen request. loadSavedSearches runs
 * three repository queries on the IO scheduler, handles their results on the main thread, and
 * drives the loading flag around the whole batch. Conditions and filter entries are kept
 * unfiltered in memory and matched to a request id only when buildSearch is called, so it returns
 * empty state before the first load finishes. deleteRequest removes a row from the posted list and
 * then from the repository.
 */
package com.evrinex.vaultmobile.ui.search.saved_search_requests;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.db.FilterEntry;
import search.SearchDao;
import search.SearchProperty;
import app.db.SearchRequest;
import filter.FilterType;
import app.session.ConnectionManager;
import app.ui.BaseViewModel;

import com.evrinex.vaultmobile.ui.search.SearchOptionsState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class SavedSearchRequestsViewModel extends BaseViewModel {

    private final SearchDao repository;
    /**
     * Read once at construction, so the loaded requests stay tied to the server connected at that
     * time.
     */
    private final String serverUrl;

    private final MutableLiveData<List<SearchRequest>> requests = new MutableLiveData<>();

    /**
     * Conditions and filter entries of every saved request, replaced on each load and not exposed
     * as LiveData.
     */
    private final List<SearchProperty> conditions = new ArrayList<>();
    private final List<FilterEntry> filterEntries = new ArrayList<>();

    public SavedSearchRequestsViewModel(ConnectionManager component, SearchDao searchDao) {
        this.repository = searchDao;
        this.serverUrl = component.getConnection().serverUrl;
    }

    private void onLoadStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onLoadComplete() {
        setLoading(false);
    }

    public void loadSavedSearches() {
        // mergeArray subscribes to the three queries together and completes when all of them do;
        // each doOnSuccess stores its result on the main thread and ignoreElement drops the value.
        // The loading flag is set on subscription and cleared in doFinally, which runs on
        // completion, error or disposal alike.
        addDisposable(
                io.reactivex.Completable.mergeArray(
                repository.getSearchRequests(serverUrl)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSuccess(requests::setValue)
                        .ignoreElement(),
                repository.getSearchProperties()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSuccess(list -> setConditions(list))
                        .ignoreElement(),
                repository.getFilterEntries()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSuccess(list -> setFilterEntries(list))
                        .ignoreElement()
                        )
                        .doOnSubscribe(disposable -> onLoadStarted(disposable))
                        .doFinally(() -> onLoadComplete())
                        .subscribe()
        );
    }

    public LiveData<List<SearchRequest>> getRequests() {
        return requests;
    }

    SearchOptionsState buildSearch(int requestCode) {
        // Filters the in-memory data by requestCode. Example: filter entries (1, File, true) and
        // (2, Folder, false) give buildSearch(1) a map holding only File=true.
        Map<FilterType, Boolean> itemTypeMap = getItemTypeMap(requestCode);
        List<SearchProperty> conditionsByType = getConditionsByType(requestCode);
        return new SearchOptionsState(itemTypeMap, conditionsByType);
    }

    private Map<FilterType, Boolean> getItemTypeMap(int requestCode) {
        Map<FilterType, Boolean> itemTypeMap = new HashMap<>();
        // Types with no entry for the request are absent from the map rather than false.
        for (FilterEntry fe : filterEntries) {
            if (fe.requestId == requestCode)
                itemTypeMap.put(FilterType.valueOf(fe.filterType), fe.enabled);
        }
        return itemTypeMap;
    }

    public void deleteRequest(int pos) {
        List<SearchRequest> items = requests.getValue();
        if (items == null)
            return;
        // Removes the row from the posted list in place, before the repository call; remove(int)
        // throws if pos is out of range. The list is posted again only when the delete completes,
        // which makes observers redraw.
        SearchRequest request = items.remove(pos);
        addDisposable(repository.deleteSearchRequest(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onDeleteStarted(disposable))
                .doFinally(() -> onDeleteComplete())
                .subscribe(() -> updateRequests(items)));
    }

    private void updateRequests(List<SearchRequest> list) {
        requests.setValue(list);
    }

    private void onDeleteStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onDeleteComplete() {
        setLoading(false);
    }

    private void setConditions(List<SearchProperty> list) {
        // A null or empty result leaves the cache empty rather than keeping the old entries.
        conditions.clear();
        if (list != null && !list.isEmpty())
            conditions.addAll(list);
    }

    private List<SearchProperty> getConditionsByType(int requestCode) {
        List<SearchProperty> result = new ArrayList<>();
        for (SearchProperty p : conditions) {
            if (p.requestId == requestCode)
                result.add(p);
        }
        return result;
    }

    private void setFilterEntries(List<FilterEntry> list) {
        filterEntries.clear();
        if (list != null && !list.isEmpty())
            filterEntries.addAll(list);
    }
}
