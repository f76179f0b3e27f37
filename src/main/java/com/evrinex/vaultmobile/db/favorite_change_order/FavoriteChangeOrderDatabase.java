/*
 * Declares the Room database whose only accessor yields a FavoriteChangeOrderDao instance.
 */
package com.evrinex.vaultmobile.db.favorite_change_order;

import androidx.room.RoomDatabase;

import changeorders.FavoriteChangeOrderDao;

public abstract class FavoriteChangeOrderDatabase extends RoomDatabase {
    public abstract FavoriteChangeOrderDao favoriteChangeOrderDao();
}
