package repository;

import android.content.Context;

import androidx.room.Room;

import app.folder.FolderDao;
import app.props.ChangeOrderPropDao;
import app.props.FilePropDao;
import app.props.FolderPropDao;
import app.props.ItemPropDao;

import categories.CategoryRepository;
import changeorders.FavoriteChangeOrderDao;

import com.evrinex.vaultmobile.db.download_file.DownloadFileDatabase;
import com.evrinex.vaultmobile.db.favorite_change_order.FavoriteChangeOrderDatabase;
import com.evrinex.vaultmobile.db.favorite_file.FavoriteFileDatabase;
import com.evrinex.vaultmobile.db.favorite_folder.FavoriteFolderDatabase;
import com.evrinex.vaultmobile.db.favorite_item.FavoriteItemDatabase;
import com.evrinex.vaultmobile.db.properties.PropertiesDatabase;
import com.evrinex.vaultmobile.db.search_request.SearchCriteriaDatabase;

import downloadfiledao.DownloadFileDao;

import points.PointRepository;

import search.SearchDao;

/**
 * Builds the app's seven Room databases once and hands out their DAOs.
 */
public class RepositoryProvider {
    private final PropertiesDatabase properties;
    private final FavoriteFolderDatabase favoriteFolders;
    private final FavoriteFileDatabase favoriteFiles;
    private final FavoriteItemDatabase favoriteItems;
    private final FavoriteChangeOrderDatabase favoriteChangeOrders;
    private final DownloadFileDatabase downloadFiles;
    private final SearchCriteriaDatabase searchCriteria;

    public RepositoryProvider(Context context) {
        // The stores run on whatever thread their caller subscribes on: the screens pick it, and
        // Settings reads and writes the property settings synchronously (loadFilters/save*Filter),
        // so no database refuses the calling thread. PropertiesDatabase is at version 2 and no
        // migration from version 1 is kept, so an older file is rebuilt.
        properties = Room.databaseBuilder(context, PropertiesDatabase.class, "properties")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
        favoriteFolders = Room.databaseBuilder(context, FavoriteFolderDatabase.class, "favorite_folder").allowMainThreadQueries().build();
        favoriteFiles = Room.databaseBuilder(context, FavoriteFileDatabase.class, "favorite_file").allowMainThreadQueries().build();
        favoriteItems = Room.databaseBuilder(context, FavoriteItemDatabase.class, "favorite_item").allowMainThreadQueries().build();
        favoriteChangeOrders = Room.databaseBuilder(context, FavoriteChangeOrderDatabase.class, "favorite_change_order").allowMainThreadQueries().build();
        downloadFiles = Room.databaseBuilder(context, DownloadFileDatabase.class, "download_file").allowMainThreadQueries().build();
        searchCriteria = Room.databaseBuilder(context, SearchCriteriaDatabase.class, "search_request").allowMainThreadQueries().build();
    }

    public FolderDao getFolderDao() {
        return favoriteFolders.favoriteFolderDao();
    }

    public CategoryRepository getCategoryRepository() {
        return favoriteFiles.favoriteFileDao();
    }

    public PointRepository getPointRepository() {
        return favoriteItems.favoriteItemDao();
    }

    public FavoriteChangeOrderDao getChangeOrderDao() {
        return favoriteChangeOrders.favoriteChangeOrderDao();
    }

    public DownloadFileDao getDownloadFileDao() {
        return downloadFiles.downloadFileDao();
    }

    public SearchDao getSearchRepository() {
        return searchCriteria.searchDao();
    }

    // PropertiesDatabase names its accessors after other tables than the DAO each returns; these
    // go by the DAO's type.

    public FilePropDao filePropDao() {
        return properties.folderPropDao();
    }

    public FolderPropDao folderPropDao() {
        return properties.itemPropDao();
    }

    public ItemPropDao itemPropDao() {
        return properties.changeOrderPropDao();
    }

    public ChangeOrderPropDao changeOrderPropDao() {
        return properties.filePropDao();
    }
}
