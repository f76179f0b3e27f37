/*
 * Builds each shared service once and hands them to ViewModels on request. createInstance
 * constructs the services in dependency order, feeding some into others, and create matches the
 * requested class against a fixed chain of exact equality checks, giving each ViewModel its own
 * subset of those instances. Because the factory holds one instance per service, every ViewModel
 * it creates shares the same ConnectionManager, Settings, UserSession and other services. A class
 * with no branch, including a subclass of a listed ViewModel, ends in IllegalArgumentException.
 */
package com.evrinex.vaultmobile;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core.AccountPreferences;
import app.core.Analytics;
import app.core.FileIntentLauncher;
import app.core.ForgeViewerUploader;
import app.core.MessageSink;
import app.core.SearchHistory;
import app.core.Settings;
import app.core.ToastMessenger;
import app.core.UserProfileRepository;
import app.core.UserSession;
import app.forge.ForgeConnector;
import app.help.ConfigLoader;
import app.session.ConnectionManager;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.admin.AdminViewModel;
import com.evrinex.vaultmobile.ui.browser.BrowserUploadViewModel;
import com.evrinex.vaultmobile.ui.browser.BrowserViewModel;
import com.evrinex.vaultmobile.ui.browser.CategoryViewModel;
import com.evrinex.vaultmobile.ui.browser.ConnectViewModel;
import com.evrinex.vaultmobile.ui.browser.FileCheckinViewModel;
import com.evrinex.vaultmobile.ui.eco.EcoListViewModel;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;
import com.evrinex.vaultmobile.ui.favourites.FavouritesViewModel;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;
import com.evrinex.vaultmobile.ui.files.NewsViewModel;
import com.evrinex.vaultmobile.ui.files.SavedFilesViewModel;
import com.evrinex.vaultmobile.ui.folder_info.FolderInfoViewModel;
import com.evrinex.vaultmobile.ui.forge.ForgeViewModel;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;
import com.evrinex.vaultmobile.ui.items.ItemListViewModel;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginViewModel;
import com.evrinex.vaultmobile.ui.login.Vault.VaultLoginViewModel;
import com.evrinex.vaultmobile.ui.main.MainViewModel;
import com.evrinex.vaultmobile.ui.new_eco.NewEcoViewModel;
import com.evrinex.vaultmobile.ui.search.SearchViewModel;
import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchViewModel;
import com.evrinex.vaultmobile.ui.search.saved_search_requests.SavedSearchRequestsViewModel;
import com.evrinex.vaultmobile.ui.search.search_result.SearchResultViewModel;
import com.evrinex.vaultmobile.ui.settings.AdvancedSettingsViewModel;
import com.evrinex.vaultmobile.ui.settings.QrPropertiesViewModel;
import com.evrinex.vaultmobile.ui.settings.VaultSettingsViewModel;
import com.evrinex.vaultmobile.ui.vns.NotificationViewModel;

import api.ApiClient;

import app.storage.TokenStorage;
import app.storage.StorageHelper;

import repository.RepositoryProvider;

public class AppViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Each field is assigned once in createInstance; the declared type, not the field name, tells
     * what it holds, e.g. database is the ConnectionManager.
     */
    private ConnectionManager database;
    private ForgeViewerUploader authRepository;
    private Settings settingsStore;
    private UserProfileRepository accountRepository;
    private Analytics syncManager;
    /**
     * Declared as TokenStorage but filled with a StorageHelper, which is passed only to the
     * ForgeConnector.
     */
    private TokenStorage storageHelper;
    private RepositoryProvider sessionManager;
    private ApiClient apiClient;
    private VaultNotificationService notificationService;
    private SearchHistory connectivityHelper;
    private UserSession userStore;
    private ConfigLoader analyticsTracker;
    private FileIntentLauncher fileStore;
    /**
     * Declared as MessageSink and filled with a ToastMessenger; it goes to FileIntentLauncher and
     * to 22 of the 28 ViewModels this factory builds.
     */
    private MessageSink preferenceStore;
    private AccountPreferences cacheStore;

    /**
     * Private so instances come only from createInstance; a bare instance would have every field
     * null.
     */
    private AppViewModelFactory() {
    }

    /**
     * Order matters where one service takes another: database before apiClient, accountRepository
     * and notificationService; sessionManager before settingsStore; preferenceStore before
     * fileStore; userStore before syncManager; storageHelper and syncManager before
     * authRepository. Moving a line above its dependency would pass null into that constructor.
     */
    public static AppViewModelFactory createInstance(Context context) {
        AppViewModelFactory application = new AppViewModelFactory();
        application.database = new ConnectionManager(context);
        application.apiClient = new ApiClient(context,application.database);
        application.sessionManager = new RepositoryProvider(context);
        application.settingsStore = new Settings(context,application.sessionManager);
        application.preferenceStore = new ToastMessenger(context);
        application.cacheStore = new AccountPreferences(context);
        application.fileStore = new FileIntentLauncher(context,application.preferenceStore);
        // UserProfileRepository and VaultNotificationService take the same ConnectionManager
        // instance that apiClient received.
        application.accountRepository = new UserProfileRepository(application.database);
        application.notificationService = new VaultNotificationService(application.database);
        application.connectivityHelper = new SearchHistory(context);
        application.userStore = new UserSession(context);
        // The same Analytics instance later goes into ForgeViewerUploader and is passed directly
        // to many ViewModels.
        application.syncManager = new Analytics(context,application.userStore);
        application.storageHelper = new StorageHelper(context);
        // ForgeConnector is created inline and held only by the ForgeViewerUploader, so no
        // ViewModel receives it directly.
        application.authRepository = new ForgeViewerUploader(application.database,new ForgeConnector(application.storageHelper), application.syncManager);
        application.analyticsTracker = new ConfigLoader(context);
        return application;
    }

    /**
     * Each call builds a new ViewModel; ViewModelProvider keeps the result in its ViewModelStore,
     * so this normally runs once per owner and class. The checks use equals, so only the exact
     * class matches, and the first matching branch returns.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> aClass) {
        // Vault
        if (aClass.equals(VaultLoginViewModel.class)) {
            // Takes ten services, the most of any branch; only this and VaultSettingsViewModel
            // receive analyticsTracker.
            return (T) new VaultLoginViewModel(database,cacheStore,accountRepository,fileStore,notificationService,preferenceStore,settingsStore,userStore,analyticsTracker,syncManager);
        }
        if (aClass.equals(WebLoginViewModel.class)) {
            // authRepository reaches only three ViewModels: this one, VaultSettingsViewModel and
            // ForgeViewModel.
            return (T) new WebLoginViewModel(userStore,authRepository,syncManager);
        }
        if (aClass.equals(MainViewModel.class)) {
            return (T) new MainViewModel(database,syncManager);
        }
        if(aClass.equals(VaultSettingsViewModel.class)) {
            return (T) new VaultSettingsViewModel(database,accountRepository,preferenceStore,analyticsTracker,userStore,authRepository,syncManager,cacheStore);
        }
        if(aClass.equals(AdvancedSettingsViewModel.class)) {
            return (T) new AdvancedSettingsViewModel(settingsStore);
        }
        if(aClass.equals(QrPropertiesViewModel.class)) {
            return (T) new QrPropertiesViewModel(database,settingsStore);
        }
        if(aClass.equals(FileInfoViewModel.class)){
            // Besides SavedFilesViewModel, this is the only branch that passes apiClient.
            return (T) new FileInfoViewModel(apiClient,sessionManager,preferenceStore,fileStore,settingsStore,database,notificationService, syncManager, userStore);
        }
        if(aClass.equals(FolderInfoViewModel.class)){
            return (T) new FolderInfoViewModel(sessionManager,preferenceStore,fileStore,settingsStore,database,notificationService, syncManager);
        }
        if(aClass.equals(CategoryViewModel.class)) {
            return (T) new CategoryViewModel(database,preferenceStore);
        }
        if(aClass.equals(BrowserViewModel.class)){
            // BrowserViewModel and BrowserUploadViewModel take identical arguments in identical
            // order.
            return (T) new BrowserViewModel(database,sessionManager,preferenceStore,connectivityHelper,settingsStore,notificationService, syncManager, userStore);
        }
        // Upload
        if(aClass.equals(ConnectViewModel.class)){
            return (T) new ConnectViewModel(database,cacheStore,preferenceStore);
        }
        if(aClass.equals(BrowserUploadViewModel.class)) {
            return (T) new BrowserUploadViewModel(database,sessionManager,preferenceStore,connectivityHelper,settingsStore,notificationService, syncManager, userStore);
        }
        if(aClass.equals(FileCheckinViewModel.class)) {
            return (T)  new FileCheckinViewModel(database,preferenceStore,settingsStore);
        }
        // Search
        if(aClass.equals(SearchViewModel.class)) {
            return (T) new SearchViewModel(database,preferenceStore,settingsStore);
        }
        if(aClass.equals(ExtendedSearchViewModel.class)) {
            return (T) new ExtendedSearchViewModel(database);
        }
        if(aClass.equals(SearchResultViewModel.class)) {
            // sessionManager is passed both whole and as its search repository;
            // SavedSearchRequestsViewModel gets only the search repository.
            return (T) new SearchResultViewModel(database,sessionManager,settingsStore,preferenceStore,sessionManager.getSearchRepository(),notificationService);
        }
        if(aClass.equals(SavedSearchRequestsViewModel.class)) {
            return (T) new SavedSearchRequestsViewModel(database,sessionManager.getSearchRepository());
        }
        if(aClass.equals(FavouritesViewModel.class)) {
            return (T) new FavouritesViewModel(database,sessionManager,preferenceStore,settingsStore);
        }
        // File
        if(aClass.equals(SavedFilesViewModel.class)) {
            // Only this ViewModel takes getDownloadFileDao() from the RepositoryProvider.
            return (T) new SavedFilesViewModel(database,sessionManager.getDownloadFileDao(),apiClient,preferenceStore,settingsStore);
        }
        if(aClass.equals(NewsViewModel.class)) {
            return (T) new NewsViewModel(database,preferenceStore,settingsStore);
        }
        // Item

        if(aClass.equals(ItemListViewModel.class)) {
            // ItemListViewModel and EcoListViewModel take the same six services in the same order.
            return (T) new ItemListViewModel(database,sessionManager,preferenceStore,connectivityHelper,settingsStore,notificationService);
        }
        if(aClass.equals(ItemInfoViewModel.class)) {
            return (T) new ItemInfoViewModel(database,sessionManager,preferenceStore,fileStore,settingsStore,syncManager);
        }
        //ECO
        if(aClass.equals(EcoListViewModel.class)) {
            return (T) new EcoListViewModel(database,sessionManager,preferenceStore,connectivityHelper,settingsStore,notificationService);
        }
        if(aClass.equals(EcoInfoViewModel.class)) {
            return (T) new EcoInfoViewModel(database,sessionManager,accountRepository,preferenceStore,fileStore,settingsStore,notificationService,syncManager);
        }
        //ADMIN
        if(aClass.equals(AdminViewModel.class)) {
            return (T) new AdminViewModel(database,accountRepository,preferenceStore);
        }
        //VNS
        if(aClass.equals(NotificationViewModel.class)) {
            return (T) new NotificationViewModel(database,settingsStore,notificationService,preferenceStore);
        }
        if(aClass.equals(NewEcoViewModel.class)) {
            return (T) new NewEcoViewModel(database,preferenceStore,syncManager);
        }
        if(aClass.equals(ForgeViewModel.class)) {
            return (T) new ForgeViewModel(authRepository, preferenceStore, userStore);
        }
        // Reached for any class without a branch above, so a new ViewModel needs its own check
        // before this line or its creation fails.
        throw new IllegalArgumentException();
    }
}
