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
     * Public so view holders can use it to render their rows.
     */
    public final Paginator newsRepository;

    private final ConnectionManager apiProvider;
    private final MessageSink errorHandler;
    private final Settings schedulers;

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
        newsRepository = new Paginator(apiProvider);
        this.schedulers = schedulers;
    }

    public LiveData<List<FileInfo>> getNewsItems() {
        return newsItems;
    }

    private void onSubscribeLoading(z6.b_2 disposable) {
        setLoading(true);
    }

    private void onLoadingDone() {
        setLoading(false);
    }

    private void onNewsLoaded(FileList2 fileList) {
        // Reset first, so a null result also ends further paging.
        nextPageToken = null;
        if (fileList != null) {
            nextPageToken = fileList.b;
            // Missing items count as an empty page, which the adapter shows as the empty state.
            List<FileInfo> items = fileList.a == null ? new ArrayList<>() : fileList.a;
            newsItems.setValue(items);
        }
    }

    /**
     * Fetches news and sends results to newsItems LiveData.
     */
    public void loadNews() {
        // The first load replaces the list, and the token it returns enables loadMore.
        addDisposable(apiProvider
                .getConnection().m
                .I(apiProvider.getConnection().c.n(), schedulers.viewOptions.b())
                .i(this::onSubscribeLoading)
                .g(this::onLoadingDone)
                .x(
                        this::onNewsLoaded,
                        errorHandler::showError));
    }


    private void onMoreLoadingStarted(FileList2 fileList) {
        setLoading(true);
    }

    private void onMoreLoadingDone() {
        setLoading(false);
    }

    private void onMoreNewsLoaded(FileList2 fileList) {
        nextPageToken = null;
        if (fileList != null) {
            nextPageToken = fileList.b;
            // A new list is built so observers receive a distinct list. For example, 20 shown plus
            // 20 fetched gives 40 items.
            List<FileInfo> totalNewsList = new ArrayList<>();
            if (newsItems.getValue() != null) {
                totalNewsList.addAll(newsItems.getValue());
            }
            totalNewsList.addAll(fileList.a);
            newsItems.setValue(totalNewsList);
        }
    }

    /**
     * Fetches a new batch of news, if there are still any to fetch.
     */
    public void loadMore() {
        // is next page token unset?
        if (nextPageToken == null || nextPageToken.isEmpty()) {
            return;
        }
        addDisposable(apiProvider
                .getConnection().m
                .I(apiProvider.getConnection().c.o(nextPageToken), schedulers.viewOptions.b())
                .j(this::onMoreLoadingStarted)
                .g(this::onMoreLoadingDone)
                .x(
                        this::onMoreNewsLoaded,
                        errorHandler::showError));
    }
}
