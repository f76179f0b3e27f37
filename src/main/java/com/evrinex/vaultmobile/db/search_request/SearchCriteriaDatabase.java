/*
 * Declares the Room database type whose only member hands out the search DAO.
 */
package com.evrinex.vaultmobile.db.search_request;

import androidx.room.RoomDatabase;

import search.SearchDao;

public abstract class SearchCriteriaDatabase extends RoomDatabase {

    public abstract SearchDao searchDao();

}
