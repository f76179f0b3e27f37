/*
 * Declares the Room database type whose single abstract accessor supplies a FolderDao.
 */
package com.evrinex.vaultmobile.db.favorite_folder;

import androidx.room.RoomDatabase;

import app.folder.FolderDao;

public abstract class FavoriteFolderDatabase extends RoomDatabase {
    public abstract FolderDao favoriteFolderDao();
}
