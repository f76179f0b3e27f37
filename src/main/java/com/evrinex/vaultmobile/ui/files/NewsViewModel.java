/*
 * Backs the News tab. loadNews fetches all documents and loadMore fetches the next page by the
 * stored bookmark; both pass the result through the connection's thumbnailEnricher and publish it
 * on newsItems. Both paths set loading true on subscribe and false in doFinally, and errors go to
 * the MessageSink. The first page replaces the list, while later pages are appended to it.
 * Subscriptions are handed to addDisposable.
 */
package com.evrinex.vaultmobile.ui.files;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.MessageSink;
import app.core.Settings;
import app.docmodel.FileInfo;
import app.docmodel.FileList2;
import app.session.ConnectionManager;
import app.ui.BaseViewModel;
import app.ui.Paginator;

import java.util.ArrayList;
import java.util.List;

/**
 * View model applied to the "News" tab in the app
 */
public class NewsViewModel extends BaseViewModel {

    /**
     * Public so NewsItemViewHolder can fill each row with it.
     */
    public final Paginator newsRepository;

    private final ConnectionManager apiProvider;
    private final MessageSink errorHandler;
    private final Settings schedulers;

    /**
     * Always holds the complete list, pages included, because each page is appended to a copy and
     * the whole copy is posted.
     */
    private final MutableLiveData<List<FileInfo>> newsItems = new MutableLiveData<>();

    /**
     * The next page token used to load more news. Can be null or empty if all the news
     * have already been loaded.
     */
    private String nextPageToken;

    /**
     * True if already started loading (to avoid loading data more than once)
     */
    public boolean loaded;

    public NewsViewModel(ConnectionManager apiProvider, MessageSink errorHandler, Settings schedulers) {
        this.apiProvider = apiProvider;
        this.errorHandler = errorHandler;
        // Built from the same ConnectionManager that serves the fetches.
        newsRepository = new Paginator(apiProvider);
        this.schedulers = schedulers;
    }

    public LiveData<List<FileInfo>> getNewsItems() {
        return newsItems;
    }

    private void onSubscribeLoading(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onLoadingDone() {
        setLoading(false);
    }

    private void onNewsLoaded(FileList2 fileList) {
        // The token is cleared before the result is read, so a null result stops further paging
        // but leaves the current list as it is.
        nextPageToken = null;
        if (fileList != null) {
            nextPageToken = fileList.bookmark;
            // A page with null items still gets posted as an empty list, and NewsAdapter then
            // shows the empty layout.
            List<FileInfo> items = fileList.items == null ? new ArrayList<>() : fileList.items;
            newsItems.setValue(items);
        }
    }

    /**
     * Fetches news and sends results to newsItems LiveData.
     */
    public void loadNews() {
        // The thumbnails setting from Settings is passed to the enricher with the document
        // request.
        addDisposable(apiProvider
                .getConnection().thumbnailEnricher
                .enrichFileCollectionAsync(apiProvider.getConnection().documentApi.getAllDocuments(), schedulers.viewOptions.getThumbnails())
                .doOnSubscribe(this::onSubscribeLoading)
                .doFinally(this::onLoadingDone)
                .subscribe(
                        this::onNewsLoaded,
                        errorHandler::showError));
    }


    private void onMoreLoadingStarted(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void onMoreLoadingDone() {
        setLoading(false);
    }

    private void onMoreNewsLoaded(FileList2 fileList) {
        nextPageToken = null;
        if (fileList != null) {
            nextPageToken = fileList.bookmark;
            // A fresh list is built rather than the current one being changed. For example, 20
            // items held and a page of 10 gives a new list of 30; a page with null items posts the
            // same 20 again, with the token updated.
            List<FileInfo> totalNewsList = new ArrayList<>();
            if (newsItems.getValue() != null) {
                totalNewsList.addAll(newsItems.getValue());
            }
            if (fileList.items != null) {
                totalNewsList.addAll(fileList.items);
            }
            newsItems.setValue(totalNewsList);
        }
    }

    /**
     * Fetches a new batch of news, if there are still any to fetch.
     */
    public void loadMore() {
        // is next page token unset?
        if (nextPageToken == null || nextPageToken.isEmpty()) {
            // With no token, binding the last row ends paging here.
            return;
        }
        // The stored token is passed to getDocumentsByName to select the next page.
        addDisposable(apiProvider
                .getConnection().thumbnailEnricher
                .enrichFileCollectionAsync(apiProvider.getConnection().documentApi.getDocumentsByName(nextPageToken), schedulers.viewOptions.getThumbnails())
                .doOnSubscribe(this::onMoreLoadingStarted)
                .doFinally(this::onMoreLoadingDone)
                .subscribe(
                        this::onMoreNewsLoaded,
                        errorHandler::showError));
    }
}
