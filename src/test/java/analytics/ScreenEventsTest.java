/*
 * Checks that jobs run through the folder and item info ViewModels emit events on the shared
 * Analytics hub's streams, and that the settings buttons request their screens. The jobs run
 * against a vault that StandIns starts. Setup signs in while the main-thread scheduler is swapped
 * for trampoline. Each helper then fetches its object and resets the scheduler, so ViewModel
 * replies land on the Robolectric main looper, which received() pumps. Every test subscribes a
 * TestObserver before starting its job and asserts on what arrives.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.core.FileIntentLauncher;
import app.core.MessageSink;
import app.core.Settings;
import app.core.UserSession;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Tag;
import app.session.ConnectionManager;
import app.session.ConnectionSettings;
import app.session.WorkgroupClient;

import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.folder_info.FolderInfoViewModel;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;
import com.evrinex.vaultmobile.ui.settings.SettingsFragment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import repository.RepositoryProvider;
import standin.StandIns;

/**
 * Events the screens' ViewModels send after a job on the vault stand-in reach the stream the
 * listening screen reads: MainFragment refreshes the browser or the item list, or opens the
 * screen asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEventsTest {
    /**
     * Process-wide instance whose browserEvents, itemEvents and fragmentRequests streams the tests
     * observe; it is a different class from the app.core.Analytics handed to the ViewModels.
     */
    private final Analytics hub = Analytics.getInstance();
    /**
     * Collects failures from the message sink and from the deleteFolder callback, so a test can
     * assert that a job reported none.
     */
    private final List<Throwable> errors = new ArrayList<>();
    private StandIns standIns;
    private ConnectionManager connections;
    private WorkgroupClient client;
    private Context context;
    private RepositoryProvider repositories;
    private Settings settings;

    /**
     * Plain messages are dropped; only the two error paths are recorded, into errors.
     */
    private final MessageSink messages = new MessageSink() {
        public void showMessage(int resourceId) { }
        public void showError(Throwable cause) { errors.add(cause); }
        public void showMessageWithError(int resourceId, Throwable cause) { errors.add(cause); }
    };

    @Before
    public void signIn() throws Exception {
        // With trampoline as the main-thread scheduler, work that would be posted to the main
        // thread runs on the calling thread, so connect(...).blockingGet() completes without a
        // looper being pumped.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        standIns = StandIns.start(0);
        context = RuntimeEnvironment.getApplication();
        repositories = new RepositoryProvider(context);
        connections = new ConnectionManager(context);
        // The vault name is the host and port of the vault StandIns started, so the client
        // connects to it.
        String server = standIns.vault.hostAndPort();
        ConnectionSettings login = new ConnectionSettings() {
            public String getHost() { return "alice"; }
            public boolean isSecure() { return false; }
            public String getVaultName() { return server; }
            public boolean isRetryable() { return false; }
            public String getUsername() { return "Vault"; }
            public String getPassword() { return null; }
            public boolean isAutoLogin() { return false; }
            public String getDatabase() { return "alice-pw"; }
        };
        // Any sign-in failure is rethrown by blockingGet and fails setup before a test runs.
        client = connections.connect(login).blockingGet();
        // as VaultLoginViewModel does once the vault session is open
        settings = new Settings(context, repositories);
        // Filters are loaded for the same vault name and user name that the login used.
        settings.loadFilters(login.getVaultName(), login.getUsername());
    }

    @After
    public void stop() {
        standIns.close();
        // Resetting here also undoes the trampoline handler in a test that never called folderInfo
        // or itemInfo.
        RxAndroidPlugins.reset();
    }

    /**
     * The objects are fetched as the screens get them; from here on the ViewModel's replies come
     * back on the main thread, which the test runs.
     */
    private FolderInfoViewModel folderInfo(String folderId) {
        // Fetched while trampoline is still installed, so blockingGet returns without the main
        // looper running.
        Folder2 folder = client.fileApi.getFileById(folderId).blockingGet();
        // From here on, main-thread work is queued on the Robolectric main looper, which
        // received() drives.
        RxAndroidPlugins.reset();
        FolderInfoViewModel viewModel = new FolderInfoViewModel(repositories, messages,
                new FileIntentLauncher(context, messages), settings, connections,
                new VaultNotificationService(connections), new app.core.Analytics(context, new UserSession(context)));
        // Hands the fetched folder to the ViewModel, as the screen does when it opens.
        viewModel.onFolderChanged(folder);
        return viewModel;
    }

    private ItemInfoViewModel itemInfo(String itemMasterId) {
        ItemRevision item = client.itemApi.fetchLatest(itemMasterId).blockingGet();
        RxAndroidPlugins.reset();
        ItemInfoViewModel viewModel = new ItemInfoViewModel(connections, repositories, messages,
                new FileIntentLauncher(context, messages), settings,
                new app.core.Analytics(context, new UserSession(context)));
        viewModel.openItem(item);
        return viewModel;
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, so it waits at most
     * about 5 seconds. It returns as soon as one value has arrived. If none arrives it returns an
     * empty list, and the caller's get(0) then throws and fails the test.
     */
    private static <T> List<T> received(TestObserver<T> observer) throws InterruptedException {
        for (int i = 0; i < 500 && observer.values().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return observer.values();
    }

    @Test
    public void deletedFolderSendsTheBrowserUpAndClosesTheInfoScreen() throws Exception {
        // Subscribed before the job starts, so an event emitted during the job is observed.
        TestObserver<Folder2> browser = hub.browserEvents.backPressed.observe().test();

        // errors::add serves as the failure callback, so a failed delete leaves errors non-empty
        // and fails the second assertion.
        folderInfo("6").deleteFolder(errors::add);

        // The event carries the folder named Archive, not the deleted one.
        assertEquals("Archive", received(browser).get(0).name);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void folderStateChangeRefreshesTheBrowser() throws Exception {
        TestObserver<Folder2> browser = hub.browserEvents.refreshed.observe().test();
        FolderInfoViewModel viewModel = folderInfo("2");
        // Applying the last state in the list moves the folder to a state other than its current
        // one, assuming the list is ordered so.
        List<String> states = viewModel.stateChanger.getStateNames();

        viewModel.stateChanger.selectState(states.size() - 1);
        viewModel.stateChanger.applyState();

        assertEquals("Designs", received(browser).get(0).name);
    }

    @Test
    public void folderCategoryChangeReloadsTheBrowser() throws Exception {
        TestObserver<Folder2> browser = hub.browserEvents.reloaded.observe().test();
        FolderInfoViewModel viewModel = folderInfo("5");
        // If no category is named Project, project stays null. If several are, the loop does not
        // stop, so the last match is used.
        Tag project = null;
        for (Tag tag : viewModel.destinationPicker.getCategories()) {
            if ("Project".equals(tag.name))
                project = tag;
        }

        viewModel.destinationPicker.setCategory(project);

        assertEquals("Documents", received(browser).get(0).name);
    }

    @Test
    public void deletedItemClearsTheItemList() throws Exception {
        // The item-list stream carries the deleted revision, whose item number the test checks.
        TestObserver<ItemRevision> items = hub.itemEvents.changed.observe().test();
        ItemInfoViewModel viewModel = itemInfo("203");

        viewModel.deleteItem();

        assertEquals("ASM-1003", received(items).get(0).itemNumber);
    }

    @Test
    public void settingsButtonsOpenTheirScreen() {
        // SettingsFragment is created but never attached, and its click handlers are called with a
        // null View.
        TestObserver<String> screens = hub.fragmentRequests().test();
        SettingsFragment settings = new SettingsFragment();

        settings.onSupportBtnClick(null);
        settings.onPropsBtnClick(null);

        // assertValues requires exactly these two names in this order, one per click.
        screens.assertValues("SupportFragment", "PropertiesSettingsFragment");
    }
}
