/*
 * Saves files through the file info screen's view model, then shows the saved screen and checks
 * its rows and what swiping a row does. The before hook opens a session and saves readme.txt, so
 * each test starts with exactly that one saved file. Any later save must go through save, after
 * the session is open, because save idles until the queued save has finished. The list only
 * reflects saves that completed before the saved screen was shown.
 */
package com.evrinex.vaultmobile.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.file_info.FileInfoFragment;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The Saved tab: the files saved for offline use from their info screen, and swipe to delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedFragmentTest {
    private SignedInVault vault;

    @Before
    public void saveAFile() throws Exception {
        vault = SignedInVault.open();
        save("readme.txt");
    }

    private void save(String name) {
        // The file is looked up by tapping it in the browser under Documents, and its info screen
        // is shown in the session's activity.
        FileInfoFragment info = vault.show(FileInfoFragment.newInstance(vault.tapFileInBrowser("Documents", name)));
        // The provider is scoped to the info fragment, so this is the fragment's own view model.
        // saveFile is the same action the screen's save command runs.
        new ViewModelProvider(info, App.getComponent()).get(FileInfoViewModel.class).fileActions.saveFile();
        SignedInVault.idle();
    }

    @After
    public void signOut() {
        vault.close();
    }

    @Test
    public void listsTheSavedFileAndSwipeDeletesIt() {
        SavedFragment saved = vault.show(SavedFragment.newInstance());
        RecyclerView list = saved.getView().findViewById(R.id.saved_recyclerView);
        assertEquals(Collections.singletonList("readme.txt"), SignedInVault.rowTexts(list, R.id.file_name));

        ((SavedFilesAdapter) list.getAdapter()).onSwiped(0);
        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).isEmpty());
    }

    @Test
    public void twoRowsSwipedBeforeTheFirstDeleteEndsAreBothDeleted() {
        // A second saved file gives the list two rows, at positions 0 and 1.
        save("parts-list.csv");
        SavedFragment saved = vault.show(SavedFragment.newInstance());
        RecyclerView list = saved.getView().findViewById(R.id.saved_recyclerView);
        assertEquals(2, SignedInVault.rowTexts(list, R.id.file_name).size());

        ((SavedFilesAdapter) list.getAdapter()).onSwiped(0);
        ((SavedFilesAdapter) list.getAdapter()).onSwiped(1);
        // Both swipes are issued before any idle, so the second uses position 1 of the list as it
        // stood before the first delete finished. The list must still end up empty, not with one
        // row left.
        assertTrue(SignedInVault.rowTexts(list, R.id.file_name).isEmpty());
    }
}
