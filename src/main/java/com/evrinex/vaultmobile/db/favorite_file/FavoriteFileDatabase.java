/*
 * Declares the Room database whose only accessor, favoriteFileDao, returns a CategoryRepository.
 */
package com.evrinex.vaultmobile.db.favorite_file;

import androidx.room.RoomDatabase;

import categories.CategoryRepository;

public abstract class FavoriteFileDatabase extends RoomDatabase {
    public abstract CategoryRepository favoriteFileDao();
}
