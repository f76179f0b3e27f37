/*
 * Declares the Room database type whose single abstract accessor supplies a PointRepository.
 */
package com.evrinex.vaultmobile.db.favorite_item;

import androidx.room.RoomDatabase;

import points.PointRepository;

public abstract class FavoriteItemDatabase extends RoomDatabase {
    public abstract PointRepository favoriteItemDao();
}
