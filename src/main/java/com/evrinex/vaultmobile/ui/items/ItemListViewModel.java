/*
 * Keeps an item list for the screens. Each search asks the server for a first page sorted by one
 * chosen column, adds thumbnails, and passes the page through fetchPointSelection. Later pages are
 * fetched with the bookmark of the page before and appended to the list. Filters and sort are
 * stored only when a first page arrives, and loadNextPage reuses them, so paging does nothing
 * until a first search succeeds. The sort column and direction start from the saved settings,
 * changing either reruns the current search, and saveSortSettings writes them back.
 */
package com.evrinex.vaultmobile.ui.items;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.core.MessageSink;
import app.core.SearchHistory;
import app.core.Settings;
import app.docmodel.ItemList2;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.PropertyFetchMode;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import app.docmodel.SearchSort;
import app.session.ConnectionManager;
import app.ui.Paginator;
import app.ui.SelectionViewModel;
import app.ui.SortDialog;

import io.reactivex.Single;

import repository.RepositoryProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the item list of the items tab and of the item picker: searched on the server, paged by
 * bookmark, with the search text, its history and the sort choice. The sibling of
 * EcoListViewModel.
 */
public class ItemListViewModel extends SelectionViewModel implements SortDialog.Source {
    public final Paginator paginator;
    /** Set by the first screen that starts the list, so later screens on this view model keep it. */
    public boolean showLoading;
    private final MutableLiveData<List<ItemRevision>> items = new MutableLiveData<>();
    private final MutableLiveData<String> searchText = new MutableLiveData<>();
    private final List<ItemType> columns = new ArrayList<>();
    /**
     * The definitions found under these names become the sort columns, in this order. Names
     * missing from the vault's definitions are skipped.
     */
    private static final String[] defaultPropertyKeys = {
        "Number", "Title(Item,CO)", "Description(Item,CO)", "ModDate", "State"
    };
    /**
     * Tells an active text or code search apart from the full list for reload and
     * clearActiveSearch.
     */
    private boolean isSearching;
    /**
     * The server's marker for the next page. Null or empty means there is no next page, or a page
     * request is pending.
     */
    private String bookmark;
    private Iterable<SearchCondition> filterCriteria;
    private Iterable<SearchSort> sortCriteria;
    private int sortIndex;
    private boolean ascending;
    private final MessageSink messenger;
    private final SearchHistory history;
    private final Settings preferences;

    public ItemListViewModel(ConnectionManager connectionManager, RepositoryProvider repositories, MessageSink messenger, SearchHistory history, Settings preferences, VaultNotificationService notifications) {
        super(connectionManager, repositories, notifications);
        this.messenger = messenger;
        this.history = history;
        this.preferences = preferences;
        this.sortIndex = preferences.sortFieldIndex.getItemsSortFieldIndex();
        this.ascending = preferences.sortState.getItemsSortState();
        this.paginator = new Paginator(connectionManager);
        Map<String, ItemType> itemDefs = vaultContext.getConnection().definitions.methodsByName;
        for (String key : defaultPropertyKeys) {
            ItemType def = itemDefs.get(key);
            if (def != null) {
                columns.add(def);
            }
        }
        // A saved index can point past the columns when fewer names resolve in this vault, so it
        // falls back to the first column. With no columns at all, fetchItems sends no sort.
        if (sortIndex >= columns.size()) {
            sortIndex = 0;
        }
    }

    private Single<ItemList2> search(Iterable<SearchCondition> filters, Iterable<SearchSort> sorters, String mark) {
        // The connection's thumbnail enricher wraps the server search and follows the thumbnails
        // view option. Each page then goes through fetchPointSelection.
        return vaultContext.getConnection().thumbnailEnricher.enrichItemListAsync(
                vaultContext.getConnection().itemApi.searchItems(filters, sorters, true, mark),
                preferences.viewOptions.getThumbnails()).flatMap(page -> fetchPointSelection(page));
    }

    private void fetchItems(Iterable<SearchCondition> filters) {
        // There is at most one sort entry: the chosen column's definition id, with the direction
        // as the text "true" or "false".
        List<SearchSort> sorters = new ArrayList<>();
        if (!columns.isEmpty()) {
            SearchSort sort = new SearchSort();
            sort.propDefId = columns.get(sortIndex).id;
            sort.sortAsc = String.valueOf(ascending);
            sorters.add(sort);
        }
        // An empty bookmark asks for the first page. Filters, sort and bookmark are kept only on
        // success, so a failed search leaves the previous list and its paging as they were.
        addDisposable(search(filters, sorters, "").doOnSubscribe(d -> setLoading(true)).doFinally(() -> setLoading(false)).subscribe(page -> {
            filterCriteria = filters;
            sortCriteria = sorters;
            bookmark = page.bookmark;
            items.setValue(page.items != null ? page.items : new ArrayList<>());
        }, messenger::showError));
    }

    private static SearchCondition condition(String propDefId, String text) {
        SearchCondition cond = new SearchCondition();
        cond.propDefId = propDefId;
        // A propDefId of "0" matches the text in any property. Any other id restricts the match to
        // that one property.
        cond.propType = "0".equals(propDefId) ? PropertyFetchMode.AllProperties : PropertyFetchMode.SingleProperty;
        cond.operator = SearchOperator.Contains;
        cond.rule = SearchRule.Must;
        cond.text = text;
        return cond;
    }

    public LiveData<List<ItemRevision>> getItems() {
        return items;
    }

    public LiveData<String> getSearchText() {
        return searchText;
    }

    public Iterable<String> getSearchHistory() {
        return history.itemHistory.getQueries();
    }

    /** Searches the text in every property and keeps it in the search history. */
    public void searchByText(String query) {
        fetchItems(Collections.singletonList(condition("0", query)));
        // The search counts as active even if the request fails. In that case reload falls back to
        // the last filters that did succeed, or to the full list.
        isSearching = true;
        searchText.setValue(query);
        history.itemHistory.add(query);
    }

    /** Searches a scanned code in the item property chosen for codes (Number by default). */
    public void searchByNumber(String code) {
        String key = preferences.qrProperties.getItemQRProperty();
        // If no code property is set, or its name is not in the vault's definitions, the code is
        // searched in every property. Unlike searchByText, it is not added to the history.
        ItemType def = key != null ? vaultContext.getConnection().definitions.methodsByName.get(key) : null;
        fetchItems(Collections.singletonList(condition(def != null ? def.id : "0", code)));
        isSearching = true;
        searchText.setValue(code);
    }

    public void clearSearch() {
        // Fetches the unfiltered list, keeping the current sort.
        fetchItems(Collections.emptyList());
        isSearching = false;
        searchText.setValue(null);
    }

    /** Clears an active search and reports whether there was one. */
    public boolean clearActiveSearch() {
        if (!isSearching) {
            return false;
        }
        clearSearch();
        return true;
    }

    public void loadNextPage() {
        // Needs a first page to have arrived and a non-empty bookmark. So it does nothing after
        // the last page or while another page request is pending.
        if (filterCriteria == null || sortCriteria == null || bookmark == null || bookmark.isEmpty()) {
            return;
        }
        String mark = bookmark;
        // Clearing the bookmark before the request stops a second call from fetching the same page
        // twice.
        bookmark = null;
        addDisposable(search(filterCriteria, sortCriteria, mark).doOnSubscribe(d -> setLoading(true)).doFinally(() -> setLoading(false)).subscribe(page -> {
            bookmark = page.bookmark;
            List<ItemRevision> appended = new ArrayList<>();
            if (items.getValue() != null) {
                appended.addAll(items.getValue());
            }
            if (page.items != null) {
                appended.addAll(page.items);
            }
            items.setValue(appended);
        }, error -> {
            // On failure the old bookmark is restored so the page can be requested again. This is
            // skipped if a new first search stored a bookmark in the meantime.
            if (bookmark == null) {
                bookmark = mark;
            }
            messenger.showError(error);
        }));
    }

    public void saveSortSettings() {
        preferences.sortFieldIndex.setItemsSortFieldIndex(sortIndex);
        preferences.sortState.setItemsSortState(ascending);
    }

    private void reload() {
        // Reruns the active search with its stored filters, or else the full list. fetchItems
        // picks up the new sortIndex and ascending.
        if (isSearching && filterCriteria != null) {
            fetchItems(filterCriteria);
        } else {
            fetchItems(Collections.emptyList());
        }
    }

    @Override
    public List<ItemType> getSortOptions() {
        return columns;
    }

    @Override
    public boolean isAscending() {
        return ascending;
    }

    public boolean isReversed() {
        return ascending;
    }

    @Override
    public boolean toggleSortOrder() {
        // The list reorders at once, but the settings keep the old direction until
        // saveSortSettings is called.
        ascending = !ascending;
        reload();
        return ascending;
    }

    @Override
    public int getSortIndex() {
        return sortIndex;
    }

    @Override
    public void selectSort(int index) {
        // Choosing the current column again sends no search. The index must lie within
        // getSortOptions, because fetchItems reads the column at that position.
        if (sortIndex == index) {
            return;
        }
        sortIndex = index;
        reload();
    }
}
