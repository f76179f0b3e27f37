/*
 * Declares the properties Room database type with four abstract accessors, each returning a
 * different DAO interface from app.props.
 */
package com.evrinex.vaultmobile.db.properties;

import androidx.room.RoomDatabase;

import app.props.ChangeOrderPropDao;
import app.props.FilePropDao;
import app.props.FolderPropDao;
import app.props.ItemPropDao;

public abstract class PropertiesDatabase extends RoomDatabase {
    public abstract ChangeOrderPropDao filePropDao();

    public abstract FilePropDao folderPropDao();

    public abstract FolderPropDao itemPropDao();

    public abstract ItemPropDao changeOrderPropDao();
}
