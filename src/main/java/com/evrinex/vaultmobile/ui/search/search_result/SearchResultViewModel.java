/*
 * Runs a search across up to four kinds of vault content (folders, files, items and change orders)
 * and exposes the combined list to the result screen. loadSearch starts one request for each kind
 * the options select, runs them one after another, flattens their pages into a single list and
 * publishes it. Each request stores the bookmark its response returns, and loadMore reuses those
 * bookmarks to fetch and append the next pages. reload repeats the first search, and
 * createSavedRequest stores the current options under a name in the local database.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;

import app.db.SearchRequest;
import search.SearchDao;
import search.SearchProperty;
import storage.SavedOption;

import app.browser.BrowserEntry;
import filter.FilterType;

import app.core.MessageSink;
import app.core.Settings;

import app.session.ConnectionManager;

import app.docmodel.ChangeOrderList;
import app.docmodel.FileList2;
import app.docmodel.FolderList;
import app.docmodel.ItemList2;
import app.docmodel.ItemType;
import app.docmodel.PropertyFetchMode;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import app.docmodel.SearchSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ui.BaseBrowseViewModel;
import app.ui.Paginator;

import io.reactivex.CompletableSource;
import io.reactivex.Single;

import repository.RepositoryProvider;

public class SearchResultViewModel extends BaseBrowseViewModel {
    /**
     * Options of the last search started; loadSearch sets it, and loadMore, reload and
     * buildResults read it.
     */
    private SearchOptionsState searchArgument;

    /**
     * Continuation bookmarks from the latest page of each kind; a null or empty value stops
     * loadMore from asking that kind again.
     */
    private String folderToken;
    private String fileToken;
    private String itemToken;
    private String ecoToken;

    private final SearchDao repository;
    /**
     * Shared with the row holders through the adapter, which use it to fill each row for its entry
     * type.
     */
    public final Paginator loader;

    public SearchResultViewModel(ConnectionManager _connection, RepositoryProvider _vault, Settings _settings, MessageSink _msgSink, SearchDao _repository, VaultNotificationService _notificationService) {
        super(_connection, _vault, _msgSink, _settings, _notificationService);
        this.repository = _repository;

        loader = new Paginator(_connection);
    }

    /**
     * Requires searchArgument to be set, so a search must have been started before a request is
     * saved.
     */
    private CompletableSource buildResults(Long savedRequestId) {
        // intValue keeps only the low 32 bits of the new row id used to group the stored
        // properties.
        List<SearchProperty> savedRequestGroup = searchArgument.assignGroup(savedRequestId.intValue());
        io.reactivex.Completable persistSearchCondition = repository.saveProperties(savedRequestGroup).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        List<SavedOption> selectedOptions = searchArgument.buildSelectedOptions(savedRequestId.intValue());
        io.reactivex.Completable persistFolderConstraints = repository.saveSelectedOptions(selectedOptions).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        // Both writes run on the io scheduler, and the merged completable finishes only after both
        // have completed.
        return io.reactivex.Completable.mergeArray(persistSearchCondition, persistFolderConstraints);
    }

    private void setEcoToken(ChangeOrderList list) {
        this.ecoToken = list.bookmark;
    }

    /**
     * Returning a raw ArrayList lets each typed page become a list of BrowserEntry, so that all
     * four searches share one result type for concat.
     */
    private static ArrayList toEcoList(ChangeOrderList list) {
        return new ArrayList<>(list.items);
    }

    private static ArrayList toFileList(FileList2 list) {
        return new ArrayList<>(list.items);
    }

    private void setFileToken(FileList2 list) {
        this.fileToken = list.bookmark;
    }

    private void setFolderToken(FolderList list) {
        this.folderToken = list.bookmark;
    }

    private static ArrayList toFolderList(FolderList list) {
        return new ArrayList<>(list.items);
    }

    private void setItemToken(ItemList2 list) {
        this.itemToken = list.bookmark;
    }

    private static ArrayList toItemList(ItemList2 list) {
        return new ArrayList<>(list.items);
    }

    private Single<ArrayList<BrowserEntry>> searchFolders(SearchOptionsState argument, String continuationToken) {
        // Sorts by the property registered under the key "Name"; when it is absent the sort uses
        // the id "0".
        ItemType folderNameProperty = connectionManager.getConnection().propertyDefinitions.methodsByKey.get("Name");
        String nameTag = (folderNameProperty != null) ? folderNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propDefId = nameTag;
        // sortAsc is a string field, so true is sent in its string form.
        sort1.sortAsc = String.valueOf(true);

        // Two lookups run on the response before its bookmark is recorded; because the recording
        // happens in doOnSuccess, a failed page leaves the previous bookmark in place.
        return connectionManager.getConnection().fileApi
                .searchFiles(argument.getOptions(), Collections.singleton(sort1), Collections.emptyList(), false, continuationToken)
                .flatMap(this::fetchNoteSelection)
                .flatMap(this::syncNotes)
                .doOnSuccess(this::setFolderToken)
                .map(SearchResultViewModel::toFolderList);
    }

    private Single<ArrayList<BrowserEntry>> searchFiles(SearchOptionsState argument, String continuationToken) {
        ItemType fileNameProperty = connectionManager.getConnection().propertyDefinitions.fieldsByKey.get("Name");
        String nameTag = (fileNameProperty != null) ? fileNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propDefId = nameTag;
        sort1.sortAsc = String.valueOf(true);

        // Works on a copy, so adding the hidden-file condition leaves the list from argument
        // unchanged.
        List<SearchCondition> options = new ArrayList<>();
        for (SearchCondition condition : argument.getOptions() ) {
            options.add(condition);
        }

        // If the connection defines a "Hidden" property and no option already targets it, a Must
        // condition requiring it to differ from "1" is appended; a condition the user gave on that
        // property wins.
        ItemType isHiddenFile = connectionManager.getConnection().propertyDefinitions.fieldsByKey.get("Hidden");
        if (isHiddenFile != null) {
            boolean filterOutHiddenFile = false;

            for (SearchCondition condition : options) {
                if (condition.propDefId.equals(isHiddenFile.id)) {
                    filterOutHiddenFile = true;
                    break;
                }
            }

            if (!filterOutHiddenFile) {
                SearchCondition hiddenCondition = new SearchCondition();
                hiddenCondition.propDefId = isHiddenFile.id;
                hiddenCondition.propType = PropertyFetchMode.SingleProperty;
                hiddenCondition.operator = SearchOperator.NotEqualTo;
                hiddenCondition.rule = SearchRule.Must;
                hiddenCondition.text = "1";
                options.add(hiddenCondition);
            }
        }

        // The document search is wrapped by the thumbnail enricher, using the thumbnail setting
        // from the view options, before the category lookups run.
        return connectionManager.getConnection().thumbnailEnricher
                .enrichFileCollectionAsync(connectionManager.getConnection().documentApi
                        .searchDocuments(options, Collections.singletonList(sort1), Collections.emptyList(), false, true, continuationToken),
                        schedulers.viewOptions.getThumbnails())
                .flatMap(this::fetchCategorySelection)
                .flatMap(this::syncCategories)
                .doOnSuccess(this::setFileToken)
                .map(SearchResultViewModel::toFileList);
    }

    private Single<ArrayList<BrowserEntry>> searchItems(SearchOptionsState argument, String continuationToken) {
        // Items sort by the property found by the name "Number", a lookup by name rather than by
        // key.
        ItemType itemNameProperty = connectionManager.getConnection().propertyDefinitions.methodsByName.get("Number");
        String nameTag = (itemNameProperty != null) ? itemNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propDefId = nameTag;
        sort1.sortAsc = String.valueOf(true);

        return connectionManager.getConnection().thumbnailEnricher
                .enrichItemListAsync(connectionManager.getConnection().itemApi
                        .searchItems(argument.getOptions(), Collections.singletonList(sort1), true, continuationToken),
                        schedulers.viewOptions.getThumbnails())
                .flatMap(this::fetchPointSelection)
                .doOnSuccess(this::setItemToken)
                .map(SearchResultViewModel::toItemList);
    }

    private Single<ArrayList<BrowserEntry>> searchEco(SearchOptionsState argument, String continuationToken) {
        // Change orders sort by the property keyed "Title(Item,CO)", and their results go straight
        // to the bookmark and copy steps with no extra lookups.
        ItemType ecoNameProperty = connectionManager.getConnection().propertyDefinitions.paramsByKey.get("Title(Item,CO)");
        String nameTag = (ecoNameProperty != null) ? ecoNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propDefId = nameTag;
        sort1.sortAsc = String.valueOf(true);

        return connectionManager.getConnection().changeOrderApi
                .findChangeOrdersBySearchConditions(argument.getOptions(), Collections.singletonList(sort1), continuationToken)
                .doOnSuccess(this::setEcoToken)
                .map(SearchResultViewModel::toEcoList);
    }

    public void createSavedRequest(String savedRequestName, final io.reactivex.functions.Action onResponseReceived) {
        SearchRequest savedRequest = new SearchRequest();
        savedRequest.name = savedRequestName;
        // The current connection's server URL is stored as the vault id, tying the saved request
        // to that server.
        savedRequest.vaultId = connectionManager.getConnection().serverUrl;

        // saveRequest yields the new row id, buildResults stores the options under it, and
        // onResponseReceived runs once both writes are done.
        addDisposable(repository.saveRequest(savedRequest)
                .flatMapCompletable(this::buildResults)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(onResponseReceived));
    }

    private void onSearchLoaded(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onSearchFailed() {
        setLoading(false);
    }

    /**
     * Each element is one kind's page, in the order the searches were added (folders, files,
     * items, then change orders); they are joined and published, replacing any earlier results.
     */
    private void onSearchResults(List _results) {
        List<BrowserEntry> result = new ArrayList<>();
        for (Object list : _results) {
            result.addAll((ArrayList<BrowserEntry>) list);
        }
        results.setValue(result);
    }

    public void loadSearch(SearchOptionsState argument) {
        List<Single<ArrayList<BrowserEntry>>> items = new ArrayList<>();
        // A kind runs only when its flag is true. With a null map no search is added, the concat
        // of an empty list yields an empty result, and the screen shows its no-results layout.
        Map<FilterType, Boolean> selection = argument.getSelectedOptions();
        if (selection != null) {
            if (selection.get(FilterType.Folder)) {
                items.add(searchFolders(argument, null));
            }
            if (selection.get(FilterType.File)) {
                items.add(searchFiles(argument, null));
            }
            if (selection.get(FilterType.Item)) {
                items.add(searchItems(argument, null));
            }
            if (selection.get(FilterType.Eco)) {
                items.add(searchEco(argument, null));
            }
        }

        // Loading switches on at subscription and off in doFinally, which runs after success,
        // error or disposal; errors go to the shared error handler.
        addDisposable(Single.concat(items)
                .toList()
                .doOnSubscribe(this::onSearchLoaded)
                .doFinally(this::onSearchFailed)
                .subscribe(this::onSearchResults, errorHandler::showError));

        // loadMore and reload use these options from this point on.
        this.searchArgument = argument;
    }

    private void onMoreLoaded(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onMoreFailed() {
        setLoading(false);
    }

    private void onMoreResults(List _results) {
        List<BrowserEntry> result = new ArrayList<>();
        // Unlike onSearchResults, new pages are appended to the current value: 20 entries on
        // screen plus a 10-entry file page publishes 30.
        List<BrowserEntry> current = results.getValue();
        if (current != null) {
            result.addAll(current);
        }
        for (Object list : _results) {
            result.addAll((ArrayList<BrowserEntry>) list);
        }
        results.setValue(result);
    }

    public void loadMore() {
        if (searchArgument == null) {
            // The search hasn't been formally started yet
            return;
        }

        List<Single<ArrayList<BrowserEntry>>> items = new ArrayList<>();
        Map<FilterType, Boolean> selection = searchArgument.getSelectedOptions();
        if (selection == null) {
            return;
        }
        // Only kinds that are selected and still hold a bookmark are fetched; if folders returned
        // no bookmark but files did, only files are asked for more.
        if (selection.get(FilterType.Folder) && folderToken != null && !folderToken.isEmpty()) {
            items.add(searchFolders(searchArgument, folderToken));
        }
        if (selection.get(FilterType.File) && fileToken != null && !fileToken.isEmpty()) {
            items.add(searchFiles(searchArgument, fileToken));
        }
        if (selection.get(FilterType.Item) && itemToken != null && !itemToken.isEmpty()) {
            items.add(searchItems(searchArgument, itemToken));
        }
        if (selection.get(FilterType.Eco) && ecoToken != null && !ecoToken.isEmpty()) {
            items.add(searchEco(searchArgument, ecoToken));
        }

        // When no kind has more to fetch, nothing is subscribed, so the loading indicator is left
        // alone.
        if (items.isEmpty()) {
            return;
        }

        addDisposable(Single.concat(items)
                .toList()
                .doOnSubscribe(this::onMoreLoaded)
                .doFinally(this::onMoreFailed)
                .subscribe(this::onMoreResults, errorHandler::showError));
    }

    /**
     * Re-runs the first page with the stored options, which replaces the list instead of appending
     * to it.
     */
    public void reload() {
        if (searchArgument == null) {
            // The search hasn't been formally started yet
            return;
        }

        loadSearch(searchArgument);
    }
}
