/*
 * Holds the state of a new-record form: three de-duplicated lists (files, items, attachments)
 * exposed as LiveData, free-text fields set by the view, a date, and a chosen routing entry.
 * loadData fetches a workflow, then its routings, and publishes their names with default entries
 * first. selectItem indexes that sorted list by position, so it only works after the load has
 * finished. addFromCatalog asks the service for a generated number and uses it as the title.
 * saveEco sends every field and list to the service; on success it adds the files and items to the
 * recent cache, logs an analytics event and runs the caller's callback.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.R;

import app.core.Analytics;
import app.core.MessageSink;

import app.session.ConnectionManager;

import app.docmodel.FileInfo;
import app.docmodel.FileInfo2;
import app.docmodel.ItemRevision;
import app.docmodel.SchemaInfo;
import app.docmodel.WorkflowInfo;

import app.ui.BaseViewModel;
import app.ui.Paginator;

import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewEcoViewModel extends BaseViewModel {

    /**
     * Public so the view can drive paging; it is created in the constructor from the same session.
     */
    public final Paginator attachmentLoader;

    private final ConnectionManager appSession;
    private final MessageSink messenger;
    private final Analytics analytics;

    /**
     * Only updateTitle writes this, so setTitle called from the view changes the title field
     * without notifying observers.
     */
    private final MutableLiveData<String> titleData = new MutableLiveData<>();
    /**
     * Set to the current moment in the constructor, so observers and saveEco's getTime() have a
     * value before any setDate.
     */
    private final MutableLiveData<Calendar> date = new MutableLiveData<>();
    private final MutableLiveData<List<ItemRevision>> items = new MutableLiveData<>();
    private final MutableLiveData<List<FileInfo>> files = new MutableLiveData<>();
    private final MutableLiveData<List<FileInfo>> attachments = new MutableLiveData<>();
    private final MutableLiveData<List<String>> itemNames = new MutableLiveData<>();

    /**
     * Written by the setters and read only by saveEco.
     */
    private String title;
    private String description;
    private String reason;
    /**
     * Set by selectItem from catalogItems; it stays null until a position is chosen and is passed
     * to createEco as it is.
     */
    private FileInfo2 selectedItem;
    /**
     * Sorted copy of the loaded routings whose order matches itemNames, so a list position from
     * the view maps to the same entry.
     */
    private List<FileInfo2> catalogItems;

    public NewEcoViewModel(ConnectionManager appSession, MessageSink messenger, Analytics analytics) {
        this.appSession = appSession;
        this.messenger = messenger;
        this.analytics = analytics;
        date.setValue(Calendar.getInstance());
        attachmentLoader = new Paginator(appSession);
    }

    /**
     * Appends unless an attachment with the same revision revId is already present; in that case a
     * toast is shown and the list is left unchanged. The list held by the LiveData is changed in
     * place and set again so observers fire. On the first call a new list is created.
     */
    public void addAttachment(FileInfo fileInfo) {
        List<FileInfo> atts = attachments.getValue();
        if (atts == null) atts = new ArrayList<>();

        for (FileInfo f: atts) {
            if (f.revision.revId.equals(fileInfo.revision.revId)) {
                messenger.showMessage(R.string.toast_new_eco_attachment_alreay_added);
                return;
            }
        }

        atts.add(fileInfo);
        attachments.setValue(atts);
    }

    /**
     * De-duplicates against the files list by revision revId, in the same way as addAttachment,
     * with its own message.
     */
    public void addFile(FileInfo fileInfo) {
        List<FileInfo> fs = files.getValue();
        if (fs == null) fs = new ArrayList<>();

        for (FileInfo f: fs) {
            if (f.revision.revId.equals(fileInfo.revision.revId)) {
                messenger.showMessage(R.string.toast_new_eco_file_alreay_added);
                return;
            }
        }

        fs.add(fileInfo);
        files.setValue(fs);
    }

    /**
     * Items are matched by masterId rather than by revision, so another revision of an item
     * already in the list is refused.
     */
    public void addItem(ItemRevision item) {
        List<ItemRevision> its = items.getValue();
        if (its == null) its = new ArrayList<>();

        for (ItemRevision i: its) {
            if (i.masterId.equals(item.masterId)) {
                messenger.showMessage(R.string.toast_new_eco_item_alreay_added);
                return;
            }
        }

        its.add(item);
        items.setValue(its);
    }

    public void saveEco(io.reactivex.functions.Action complete) {
        // Missing lists become empty lists, so createEco and the later size counts never see null.
        final List<FileInfo> fs = files.getValue() != null? files.getValue() : Collections.emptyList();
        final List<ItemRevision> its = items.getValue() != null? items.getValue() : Collections.emptyList();
        final List<FileInfo> atts = attachments.getValue() != null? attachments.getValue() : Collections.emptyList();

        // Progress is shown on subscribe and hidden in doFinally, so it clears on success, error
        // or dispose. ignoreElement drops the service's result: only completion triggers
        // submitNewEco, and errors go to the messenger.
        addDisposable(appSession.getConnection().ecoService.createEco(selectedItem,
                title, description, reason, date.getValue().getTime(), fs, its, atts)
                .doOnSubscribe(this::showProgressOnCreate)
                .doFinally(this::hideProgressOnCreate)
                .ignoreElement()
                .subscribe(() -> submitNewEco(fs, its, atts, complete), messenger::showError));
    }

    /**
     * Runs only after createEco succeeds and receives the captured fs, its and atts; each element
     * is cast back to its type when it is added to the recent cache. With 2 items, 3 files and no
     * attachments, the event carries withItems 2, withRecords 3 and withAttachments 0.
     */
    private void submitNewEco(List fs, List its, List atts, io.reactivex.functions.Action complete) throws Exception {

        messenger.showMessage(R.string.toast_new_eco_create);
        for (Object f: fs) {
            state.AppState.get().cache.recent.add((FileInfo) f);
        }
        for (Object i: its) {
            state.AppState.get().cache.recent.add((ItemRevision) i);
        }

        analytics.trackEventWithProps(R.string.mixpanel_waypoint_eco_create, new HashMap<String, Object>() {{
            put("withItems", its.size());
            put("withRecords", fs.size());
            put("withAttachments", atts.size());
        }});

        // The caller's callback runs last, after the toast, cache and analytics updates.
        complete.run();
    }

    /**
     * index is a position in catalog.schemes (the list getCatalogItems returns), not in
     * catalogItems. The generated number replaces the title through updateTitle.
     */
    public void addFromCatalog(int index) {
        addDisposable(appSession.getConnection().ecoService.generateNumber(appSession.getConnection().catalog.schemes.get(index))
                .doOnSubscribe(this::showProgressOnNumber)
                .doFinally(this::hideProgressOnNumber)
                .subscribe(this::updateTitle, messenger::showError));
    }

    /**
     * Updates both the observed title and the field that saveEco sends.
     */
    private void updateTitle(String title) {
        titleData.setValue(title);
        this.title = title;
    }

    public LiveData<List<FileInfo>> getAttachments() {
        return attachments;
    }

    public List<SchemaInfo> getCatalogItems() {
        return appSession.getConnection().catalog.schemes;
    }

    public LiveData<Calendar> getDate() {
        return date;
    }

    public LiveData<List<FileInfo>> getFiles() {
        return files;
    }

    public LiveData<String> getTitle() {
        return titleData;
    }

    public LiveData<List<ItemRevision>> getItems() {
        return items;
    }

    public LiveData<List<String>> getItemNames() {
        return itemNames;
    }

    /**
     * Chains two calls, getWorkflow and then getRoutings for that workflow through buildRequest;
     * one progress indicator covers both.
     */
    public void loadData() {
        addDisposable(appSession.getConnection().ecoService.getWorkflow()
                .flatMap(this::buildRequest)
                .doOnSubscribe(this::showProgressOnLoad)
                .doFinally(this::hideProgressOnLoad)
                .subscribe(this::publishSortedNames, messenger::showError));
    }

    private SingleSource<List<FileInfo2>> buildRequest(WorkflowInfo schema) {
        return appSession.getConnection().ecoService.getRoutings(schema);
    }

    private void showProgressOnLoad(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideProgressOnLoad() {
        setLoading(false);
    }

    // Entries flagged as default come first
    private static int compareByFlag(FileInfo2 lhs, FileInfo2 rhs) {
        // parseBoolean treats only "true" in any case as true; null or any other text counts as
        // not default.
        final boolean b1 = Boolean.parseBoolean(rhs.isDflt);
        final boolean b2 = Boolean.parseBoolean(lhs.isDflt);
        return Boolean.compare(b1, b2);
    }

    /**
     * Sorting a copy leaves the caller's list untouched. Collections.sort is stable, so entries
     * keep their server order within each group; for example, flags [false, true, false] become
     * [true, false, false].
     */
    private void publishSortedNames(List<FileInfo2> items) {
        catalogItems = new ArrayList<>(items);
        Collections.sort(catalogItems, (lhs, rhs) -> compareByFlag(lhs, rhs));

        List<String> names = new ArrayList<>();
        for (FileInfo2 item: catalogItems) {
            names.add(item.name);
        }

        itemNames.setValue(names);
    }

    /**
     * A null list means nothing was ever added, so there is nothing to remove. remove matches by
     * FileInfo equals; if nothing matches, the list is still set again and observers are notified.
     */
    public void removeAttachment(FileInfo attachment) {
        List<FileInfo> temp = attachments.getValue();
        if (temp == null) return;
        temp.remove(attachment);
        attachments.setValue(temp);
    }

    public void removeFile(FileInfo file) {
        List<FileInfo> temp = files.getValue();
        if (temp == null) return;
        temp.remove(file);
        files.setValue(temp);
    }

    public void removeItem(ItemRevision item) {
        List<ItemRevision> temp = items.getValue();
        if (temp == null) return;
        temp.remove(item);
        items.setValue(temp);
    }

    /**
     * catalogItems is null until loadData has published, and position must fall within the names
     * shown.
     */
    public void selectItem(int position) {
        selectedItem = catalogItems.get(position);
    }

    /**
     * Reuses the existing Calendar and replaces its time with newDate in epoch milliseconds;
     * newDate must be non-null because it is unboxed.
     */
    public void setDate(Long newDate) {
        Calendar currentDate = date.getValue();
        if (currentDate == null) currentDate = Calendar.getInstance();
        currentDate.setTime(new Date(newDate));
        date.setValue(currentDate);
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * All three show/hide pairs drive the single loading flag from BaseViewModel.
     */
    private void showProgressOnCreate(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideProgressOnCreate() {
        setLoading(false);
    }

    private void showProgressOnNumber(io.reactivex.disposables.Disposable disposable) {
        setLoading(true);
    }

    private void hideProgressOnNumber() {
        setLoading(false);
    }
}
