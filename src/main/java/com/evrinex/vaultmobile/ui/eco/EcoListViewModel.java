/*
 * Holds the change-order list shown by the screen and keeps it in step with the search text, the
 * "my change orders" toggle and the chosen sort column and direction. Every reload goes through
 * fetchEcos. When only the user's own change orders are wanted and there is no filter, it fetches
 * the current user's whole worklist and sorts it locally. Otherwise it asks the server for a first
 * page sorted by the chosen column. Results are posted to ecoList, and the filters, sorters and
 * bookmark kept from a server search let loadMoreEcos append later pages. Separate calls attach a
 * file, file version or item revision to a change order, with the loading flag raised for the
 * duration.
 */
package com.evrinex.vaultmobile.ui.eco;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.core.MessageSink;
import app.core.SearchHistory;
import app.core.Settings;

import app.session.ConnectionManager;

import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.ui.EcoRow;
import app.ui.Paginator;
import app.ui.SelectionViewModel;
import app.ui.SortDialog;

import analytics.Analytics;

import repository.RepositoryProvider;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;

public class EcoListViewModel extends SelectionViewModel implements SortDialog.Source {
    public final Paginator dataSource;
    public boolean dirty;
    private final MutableLiveData<List<app.docmodel.Request>> ecoList = new MutableLiveData<>();
    private final MutableLiveData<String> searchTerm = new MutableLiveData<>();
    /**
     * Sortable columns in defaultPropertyKeys order; a position here is the sort index the dialog
     * reports and fetchEcos reads. Keys missing from the connection's definitions are skipped, so
     * this list can be shorter than the key array.
     */
    private final List<app.docmodel.ItemType> columns = new ArrayList<>();
    private boolean isSearching = false;
    private boolean myEcoOnly = false;
    /**
     * Paging cursor from the last server page; null or empty stops loadMoreEcos from requesting
     * more.
     */
    private String bookmark;
    /**
     * Set only by onSearchResultLoaded, so this and sortCriteria stay null until a server search
     * has completed, which keeps loadMoreEcos idle until then.
     */
    private Iterable<app.docmodel.SearchCondition> filterCriteria;
    private Iterable<app.docmodel.SearchSort> sortCriteria;
    private int sortMode;
    private boolean ascending;
    /**
     * Key order fixes the sort index: 0 title, 1 description, 2 modification date, 3 state, the
     * same cases fetchSortedEcos switches on.
     */
    private static final String[] defaultPropertyKeys = {
        "Title(Item,CO)", "Description(Item,CO)", "ModDate", "State"
    };
    private final MessageSink messenger;
    private final SearchHistory settingsStore;
    private final Settings preferences;

    /**
     * Reads the saved sort index and direction before the columns are resolved; nothing here
     * starts a fetch, so the list stays empty until a search, clearSearch or setMyEcoOnly runs.
     */
    public EcoListViewModel(ConnectionManager connectionManager, RepositoryProvider repositories, MessageSink messenger, SearchHistory settingsStore, Settings preferences, VaultNotificationService notifications) {
        super(connectionManager, repositories, notifications);
        this.messenger = messenger;
        this.settingsStore = settingsStore;
        this.preferences = preferences;
        this.sortMode = preferences.sortFieldIndex.getEcosSortFieldIndex();
        this.ascending = preferences.sortState.getEcosSortState();
        this.dataSource = new Paginator(connectionManager);
        loadDefaultColumns();
    }

    private void loadDefaultColumns() {
        // Uses the vaultContext set up by the superclass constructor, so this must run after
        // super.
        Map<String, app.docmodel.ItemType> classDefs = vaultContext.getConnection().definitions.paramsByKey;
        for (String propKey : defaultPropertyKeys) {
            app.docmodel.ItemType propDef = classDefs.get(propKey);
            if (propDef != null) {
                this.columns.add(propDef);
            }
        }
    }

    private void fetchEcos(int sortIndex, Iterable<app.docmodel.SearchCondition> filters) {
        // My change orders are fetched in full and sorted locally; a search goes to the server.
        if (this.myEcoOnly && !filters.iterator().hasNext()) {
            fetchSortedEcos(sortIndex);
            return;
        }
        // A stored sortIndex past the loaded columns sorts like a column without a definition.
        app.docmodel.ItemType sortColumn = sortIndex < this.columns.size() ? this.columns.get(sortIndex) : null;
        // Example: a saved sortMode of 5 with four columns gives a null column and the id "0".
        String columnId = sortColumn != null ? sortColumn.id : "0";
        app.docmodel.SearchSort searchSort = new app.docmodel.SearchSort();
        searchSort.propDefId = columnId;
        // The server receives the direction as the text "true" or "false".
        searchSort.sortAsc = String.valueOf(this.ascending);
        Iterable<app.docmodel.SearchSort> sorters = Collections.singletonList(searchSort);
        // Each page is passed through fetchItemSelection and then syncItems before it reaches the
        // list; the loading flag is raised on subscribe and cleared in doFinally, which also runs
        // on error or disposal. Success replaces the list and errors go to the messenger.
        addDisposable(vaultContext.getConnection().changeOrderApi.findChangeOrdersBySearchConditions(filters, sorters, "").flatMap(page -> fetchItemSelection(page)).flatMap(page -> syncItems(page)).doOnSubscribe(disposable -> onFetchStarted(disposable)).doFinally(() -> onFetchFinished()).subscribe(page -> onSearchResultLoaded(filters, sorters, page), this.messenger::showError));
    }

    /**
     * Repeats the current query with the new sort settings; outside a search, or before any search
     * result has stored its filters, it reloads with no filter.
     */
    private void refreshEcos() {
        Iterable<app.docmodel.SearchCondition> filters = isSearching ? this.filterCriteria : null;
        if (filters == null) {
            filters = Collections.emptyList();
        }
        fetchEcos(this.sortMode, filters);
    }

    private void fetchSortedEcos(int sortIndex) {
        // Multiplying a comparison by -1 reverses it. Example: titles "A" and "B" compare
        // negative, so ascending keeps A first while descending puts B first.
        int sortMod = this.ascending ? 1 : -1;
        Comparator<app.docmodel.Request> sorter;
        switch (sortIndex) {
            case 0:
                sorter = (first, second) -> compareByTitle(sortMod, first, second);
                break;
            case 1:
                sorter = (first, second) -> compareByDescription(sortMod, first, second);
                break;
            case 2:
                sorter = (first, second) -> compareByModDate(sortMod, first, second);
                break;
            case 3:
                sorter = (first, second) -> compareByState(sortMod, first, second);
                break;
            default:
                // An index without a column case sorts by request id alone.
                sorter = (first, second) -> compareById(sortMod, first, second);
                break;
        }
        // The whole list is sorted in place before it is posted. No bookmark is recorded, and
        // loadMoreEcos returns early while myEcoOnly is set outside a search.
        addDisposable(vaultContext.getConnection().changeOrderApi.getChangeOrderWorklistForCurrentUser().flatMap(list -> fetchItemsSelection(list)).flatMap(list -> syncItemsList(list)).subscribe(list -> sortEcos(sorter, list), this.messenger::showError));
    }

    /**
     * Records the query even before its results arrive, so failed searches are kept too.
     */
    private void saveSearchHistory(String searchQuery) {
        this.settingsStore.orderHistory.add(searchQuery);
    }

    /**
     * The Started and Finished pairs below raise and clear the shared loading flag around one
     * request each; doFinally clears it on success, error or disposal alike.
     */
    private void onAddFileStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onAddFileFinished() {
        setLoading(false);
    }

    /**
     * Posts the analytics event, then runs the caller's callback, then shows the success toast, in
     * that order.
     */
    private void onFileAddedToEco(FileInfo fileInfo, Action onFileAdded, app.docmodel.Request request) throws Exception {
        Analytics.getInstance().events.changeOrderUpdates.post(fileInfo);
        onFileAdded.run();
        this.messenger.showMessage(R.string.toast_fileSuccessAddToEco);
    }

    private void onAddFileVersionStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onAddFileVersionFinished() {
        setLoading(false);
    }

    private void onFileVersionAddedToEco(FileInfo fileInfo, Action onFileAdded, app.docmodel.Request request) throws Exception {
        Analytics.getInstance().events.changeOrderUpdates.post(fileInfo);
        onFileAdded.run();
        this.messenger.showMessage(R.string.toast_fileSuccessAddToEco);
    }

    private void onAddItemStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onAddItemFinished() {
        setLoading(false);
    }

    private void onItemAddedToEco(ItemRevision itemRevision, Action onItemAdded, app.docmodel.Request request) throws Exception {
        Analytics.getInstance().events.changeOrderUpdates.post(itemRevision);
        onItemAdded.run();
        this.messenger.showMessage(R.string.toast_itemSuccessAddToEco);
    }

    private void onLoadMoreFinished() {
        setLoading(false);
    }

    /**
     * Builds a new list of the shown rows plus the page's rows, so observers get a new instance.
     * Example: 20 rows shown and a page of 20 give 40. A null page clears the bookmark, ending
     * paging, and leaves the list unchanged.
     */
    private void onEcoPageLoaded(app.docmodel.ChangeOrderList page) {
        this.bookmark = null;
        if (page != null) {
            this.bookmark = page.bookmark;
            List<app.docmodel.Request> appended = new ArrayList<>();
            if (this.ecoList.getValue() != null) {
                appended.addAll(this.ecoList.getValue());
            }
            appended.addAll(page.items);
            this.ecoList.setValue(appended);
        }
    }

    private void onLoadMoreStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onFetchStarted(Disposable disposable) {
        setLoading(true);
    }

    private void onFetchFinished() {
        setLoading(false);
    }

    /**
     * Unlike onEcoPageLoaded, this replaces the list. It keeps the filters and sorters so
     * loadMoreEcos can repeat the same query with the new bookmark.
     */
    private void onSearchResultLoaded(Iterable<app.docmodel.SearchCondition> filters, Iterable<app.docmodel.SearchSort> sorters, app.docmodel.ChangeOrderList page) {
        this.bookmark = null;
        this.filterCriteria = filters;
        this.sortCriteria = sorters;
        if (page != null) {
            this.bookmark = page.bookmark;
            this.ecoList.setValue(page.items);
        }
    }

    /**
     * Ties on the key fall back to request id in the same direction. Example: two rows titled
     * "Pump" with ids "7" and "9" stay in id order ascending and are reversed descending.
     */
    private static int compareByTitle(int sortMod, app.docmodel.Request a, app.docmodel.Request b) {
        int cmp = a.title.compareTo(b.title) * sortMod;
        if (cmp == 0) {
            return a.requestId.compareTo(b.requestId) * sortMod;
        }
        return cmp;
    }

    private static int compareByDescription(int sortMod, app.docmodel.Request a, app.docmodel.Request b) {
        int cmp = a.description.compareTo(b.description) * sortMod;
        if (cmp == 0) {
            return a.requestId.compareTo(b.requestId) * sortMod;
        }
        return cmp;
    }

    private static int compareByModDate(int sortMod, app.docmodel.Request a, app.docmodel.Request b) {
        int cmp = a.lastModifiedDate.compareTo(b.lastModifiedDate) * sortMod;
        if (cmp == 0) {
            return a.requestId.compareTo(b.requestId) * sortMod;
        }
        return cmp;
    }

    private static int compareByState(int sortMod, app.docmodel.Request a, app.docmodel.Request b) {
        int cmp = a.stateDisplayName.compareTo(b.stateDisplayName) * sortMod;
        if (cmp == 0) {
            return a.requestId.compareTo(b.requestId) * sortMod;
        }
        return cmp;
    }

    private static int compareById(int sortMod, app.docmodel.Request a, app.docmodel.Request b) {
        return a.requestId.compareTo(b.requestId) * sortMod;
    }

    /**
     * Sorts the fetched list in place before posting it.
     */
    private void sortEcos(Comparator<app.docmodel.Request> sorter, List<app.docmodel.Request> ecos) {
        Collections.sort(ecos, sorter);
        this.ecoList.setValue(ecos);
    }

    /**
     * Writes back the two values the constructor read, so the next view model starts with the same
     * sort.
     */
    public void savePreferences() {
        this.preferences.sortFieldIndex.setEcosSortFieldIndex(this.sortMode);
        this.preferences.sortState.setEcosSortState(this.ascending);
    }

    /**
     * Any change of the toggle drops the current search and reloads from the first page; with the
     * toggle on and no filter, that reload takes the local worklist path.
     */
    public void setMyEcoOnly(boolean myEcoOnly) {
        this.myEcoOnly = myEcoOnly;
        clearSearch();
    }

    public void addFileToEco(app.docmodel.Request request, FileInfo fileInfo, Action onFileAdded) {
        // Adds the file through the attachment endpoint, while addFileVersionToEco uses the file
        // endpoint.
        addDisposable(vaultContext.getConnection().changeOrderApi.updateChangeOrderAddAttachment(request, fileInfo).doOnSubscribe(disposable -> onAddFileStarted(disposable)).doFinally(() -> onAddFileFinished()).subscribe(result -> onFileAddedToEco(fileInfo, onFileAdded, result), this.messenger::showError));
    }

    public void addFileVersionToEco(app.docmodel.Request request, FileInfo fileInfo, Action onFileAdded) {
        addDisposable(vaultContext.getConnection().changeOrderApi.updateChangeOrderAddFile(request, fileInfo).doOnSubscribe(disposable -> onAddFileVersionStarted(disposable)).doFinally(() -> onAddFileVersionFinished()).subscribe(result -> onFileVersionAddedToEco(fileInfo, onFileAdded, result), this.messenger::showError));
    }

    public void addItemToEco(app.docmodel.Request request, ItemRevision itemRevision, Action onItemAdded) {
        addDisposable(vaultContext.getConnection().changeOrderApi.updateChangeOrderAddItem(request, itemRevision).doOnSubscribe(disposable -> onAddItemStarted(disposable)).doFinally(() -> onAddItemFinished()).subscribe(result -> onItemAddedToEco(itemRevision, onItemAdded, result), this.messenger::showError));
    }

    /**
     * Returns true only when a search was active and has now been cleared.
     */
    public boolean clearSearchIfActive() {
        if (!this.isSearching) {
            return false;
        }
        clearSearch();
        return true;
    }

    public void searchEcos(String query) {
        app.docmodel.SearchCondition queryCond = new app.docmodel.SearchCondition();
        // Property id "0" combined with AllProperties makes the text match across all properties
        // rather than one.
        queryCond.propDefId = "0";
        queryCond.propType = app.docmodel.PropertyFetchMode.AllProperties;
        queryCond.operator = app.docmodel.SearchOperator.Contains;
        queryCond.rule = app.docmodel.SearchRule.Must;
        queryCond.text = query;
        // A non-empty filter always takes the server path, even when myEcoOnly is set; isSearching
        // and the term are set right after the fetch is started.
        fetchEcos(this.sortMode, Collections.singletonList(queryCond));
        this.isSearching = true;
        this.searchTerm.setValue(query);
        saveSearchHistory(query);
    }

    /**
     * Searches on the property chosen in preferences when that key resolves to a definition,
     * otherwise across all properties as searchEcos does. It leaves the search term and history
     * untouched.
     */
    public void filterByProperty(String value) {
        String propertyKey = this.preferences.qrProperties.getChangeOrderQRProperty();
        Map<String, ItemType> classDefs = vaultContext.getConnection().definitions.paramsByKey;
        ItemType propDef;
        String searchField;
        if (propertyKey != null && (propDef = classDefs.getOrDefault(propertyKey, null)) != null) {
            searchField = propDef.id;
        } else {
            searchField = "0";
        }
        app.docmodel.SearchCondition queryCond = new app.docmodel.SearchCondition();
        queryCond.propDefId = searchField;
        queryCond.propType = searchField.equals("0") ? app.docmodel.PropertyFetchMode.AllProperties : app.docmodel.PropertyFetchMode.SingleProperty;
        queryCond.operator = app.docmodel.SearchOperator.Contains;
        queryCond.rule = app.docmodel.SearchRule.Must;
        queryCond.text = value;
        fetchEcos(this.sortMode, Collections.singletonList(queryCond));
        this.isSearching = true;
    }

    public LiveData<List<app.docmodel.Request>> getEcoList() {
        return this.ecoList;
    }

    public Iterable<String> getSearchHistory() {
        return this.settingsStore.orderHistory.getQueries();
    }

    public LiveData<String> getSearchTerm() {
        return this.searchTerm;
    }

    @Override // app.ui.SortDialog.Source
    public List<ItemType> getSortOptions() {
        return this.columns;
    }

    public boolean isSearching() {
        return this.isSearching;
    }

    @Override // app.ui.SortDialog.Source
    public int getSortIndex() {
        return this.sortMode;
    }

    /**
     * Offline connections are treated as read-only.
     */
    public boolean isReadOnlyMode() {
        return vaultContext.getConnection().isOffline();
    }

    // Flips the sort direction, reloads the list and returns the new direction.
    @Override // app.ui.SortDialog.Source
    public boolean toggleSortOrder() {
        boolean flipped = !this.ascending;
        this.ascending = flipped;
        refreshEcos();
        return this.ascending;
    }


    public boolean isMyEcoOnly() {
        return this.myEcoOnly;
    }

    @Override // app.ui.SortDialog.Source
    public boolean isAscending() {
        return this.ascending;
    }

    @Override // app.ui.SortDialog.Source
    public void selectSort(int sortField) {
        // Reselecting the current column does not reload and leaves the direction as it is.
        if (this.sortMode == sortField) {
            return;
        }
        this.sortMode = sortField;
        refreshEcos();
    }

    /**
     * With myEcoOnly set, the empty filter sends this reload down the local worklist path.
     */
    public void clearSearch() {
        fetchEcos(this.sortMode, Collections.emptyList());
        this.isSearching = false;
        this.searchTerm.setValue(null);
    }

    public void loadMoreEcos() {
        // A server search must have completed and returned a non-empty bookmark.
        if (filterCriteria != null && sortCriteria != null) {
            if (bookmark != null && !bookmark.isEmpty()) {
                // The shown list is then the locally sorted worklist, while the stored criteria
                // may be from an earlier search, so server pages must not be appended to it.
                if (myEcoOnly && !isSearching) {
                    return;
                }
                // Appends rather than replaces, using the same loading hooks as the other calls.
                addDisposable(vaultContext.getConnection().changeOrderApi.findChangeOrdersBySearchConditions(filterCriteria, sortCriteria, bookmark).doOnSubscribe(disposable -> onLoadMoreStarted(disposable)).doFinally(() -> onLoadMoreFinished()).subscribe(page -> onEcoPageLoaded(page), this.messenger::showError));
            }
        }
    }

    /** Loads the row's thumbnail; the load is disposed with this view model. */
    public void registerRow(EcoRow row) {
        addDisposable(row.requestThumbnail(vaultContext));
    }

}
