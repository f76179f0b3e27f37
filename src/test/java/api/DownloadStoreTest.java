package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AccountPreferences;
import app.docmodel.FileInfo;
import app.session.ConnectionManager;
import db.DownloadedFile;
import downloadfiledao.DownloadFileDao;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import repository.RepositoryProvider;
import standin.StandIns;

/**
 * Saving a file for offline use against the Vault stand-in: signed in with the login preferences
 * the way the login screen stores them, downloaded and recorded the way FileInfoViewModel does,
 * removed the way SavedFilesViewModel does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadStoreTest {
    private StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        standIns = StandIns.start(0);
    }

    @After
    public void stopStandIns() {
        standIns.close();
        RxAndroidPlugins.reset();
    }

    @Test
    public void downloadIsRecordedAndRemovedWithItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountPreferences login = new AccountPreferences(context);
        login.saveCredentials(standIns.vault.hostAndPort(), "alice", "alice-pw", "Vault", false, false, false);
        ConnectionManager connections = new ConnectionManager(context);
        connections.connect(new AccountPreferences(context)).blockingGet();
        String vault = connections.getConnection().cacheKey;

        ApiClient files = new ApiClient(context, connections);
        DownloadFileDao records = new RepositoryProvider(context).getDownloadFileDao();
        FileInfo file = connections.getConnection().documentApi.getDocumentByNumber("108").blockingGet();
        DownloadedFile record = new DownloadedFile(file);
        record.setCacheKey(vault);
        files.downloadFile(file).andThen(records.queryCached(record).subscribeOn(Schedulers.io())).blockingGet();

        File local = files.getLocalFile(file);
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).contains("PRT-1004,Shaft"));
        List<DownloadedFile> saved = records.findAll(vault).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, saved.size());
        assertEquals("parts-list.csv", saved.get(0).fileName);
        assertEquals(1, records.getCached(vault, file.masterId).subscribeOn(Schedulers.io()).blockingGet().size());

        files.delete(saved.get(0)).andThen(records.remove(saved.get(0))).subscribeOn(Schedulers.io()).blockingAwait();
        assertFalse(local.exists());
        assertTrue(records.getCached(vault, file.masterId).subscribeOn(Schedulers.io()).blockingGet().isEmpty());
    }
}
