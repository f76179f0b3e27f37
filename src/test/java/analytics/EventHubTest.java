/*
 * Checks the hub's routing under Robolectric. Each test subscribes TestObservers to the streams a
 * listening screen reads, posts through the methods or channels a sending screen uses, and asserts
 * which objects arrive on which stream and in what order. The helpers draw ids from one counter,
 * so every entity in a test is a distinct object. Since the observers subscribe anew in each test,
 * the exact counts hold only if the streams do not replay posts from earlier tests.
 */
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

/**
 * What the screens send through the hub, under the names they use, reaches the stream the
 * listening screen reads (MainFragment, FileInfoFragment, ItemInfoFragment, EcoInfoFragment).
 * The folder, item and settings events are followed from their ViewModels in ScreenEventsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHubTest {

    private final Analytics hub = Analytics.getInstance();
    /**
     * JUnit makes a new test object for each test, so the counter starts at 0 each time and ids
     * run 1, 2, 3 in creation order.
     */
    private int ids;

    private ItemRevision item() {
        ItemRevision item = new ItemRevision();
        item.itemId = String.valueOf(++ids);
        return item;
    }

    private FileInfo file() {
        FileInfo file = new FileInfo();
        file.fileId = String.valueOf(++ids);
        // The name follows the id: a file built as the second entity is "file2.txt".
        file.fileName = "file" + ids + ".txt";
        return file;
    }

    private Request eco() {
        Request eco = new Request();
        eco.requestId = String.valueOf(++ids);
        return eco;
    }

    private Folder2 folder() {
        Folder2 folder = new Folder2();
        folder.id = String.valueOf(++ids);
        folder.name = "Folder" + ids;
        return folder;
    }

    @Test
    public void everyWayOfOpeningAnEntityReachesTheInfoScreenListener() {
        // Subscribed before any post, so the five values are exactly those sent below, in call
        // order.
        TestObserver<Analytics.InfoRequest> requests = hub.infoRequests().test();
        ItemRevision item = item();
        FileInfo file = file();
        Request eco = eco();
        Folder2 folder = folder();

        // Four differently named methods and openEntity all end up as InfoRequests that carry the
        // entry and the sending screen's tag.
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
        // openEntity with a change order keeps its own tag, ItemInfoFragment, not the one showEco
        // used.
        assertEquals("ItemInfoFragment", sent.get(4).sourceTag);
    }

    @Test
    public void deletionsReachTheListsThatCloseTheInfoScreen() {
        TestObserver<Request> ecos = hub.ecoEvents.removed.observe().test();
        TestObserver<FileInfo> files = hub.fileEvents.shownAndRefreshed.observe().test();
        Request eco = eco();
        FileInfo file = file();

        // A change order posted to deletes arrives on ecoEvents.removed, and a deleted file
        // arrives on fileEvents.shownAndRefreshed.
        hub.events.deletes.post(eco);
        hub.events.fileDeleted.post(file);

        ecos.assertValue(eco);
        files.assertValue(file);
    }

    @Test
    public void changesReachTheBrowserAndTheOpenInfoScreen() {
        TestObserver<FileInfo> infoScreen = hub.events.fileEvents.observe().test();
        TestObserver<FileInfo> browser = hub.fileEvents.shown.observe().test();
        TestObserver<FileInfo> savedFiles = hub.fileEvents.reloaded.observe().test();
        TestObserver<Folder2> renamed = hub.browserEvents.updated.observe().test();
        FileInfo moved = file();
        FileInfo recategorised = file();
        FileInfo saved = file();
        Folder2 folder = folder();

        // moved reaches both the info screen and the browser, recategorised reaches only the info
        // screen, and saved reaches only reloaded; the file built inline for fileDeleted reaches
        // none of the four observers.
        hub.events.fileMoved.post(moved);
        hub.events.categoryChanged.post(recategorised);
        hub.events.savedStateChanged.post(saved);
        hub.events.fileDeleted.post(file());
        hub.folderEvents.folderChanged.publish(folder);

        // A deleted file or a saved copy does not reload the properties of the open file.
        infoScreen.assertValues(moved, recategorised);
        browser.assertValue(moved);
        savedFiles.assertValue(saved);
        renamed.assertValue(folder);
    }

    @Test
    public void changeOrderStateChangeReachesTheChangeOrderList() {
        TestObserver<Request> ecos = hub.ecoEvents.changed.observe().test();
        Request eco = eco();

        hub.events.stateChanges.post(eco);

        ecos.assertValue(eco);
    }

    @Test
    public void requestsForOtherScreensReachMainFragment() {
        TestObserver<String> favourites = hub.favouritesRequests().test();
        TestObserver<FilterType[]> searches = hub.searchRequests().test();
        TestObserver<Folder2> opened = hub.folderNavigation.opened.observe().test();
        TestObserver<Folder2> browsers = hub.browserRequests().test();
        TestObserver<Boolean> navigation = hub.navigationVisibility().test();
        TestObserver<String> participants = hub.getEvents().test();
        Folder2 favourite = folder();
        Folder2 parent = folder();

        // Both favourites methods send only their source tag, so the two tags arrive in call
        // order.
        hub.goToFavorites("ItemsFragment");
        hub.openFavorites("EcoFragment");
        // The two filters arrive as one array, in the order given.
        hub.trackFilter(FilterType.Folder, FilterType.File);
        hub.navigation.folders.open(favourite);
        hub.openFolder(parent);
        // beginSelection hides the navigation (false), and endSelection shows it again (true).
        hub.beginSelection();
        hub.endSelection();
        // The participant id arrives unchanged on getEvents.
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
