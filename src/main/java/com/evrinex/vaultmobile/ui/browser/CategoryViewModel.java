/*
 * Holds the server's tag definitions, sorted by name, for a category picker, and creates folders
 * tagged with the chosen one. The list is read once in the constructor from the current
 * connection. getCategoryNames returns the names in the same order, so a picker position passed to
 * selectCategory picks the matching tag. createFolder sends whatever tag is selected at that
 * moment, which is null if none was chosen.
 */
package com.evrinex.vaultmobile.ui.browser;

import io.reactivex.functions.Action;

import app.core.MessageSink;

import app.docmodel.Folder2;
import app.docmodel.Tag;

import app.session.ConnectionManager;
import app.session.WorkgroupClient;

import app.ui.BaseViewModel;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryViewModel extends BaseViewModel {

    private final List<Tag> categories = new ArrayList<>();

    private final ConnectionManager session;
    private final MessageSink notifier;

    private Tag selectedCategory;

    /**
     * String.compareTo is case-sensitive and compares by character code, so "Zeta" sorts before
     * "alpha".
     */
    private static int compareByName(Tag l, Tag r) {
        return l.name.compareTo(r.name);
    }

    public CategoryViewModel(ConnectionManager session, MessageSink notifier) {
        this.session = session;
        this.notifier = notifier;
        WorkgroupClient connection = session.getConnection();
        // Requires a live connection at construction; later changes to the definitions are not
        // picked up.
        this.categories.addAll(connection.definitions.descriptorsByKey.values());
        Collections.sort(this.categories, CategoryViewModel::compareByName);
    }

    public void createFolder(String folderName, Folder2 currentFolder, Action onDone) {
        // There is no observeOn, so onDone and the error handler run on the io scheduler thread.
        // The subscription is added to the view model's disposables.
        addDisposable(session.getConnection().fileApi.newFolder(folderName, currentFolder, false, selectedCategory)
                .subscribeOn(Schedulers.io())
                .ignoreElement()
                .subscribe(onDone, notifier::showError));
    }

    public List<String> getCategoryNames() {
        List<String> names = new ArrayList<>();
        for (Tag category : categories) {
            names.add(category.name);
        }
        return names;
    }

    public void selectCategory(int position) {
        // Returns early only for an empty list; a position outside the list's range still throws
        // from get.
        if (categories.isEmpty()) {
            return;
        }

        selectedCategory = categories.get(position);
    }
}
