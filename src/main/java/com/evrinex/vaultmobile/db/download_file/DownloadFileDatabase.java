/*
 * Declares the Room database whose only accessor returns a DownloadFileDao.
 */
package com.evrinex.vaultmobile.db.download_file;

import androidx.room.RoomDatabase;

import downloadfiledao.DownloadFileDao;

public abstract class DownloadFileDatabase extends RoomDatabase {
    public abstract DownloadFileDao downloadFileDao();
}
