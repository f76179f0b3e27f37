/*
 * Signs in a fresh session before each test and closes it after. Shows the news screen and reads
 * the file names out of its list rows in display order.
 */
package com.evrinex.vaultmobile.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The News tab: the vault's latest check-ins, newest first, from the Vault stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void signOut() {
        vault.close();
    }

    @Test
    public void listsTheNewestCheckInsFirstWithoutHiddenFiles() {
        NewsFragment news = vault.show(NewsFragment.newInstance());
        // rowTexts returns the file_name text of each row from top to bottom, so index 0 is the
        // newest check-in.
        List<String> names = SignedInVault.rowTexts(news.getView().findViewById(R.id.news_recyclerView), R.id.file_name);

        assertEquals("parts-list.csv", names.get(0));
        // The hidden backup file must not appear anywhere in the list, not only at the top.
        assertFalse(names.contains("bracket.stl.bak"));
    }
}
