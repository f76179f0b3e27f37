package com.evrinex.vaultmobile.ui.search.search_result;

import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;

import db.SavedRequest;
import search.SearchDao;
import search.SearchProperty;
import db.SelectedOption;

import app.browser.BrowserEntry;
import filter.FilterType;

import app.core.MessageSink;
import app.core.Settings;

import app.session.ConnectionManager;

import app.docmodel.ChangeOrderList;
import docmodel.FileList;
import app.docmodel.FolderList;
import docmodel.ItemList;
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

/**
 * Searches folders, files, items and change orders, merges them into one result list, and pages
 * each kind separately with its own continuation token.
 */
public class SearchResultViewModel extends BaseBrowseViewModel {
    private SearchOptionsState searchArgument;

    /**
     * One token per kind. Null or empty means that kind has no further page.
     */
    private String folderToken;
    private String fileToken;
    private String itemToken;
    private String ecoToken;

    private final SearchDao repository;
    public final Paginator loader;

    public SearchResultViewModel(ConnectionManager _connection, RepositoryProvider _vault, Settings _settings, MessageSink _msgSink, SearchDao _repository, VaultNotificationService _notificationService) {
        super(_connection, _vault, _msgSink, _settings, _notificationService);
        this.repository = _repository;

        loader = new Paginator(_connection);
    }

    /**
     * Stores the search conditions and selected options under the id of the request just saved.
     * The id is narrowed to int, so 2147483648 would become -2147483648. Reads searchArgument, so
     * loadSearch must have run first.
     */
    private CompletableSource buildResults(Long savedRequestId) {
        List<SearchProperty> savedRequestGroup = searchArgument.assignGroup(savedRequestId.intValue());
        io.reactivex.Completable persistSearchCondition = repository.saveProperties(savedRequestGroup).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        List<SelectedOption> selectedOptions = searchArgument.buildSelectedOptions(savedRequestId.intValue());
        io.reactivex.Completable persistFolderConstraints = repository.saveSelectedOptions(selectedOptions).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        return io.reactivex.Completable.f(persistSearchCondition, persistFolderConstraints);
    }

    private void setEcoToken(ChangeOrderList list) {
        this.ecoToken = list.nextToken;
    }

    /**
     * Copies the entries into a fresh list so the merged results do not share the response's list.
     */
    private static ArrayList toEcoList(ChangeOrderList list) {
        return new ArrayList<>(list.entries);
    }

    private static ArrayList toFileList(FileList list) {
        return new ArrayList<>(list.entries);
    }

    private void setFileToken(FileList list) {
        this.fileToken = list.nextToken;
    }

    private void setFolderToken(FolderList list) {
        this.folderToken = list.nextToken;
    }

    private static ArrayList toFolderList(FolderList list) {
        return new ArrayList<>(list.entries);
    }

    private void setItemToken(ItemList list) {
        this.itemToken = list.nextToken;
    }

    private static ArrayList toItemList(ItemList list) {
        return new ArrayList<>(list.entries);
    }

    /**
     * Folders are sorted ascending by Name. If the vault has no Name property, the sort falls back
     * to id "0".
     */
    private Single<ArrayList<BrowserEntry>> searchFolders(SearchOptionsState argument, String continuationToken) {
        ItemType folderNameProperty = connection.getSession().propertyDefinitions.folderProperties.get("Name");
        String nameTag = (folderNameProperty != null) ? folderNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propertyId = nameTag;
        // The API takes ascending as the text "true", not a boolean.
        sort1.ascending = String.valueOf(true);

        return connection.getSession().folderService
                .search(argument.getOptions(), Collections.singleton(sort1), Collections.emptyList(), preferences.searchSettings.getPageSize(), continuationToken)
                .flatMap(this::loadFolderDetails)
                .flatMap(this::loadFolderStatuses)
                .j(this::setFolderToken)
                .map(SearchResultViewModel::toFolderList);
    }

    private Single<ArrayList<BrowserEntry>> searchFiles(SearchOptionsState argument, String continuationToken) {
        ItemType fileNameProperty = connection.getSession().propertyDefinitions.fileProperties.get("Name");
        String nameTag = (fileNameProperty != null) ? fileNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propertyId = nameTag;
        sort1.ascending = String.valueOf(true);

        // A copy, so the hidden-file condition added below never changes the stored search
        // options.
        List<SearchCondition> options = new ArrayList<>();
        for (SearchCondition condition : argument.getOptions() ) {
            options.add(condition);
        }

        // Unless the user already has a condition on Hidden, files whose Hidden value is "1" are
        // excluded. If the vault defines no Hidden property, no filter is added.
        ItemType isHiddenFile = connection.getSession().propertyDefinitions.fileProperties.get("Hidden");
        if (isHiddenFile != null) {
            boolean filterOutHiddenFile = false;

            for (SearchCondition condition : options) {
                if (condition.propertyId.equals(isHiddenFile.id)) {
                    filterOutHiddenFile = true;
                    break;
                }
            }

            if (!filterOutHiddenFile) {
                SearchCondition hiddenCondition = new SearchCondition();
                hiddenCondition.propertyId = isHiddenFile.id;
                hiddenCondition.fetchMode = PropertyFetchMode.SingleProperty;
                hiddenCondition.operator = SearchOperator.NotEqualTo;
                hiddenCondition.rule = SearchRule.Must;
                hiddenCondition.value = "1";
                options.add(hiddenCondition);
            }
        }

        return connection.getSession().detailsLoader
                .withFileDetails(connection.getSession().fileService
                        .search(options, Collections.singletonList(sort1), Collections.emptyList(), preferences.searchSettings.getPageSize(), true, continuationToken),
                        preferences.searchSettings.getDetailOptions())
                .flatMap(this::loadFileDetails)
                .flatMap(this::loadFileStatuses)
                .j(this::setFileToken)
                .map(SearchResultViewModel::toFileList);
    }

    private Single<ArrayList<BrowserEntry>> searchItems(SearchOptionsState argument, String continuationToken) {
        // Items sort by Number rather than by a name property, still falling back to "0".
        ItemType itemNameProperty = connection.getSession().propertyDefinitions.itemProperties.get("Number");
        String nameTag = (itemNameProperty != null) ? itemNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propertyId = nameTag;
        sort1.ascending = String.valueOf(true);

        return connection.getSession().detailsLoader
                .withItemDetails(connection.getSession().itemService
                        .search(argument.getOptions(), Collections.singletonList(sort1), true, continuationToken),
                        preferences.searchSettings.getDetailOptions())
                .flatMap(this::loadItemDetails)
                .j(this::setItemToken)
                .map(SearchResultViewModel::toItemList);
    }

    private Single<ArrayList<BrowserEntry>> searchEco(SearchOptionsState argument, String continuationToken) {
        // Change orders sort by the "Title(Item,CO)" property. This search passes no page size and
        // no detail options.
        ItemType ecoNameProperty = connection.getSession().propertyDefinitions.changeOrderProperties.get("Title(Item,CO)");
        String nameTag = (ecoNameProperty != null) ? ecoNameProperty.id : "0";
        SearchSort sort1 = new SearchSort();
        sort1.propertyId = nameTag;
        sort1.ascending = String.valueOf(true);

        return connection.getSession().changeOrderService
                .search(argument.getOptions(), Collections.singletonList(sort1), continuationToken)
                .j(this::setEcoToken)
                .map(SearchResultViewModel::toEcoList);
    }

    /**
     * Saves the request with the current vault id, then its conditions and options.
     * onResponseReceived runs only after all of these writes.
     */
    public void createSavedRequest(String savedRequestName, final io.reactivex.functions.Action onResponseReceived) {
        SavedRequest savedRequest = new SavedRequest();
        savedRequest.name = savedRequestName;
        savedRequest.vaultId = connection.getSession().vaultId;

        addDisposable(repository.saveRequest(savedRequest)
                .n(this::buildResults)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(onResponseReceived));
    }

    private void onSearchLoaded(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onSearchFailed() {
        setLoading(false);
    }

    /**
     * Flattens the per-kind lists into one list that replaces the current results.
     */
    private void onSearchResults(List _results) {
        List<BrowserEntry> result = new ArrayList<>();
        for (Object list : _results) {
            result.addAll((ArrayList<BrowserEntry>) list);
        }
        results.j(result);
    }

    /**
     * Starts a fresh search: the first page (null token) of each selected kind. Every FilterType
     * must have an entry in the map, since its Boolean is unboxed.
     */
    public void loadSearch(SearchOptionsState argument) {
        List<Single<ArrayList<BrowserEntry>>> items = new ArrayList<>();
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

        addDisposable(Single.b(items)
                .o()
                .doOnSubscribe(this::onSearchLoaded)
                .doFinally(this::onSearchFailed)
                .subscribe(this::onSearchResults, errorHandler::handle));

        // Kept so loadMore and reload can reuse it. Each selected kind's token is overwritten when
        // its first page arrives.
        this.searchArgument = argument;
    }

    private void onMoreLoaded(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onMoreFailed() {
        setLoading(false);
    }

    /**
     * Appends the new pages to the current results instead of replacing them. No current list
     * counts as empty.
     */
    private void onMoreResults(List _results) {
        List<BrowserEntry> result = new ArrayList<>();
        List<BrowserEntry> current = results.getValue();
        if (current != null) {
            result.addAll(current);
        }
        for (Object list : _results) {
            result.addAll((ArrayList<BrowserEntry>) list);
        }
        results.j(result);
    }

    /**
     * Fetches the next page only for selected kinds whose token is non-empty. Kinds that are
     * exhausted are left out.
     */
    public void loadMore() {
        if (searchArgument == null) {
            // The search hasn't been formally started yet
            return;
        }

        List<Single<ArrayList<BrowserEntry>>> items = new ArrayList<>();
        Map<FilterType, Boolean> selection = searchArgument.getSelectedOptions();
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

        // Every kind is exhausted, so no request is made and the loading state is not touched.
        if (items.isEmpty()) {
            return;
        }

        addDisposable(Single.b(items)
                .o()
                .doOnSubscribe(this::onMoreLoaded)
                .doFinally(this::onMoreFailed)
                .subscribe(this::onMoreResults, errorHandler::handle));
    }

    /**
     * Reruns the last search from its first page, replacing the current results.
     */
    public void reload() {
        SearchOptionsState argument = searchArgument;
        if (argument == null) {
            // The search hasn't been formally started yet
            return;
        }

        loadSearch(argument);
    }
}
