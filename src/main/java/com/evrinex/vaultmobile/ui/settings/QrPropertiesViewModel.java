/*
 * Builds property lists for four kinds (file, item, change order and folder) from the current
 * connection's property definitions and publishes them through LiveData, and reads and writes the
 * QR property selection for three of those kinds. Each load method skips definitions typed
 * "Image", marks an item pinned when its filter reports the id as selected, sorts the list with
 * PropertyListSorter using that filter's saved entity, and then sets the LiveData value. The save
 * methods hand new id collections to a filter. Each fetch method runs one repository save routine
 * on the I/O scheduler, and the base class keeps the subscription as a disposable.
 */
package com.evrinex.vaultmobile.ui.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.Settings;

import app.docmodel.ItemType;

import app.session.ConnectionManager;

import app.ui.BaseViewModel;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the property lists and the QR property selections used by the settings screens.
 */
public class QrPropertiesViewModel extends BaseViewModel
{
    /**
     * Each list is paired with one repository filter: file uses listFilter, other (folder) uses
     * itemFilter, item uses ecoFilter and change order uses browserFilter.
     */
    private final MutableLiveData<List<PropertyItem>> fileProps = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyItem>> otherProps = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyItem>> itemProps = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyItem>> changeOrderProps = new MutableLiveData<>();
    private final ConnectionManager session;
    private final Settings repository;
    /**
     * QR selections live in the repository's qrProperties store, so values set by the select
     * methods are what the get...Selection methods return.
     */
    private final Settings.QrPropertyStore selections;

    public QrPropertiesViewModel(ConnectionManager session, Settings repository)
    {
        this.session = session;
        this.repository = repository;
        this.selections = repository.qrProperties;
    }

    public void fetchChangeOrderProperties()
    {
        // Runs the repository's saveBrowserFilter on the I/O scheduler; no LiveData list is
        // updated here.
        this.addDisposable(Completable.fromAction(this.repository::saveBrowserFilter)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe());
    }

    public void fetchFileProperties()
    {
        this.addDisposable(Completable.fromAction(this.repository::saveListFilter)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe());
    }

    public void fetchItemProperties()
    {
        this.addDisposable(Completable.fromAction(this.repository::saveEcoFilter)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe());
    }

    public void fetchOtherProperties()
    {
        this.addDisposable(Completable.fromAction(this.repository::saveItemFilter)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe());
    }

    public LiveData<List<PropertyItem>> getChangeOrderProperties()
    {
        return this.changeOrderProps;
    }

    public String getChangeOrderSelection()
    {
        return this.selections.getChangeOrderQRProperty();
    }

    public LiveData<List<PropertyItem>> getFileProperties()
    {
        return this.fileProps;
    }

    public String getFileSelection()
    {
        return this.selections.getFileQRProperty();
    }

    public LiveData<List<PropertyItem>> getItemProperties()
    {
        return this.itemProps;
    }

    public String getItemSelection()
    {
        return this.selections.getItemQRProperty();
    }

    public LiveData<List<PropertyItem>> getOtherProperties()
    {
        return this.otherProps;
    }

    /**
     * LiveData.setValue must be called on the main thread, so each load method has to be called
     * from it.
     */
    public void loadChangeOrderProperties()
    {
        List<PropertyItem> items = new ArrayList<>();
        // Reads the definitions from the connection that is current at call time, so a list
        // reflects whichever connection was open when it was loaded.
        for (ItemType info : this.session.getConnection().propertyDefinitions.changeOrderProperties.values())
        {
            // Skip image properties
            if (info.typ.equals("Image"))
                continue;

            // The pinned flag comes from the browser filter's selection, which is what
            // PropertyListSorter later uses to put this item first.
            PropertyItem item = new PropertyItem(info, this.repository.browserFilter.isSelected(info.id));
            items.add(item);
        }

        // Sorting happens before publication, so observers never receive an unsorted list.
        PropertyListSorter.sortChangeOrderProperties(this.repository.browserFilter.getEntity(), items);
        this.changeOrderProps.setValue(items);
    }

    public void loadFileProperties()
    {
        this.repository.listFilter.getEntity();
        new HashSet<>();

        List<PropertyItem> items = new ArrayList<>();
        for (ItemType info : this.session.getConnection().propertyDefinitions.fileProperties.values())
        {
            // Skip image properties
            if (info.typ.equals("Image"))
                continue;

            PropertyItem item = new PropertyItem(info, this.repository.listFilter.isSelected(info.id));
            items.add(item);
        }

        PropertyListSorter.sortFileProperties(this.repository.listFilter.getEntity(), items);
        this.fileProps.setValue(items);
    }

    public void loadItemProperties()
    {
        List<PropertyItem> items = new ArrayList<>();
        for (ItemType info : this.session.getConnection().propertyDefinitions.itemProperties.values())
        {
            // Skip image properties
            if (info.typ.equals("Image"))
                continue;

            PropertyItem item = new PropertyItem(info, this.repository.ecoFilter.isSelected(info.id));
            items.add(item);
        }

        PropertyListSorter.sortItemProperties(this.repository.ecoFilter.getEntity(), items);
        this.itemProps.setValue(items);
    }

    public void loadOtherProperties()
    {
        List<PropertyItem> items = new ArrayList<>();
        for (ItemType info : this.session.getConnection().propertyDefinitions.folderProperties.values())
        {
            // Skip image properties
            if (info.typ.equals("Image"))
                continue;

            PropertyItem item = new PropertyItem(info, this.repository.itemFilter.isSelected(info.id));
            items.add(item);
        }

        PropertyListSorter.sortOtherProperties(this.repository.itemFilter.getEntity(), items);
        this.otherProps.setValue(items);
    }

    /**
     * Passes the ids to the browser filter's save, which is the filter that
     * loadChangeOrderProperties later reads both pins and order from.
     */
    public void saveChangeOrderProperties(Collection<String> newValues)
    {
        this.repository.browserFilter.save(newValues);
    }

    public void saveFileProperties(Collection<String> newValues)
    {
        this.repository.listFilter.save(newValues);
    }

    public void saveItemProperties(Collection<String> newValues)
    {
        this.repository.ecoFilter.save(newValues);
    }

    public void saveOtherProperties(Collection<String> newValues)
    {
        this.repository.itemFilter.save(newValues);
    }

    /**
     * Expects a PropertyItem value (the definition's system name), as ChoosePropertyDialog passes,
     * and that is the text getChangeOrderSelection returns.
     */
    public void selectChangeOrderProperty(String value)
    {
        this.selections.setChangeOrderQRProperty(value);
    }

    public void selectFileProperty(String value)
    {
        this.selections.setFileQRProperty(value);
    }

    public void selectItemProperty(String value)
    {
        this.selections.setItemQRProperty(value);
    }
}
