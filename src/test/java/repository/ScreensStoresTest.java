/*
 * Drives the favourite and saved-file stores through the screens' view models inside a
 * SignedInVault session, which each test opens before it runs and closes after it. Each step
 * starts an action on a view model, calls SignedInVault.idle() and then reads the LiveData value
 * that action changed. The file test also opens a second connection with the saved account to
 * fetch the FileInfo the file screen is given, and checks the downloaded copy on disk against the
 * saved-file list.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountPreferences;
import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.session.ConnectionManager;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;
import com.evrinex.vaultmobile.ui.files.SavedFilesViewModel;
import com.evrinex.vaultmobile.ui.folder_info.FolderInfoViewModel;
import db.DownloadedFile;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The local stores as the screens use them, in a vault session opened the way the app opens it
 * after the entitlement check.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStoresTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        // A new session for each test; signOut closes it even when the test fails.
        vault = SignedInVault.open();
    }

    @After
    public void signOut() {
        vault.close();
    }

    /** The file with the given number, read over a second session with the saved account. */
    private static FileInfo file(String number) {
        // waited for here, so its results must not wait for the main thread
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The finally block resets RxAndroidPlugins so the trampoline handler does not stay in
        // effect after this call, also when connecting or the lookup throws.
        try {
            ConnectionManager connections = new ConnectionManager(RuntimeEnvironment.getApplication());
            // connect yields a session whose documentApi gives the file by its number; both calls
            // block until they finish.
            return connections.connect(new AccountPreferences(RuntimeEnvironment.getApplication())).blockingGet()
                    .documentApi.getDocumentByNumber(number).blockingGet();
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    @Test
    public void folderIsAddedToAndRemovedFromFavourites() {
        Folder2 folder = new Folder2();
        folder.id = "3";
        folder.name = "Designs";
        FolderInfoViewModel info = vault.viewModel(FolderInfoViewModel.class);
        info.onFolderChanged(folder);
        // Each LiveData value is read only after idle, so the check sees the value posted once the
        // view model's work has run.
        SignedInVault.idle();
        assertFalse(info.getHasFavorite().getValue());

        info.addToFavorites();
        SignedInVault.idle();
        assertTrue(info.getHasFavorite().getValue());

        info.removeFromFavoriteList();
        SignedInVault.idle();
        assertFalse(info.getHasFavorite().getValue());
    }

    @Test
    public void fileIsFavouredSavedListedAndRemovedWithItsCopy() {
        FileInfoViewModel info = vault.viewModel(FileInfoViewModel.class);
        // The file comes from the server over the second session, so saveFile below has a real
        // file to download.
        info.onFileEvent(file("108"));
        SignedInVault.idle();
        assertFalse(info.favorites.isFavourite().getValue());
        info.favorites.addFavourite();
        SignedInVault.idle();
        assertTrue(info.favorites.isFavourite().getValue());
        info.favorites.removeFavourite();
        SignedInVault.idle();
        assertFalse(info.favorites.isFavourite().getValue());

        assertFalse(info.fileActions.isSaved().getValue());
        info.fileActions.saveFile();
        SignedInVault.idle();
        assertTrue(info.fileActions.isSaved().getValue());

        SavedFilesViewModel saved = vault.viewModel(SavedFilesViewModel.class);
        saved.loadSavedFiles();
        SignedInVault.idle();
        List<DownloadedFile> files = saved.getSavedFiles().getValue();
        assertEquals(1, files.size());
        assertEquals("parts-list.csv", files.get(0).fileName);
        // The copy is expected under downloads, then the cache key URL-encoded into a single
        // folder name, then the file's masterId, then its name; a cache key such as a URL would
        // otherwise split into nested folders.
        File copy = new File(new File(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads"),
                java.net.URLEncoder.encode(files.get(0).cacheKey)), files.get(0).masterId), "parts-list.csv");
        assertTrue(copy.isFile());

        // Deleting the list entry must remove the stored row and the copy on disk together.
        saved.deleteFileAt(0);
        SignedInVault.idle();
        assertTrue(saved.getSavedFiles().getValue().isEmpty());
        assertFalse(copy.exists());
        // isSaved keeps its last value until checkCached looks again, so it is called before the
        // final check.
        info.fileActions.checkCached();
        SignedInVault.idle();
        assertFalse(info.fileActions.isSaved().getValue());
    }
}
