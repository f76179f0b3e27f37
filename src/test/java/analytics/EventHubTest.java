package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

import filter.FilterType;

import io.reactivex.observers.TestObserver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the screens send through the hub, under the names they use, reaches the stream the
 * listening screen reads (MainFragment, FileInfoFragment, ItemInfoFragment, EcoInfoFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventHubTest {

    private final Analytics hub = Analytics.getInstance();

    @Test
    public void everyWayOfOpeningAnEntityReachesTheInfoScreenListener() {
        TestObserver<Analytics.InfoRequest> requests = hub.infoRequests().test();
        ItemRevision item = new ItemRevision();
        FileInfo file = new FileInfo();
        Request eco = new Request();
        Folder2 folder = new Folder2();

        hub.openItem(item, "ItemsFragment");
        hub.onFileSelected(file, "FileInfoFragment");
        hub.showEco(eco, "EcoFragment");
        hub.showProperties(folder, "BrowserFragment");
        hub.openEntity(eco, "ItemInfoFragment");

        List<Analytics.InfoRequest> sent = requests.values();
        assertEquals(5, sent.size());
        assertSame(item, sent.get(0).entry);
        assertEquals("ItemsFragment", sent.get(0).sourceTag);
        assertSame(file, sent.get(1).entry);
        assertSame(eco, sent.get(2).entry);
        assertSame(folder, sent.get(3).entry);
        assertEquals("ItemInfoFragment", sent.get(4).sourceTag);
    }

    @Test
    public void deletionsReachTheListsThatCloseTheInfoScreen() {
        TestObserver<ItemRevision> items = hub.itemEvents.changed.observe().test();
        TestObserver<Request> ecos = hub.ecoEvents.removed.observe().test();
        TestObserver<Folder2> folders = hub.browserEvents.backPressed.observe().test();
        TestObserver<FileInfo> files = hub.fileEvents.shownAndRefreshed.observe().test();
        ItemRevision item = new ItemRevision();
        Request eco = new Request();
        Folder2 folder = new Folder2();
        FileInfo file = new FileInfo();

        hub.itemEvents.deleted.post(item);
        hub.events.deletes.post(eco);
        hub.folders.deleted.post(folder);
        hub.events.fileDeleted.post(file);

        items.assertValue(item);
        ecos.assertValue(eco);
        folders.assertValue(folder);
        files.assertValue(file);
    }

    @Test
    public void changesReachTheBrowserAndTheOpenInfoScreen() {
        TestObserver<FileInfo> infoScreen = hub.events.fileEvents.observe().test();
        TestObserver<FileInfo> browser = hub.fileEvents.shown.observe().test();
        TestObserver<FileInfo> savedFiles = hub.fileEvents.reloaded.observe().test();
        TestObserver<Folder2> renamed = hub.browserEvents.updated.observe().test();
        FileInfo moved = new FileInfo();
        FileInfo recategorised = new FileInfo();
        FileInfo saved = new FileInfo();
        Folder2 folder = new Folder2();

        hub.events.fileMoved.post(moved);
        hub.events.categoryChanged.post(recategorised);
        hub.events.savedStateChanged.post(saved);
        hub.events.fileDeleted.post(new FileInfo());
        hub.folderEvents.folderChanged.publish(folder);

        // A deleted file or a saved copy does not reload the properties of the open file.
        infoScreen.assertValues(moved, recategorised);
        browser.assertValue(moved);
        savedFiles.assertValue(saved);
        renamed.assertValue(folder);
    }

    @Test
    public void stateChangesReachTheLists() {
        TestObserver<Request> ecos = hub.ecoEvents.changed.observe().test();
        TestObserver<Folder2> folders = hub.browserEvents.refreshed.observe().test();
        Request eco = new Request();
        Folder2 folder = new Folder2();

        hub.events.stateChanges.post(eco);
        hub.folders.stateChanged.post(folder);

        ecos.assertValue(eco);
        folders.assertValue(folder);
    }

    @Test
    public void settingsButtonsAskForTheirScreenByName() {
        TestObserver<String> screens = hub.fragmentRequests().test();

        hub.openScreen("SupportFragment");
        hub.openScreen("PropertiesSettingsFragment");

        screens.assertValues("SupportFragment", "PropertiesSettingsFragment");
    }

    @Test
    public void requestsForOtherScreensReachMainFragment() {
        TestObserver<String> favourites = hub.favouritesRequests().test();
        TestObserver<FilterType[]> searches = hub.searchRequests().test();
        TestObserver<Folder2> opened = hub.folderNavigation.opened.observe().test();
        TestObserver<Folder2> browsers = hub.browserRequests().test();
        TestObserver<Boolean> navigation = hub.navigationVisibility().test();
        TestObserver<String> participants = hub.getEvents().test();
        Folder2 favourite = new Folder2();
        Folder2 parent = new Folder2();

        hub.goToFavorites("ItemsFragment");
        hub.openFavorites("EcoFragment");
        hub.trackFilter(FilterType.Folder, FilterType.File);
        hub.navigation.folders.open(favourite);
        hub.openFolder(parent);
        hub.beginSelection();
        hub.endSelection();
        hub.logParticipant("7");

        favourites.assertValues("ItemsFragment", "EcoFragment");
        assertEquals(2, searches.values().get(0).length);
        assertSame(FilterType.File, searches.values().get(0)[1]);
        opened.assertValue(favourite);
        browsers.assertValue(parent);
        navigation.assertValues(false, true);
        participants.assertValue("7");
    }
}
