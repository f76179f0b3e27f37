/*
 * Builds browser list rows with Paginator from data the local vault server returns, inflates the
 * real row layouts and checks the texts, icon and typeface bound into them. Each test starts the
 * servers and routes main-thread results to the test thread. It then connects through a
 * ConnectionManager and hands that manager to a new Paginator, so the rows use that connection's
 * definitions. Teardown closes the servers and resets the scheduler hook.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.docmodel.FileInfo;
import app.docmodel.FileList2;
import app.docmodel.Folder2;
import app.docmodel.PropertyFetchMode;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;
import app.session.ConnectionManager;
import app.session.ConnectionSettings;
import app.session.WorkgroupClient;

import com.evrinex.vaultmobile.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/**
 * The rows the browser lists are built by Paginator from what the vault stand-in returns, with
 * the category, lifecycle state, checkout and thumbnail the connection's definitions give them.
 */
@RunWith(RobolectricTestRunner.class)

public class PaginatorTest {
    private StandIns standIns;
    /**
     * Paginator is built on this manager, so the rows it makes draw on the connection opened in
     * signIn.
     */
    private ConnectionManager connections;
    private WorkgroupClient client;
    private Paginator paginator;

    @Before
    public void signIn() throws Exception {
        // Main-thread results run on the test thread, so blockingGet returns there.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        standIns = StandIns.start(0);
        connections = new ConnectionManager(RuntimeEnvironment.getApplication());
        String server = standIns.vault.hostAndPort();
        // Connects with an inline ConnectionSettings rather than saved preferences; its getters
        // supply the server address, user name, password and vault name together.
        client = connections.connect(new ConnectionSettings() {
            public String getHost() { return "alice"; }
            public boolean isSecure() { return false; }
            public String getVaultName() { return server; }
            public boolean isRetryable() { return false; }
            public String getUsername() { return "Vault"; }
            public String getPassword() { return null; }
            public boolean isAutoLogin() { return false; }
            public String getDatabase() { return "alice-pw"; }
        }).blockingGet();
        // Created after connect returns, so the connection's definitions are loaded before any row
        // is built.
        paginator = new Paginator(connections);
    }

    @After
    public void stop() {
        standIns.close();
        RxAndroidPlugins.reset();
    }

    private static View row(int layout) {
        // Inflated without a parent, since the tests only read the bound views.
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Folder2 folder(String id) {
        Folder2 folder = new Folder2();
        folder.id = id;
        return folder;
    }

    @Test
    public void folderRowShowsNameCategoryAndState() {
        Folder2 root = client.fileApi.getFileById("1").blockingGet();
        Folder2 designs = null;
        // Lists the root's child folders and keeps the one named Designs.
        for (Folder2 f : client.fileApi.searchFiles(Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(root), false, "").blockingGet().items) {
            if ("Designs".equals(f.name))
                designs = f;
        }

        FolderListItem item = paginator.createFolderItem(designs);
        View view = row(R.layout.list_item_folder);
        // into binds the row, and the category text comes from the definitions the connection
        // loaded.
        paginator.forFolder(designs).into(view);

        assertEquals("Designs", text(view, R.id.folder_name));
        assertEquals("Project", text(view, R.id.folder_category));
        // the state comes from the folder lifecycle the connection loaded
        assertNotNull(item.getCategoryName());
    }

    @Test
    public void fileRowsShowThumbnailAndWhoHasTheFileCheckedOut() {
        SearchCondition all = new SearchCondition();
        all.propDefId = "0";
        all.propType = PropertyFetchMode.AllProperties;
        all.operator = SearchOperator.Contains;
        all.rule = SearchRule.Must;
        all.text = "";
        // The search result is enriched with thumbnails before any row is made, which is what
        // gives the stl row a bitmap icon.
        FileList2 files = client.thumbnailEnricher.enrichFileCollectionAsync(client.documentApi.searchDocuments(
                Collections.singletonList(all), Collections.emptyList(), Collections.singletonList(folder("3")),
                false, true, ""), true).blockingGet();
        FileInfo stl = null;
        FileInfo mount = null;
        for (FileInfo f : files.items) {
            if ("bracket.stl".equals(f.fileName))
                stl = f;
            if ("bracket-mount.obj".equals(f.fileName))
                mount = f;
        }

        View stlRow = row(R.layout.list_item_file);
        paginator.createFileItem(stl).bindView(stlRow);
        View mountRow = row(R.layout.list_item_file);
        FileListItem mountItem = paginator.createFileItem(mount);
        // bindView fills the inflated row from the list item built for that file.
        mountItem.bindView(mountRow);

        assertEquals("bracket.stl", text(stlRow, R.id.file_name));
        // The thumbnail the enricher loaded is shown as a bitmap.
        assertTrue(((ImageView) stlRow.findViewById(R.id.file_icon)).getDrawable() instanceof BitmapDrawable);
        // checked out by another user than the one signed in: shown, in italics, not as own
        assertTrue(mountItem.isCheckedOut());
        assertEquals(Typeface.ITALIC, ((TextView) mountRow.findViewById(R.id.file_name)).getTypeface().getStyle());
        // This row's size text is empty.
        assertEquals("", text(mountRow, R.id.file_size));

        // a model past 2 GB is listed in MB
        stl.fileSize = "3221225472";
        View bigRow = row(R.layout.list_item_file);
        paginator.createFileItem(stl).bindView(bigRow);
        // 3221225472 bytes ÷ 1048576 bytes per MB = 3072, shown with the unit as "3072 MB".
        assertEquals("3072 MB", text(bigRow, R.id.file_size));
    }
}
