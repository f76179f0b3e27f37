/*
 * Tests the Room stores reached through RepositoryProvider: favourite items, favourite change
 * orders, saved searches with their conditions and type options, and per-vault property settings.
 * Each test starts from a new provider built in openStores and drives the stores' Single and
 * Completable calls through get and run, which subscribe on the io scheduler and block until the
 * result arrives. Some lookups are repeated under OTHER_VAULT to show that rows are kept apart by
 * the vault key they were stored with.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.Settings;
import app.db.FilterEntry;
import app.db.SearchRequest;
import app.docmodel.ItemRevision;
import app.docmodel.Request;
import app.docmodel.Tag;
import changeorders.FavoriteChangeOrderDao;
import changeorders.ItemRef;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;
import filter.FilterType;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import points.PointRef;
import points.PointRepository;
import search.SearchDao;
import search.SearchProperty;

/**
 * The Room stores behind RepositoryProvider, used the way the screens use them (on a background
 * thread, keyed by the connection's cacheKey), where those screens are not yet in the build;
 * ScreensStoresTest goes through the screens that are.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    /**
     * The two keys share everything up to the last path segment, so a store that kept rows apart
     * by a prefix of the key would fail the OTHER_VAULT checks.
     */
    private static final String VAULT = "http://vault.example/Vault";
    private static final String OTHER_VAULT = "http://vault.example/Other";

    private Context context;
    private RepositoryProvider provider;

    @Before
    public void openStores() {
        context = RuntimeEnvironment.getApplication();
        provider = new RepositoryProvider(context);
    }

    /**
     * Subscribes on the io scheduler and blocks the test thread until the value arrives, so the
     * store is used off the main thread, as the screens use it; an error from the Single is
     * rethrown here and fails the test.
     */
    private static <T> T get(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Like get, for calls that return no value; blockingAwait rethrows the Completable's error.
     */
    private static void run(Completable completable) {
        completable.subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void favouriteItemsAndChangeOrdersAreAddedListedPerVaultAndRemoved() {
        Tag tag = new Tag();
        // The tag's colour string is what comes back as the stored item's category in the
        // assertion below; it is compared as text only.
        tag.color = "-16776961";

        // item, as ItemInfoViewModel builds it
        ItemRevision item = new ItemRevision();
        item.itemId = "501";
        item.itemNumber = "PRT-1004";
        item.title = "Shaft";
        PointRef favoriteItem = new PointRef(item);
        favoriteItem.setCacheKey(VAULT);
        favoriteItem.setTag(tag);
        PointRepository items = provider.getPointRepository();
        get(items.insert(favoriteItem));
        // Looks the favourite up by cache key and item id, so the row found must carry both VAULT
        // and "501".
        List<PointRef> storedItems = get(items.find(VAULT, "501"));
        // The stored row keeps itemId as id, itemNumber as number, title as title and the tag
        // colour as category.
        assertEquals(Arrays.asList("501", "PRT-1004", "Shaft", "-16776961"),
                Arrays.asList(storedItems.get(0).id, storedItems.get(0).number, storedItems.get(0).title, storedItems.get(0).category));
        assertTrue(get(items.find(OTHER_VAULT, "501")).isEmpty());
        // Deletes the row read back from the store, not the object built above, then checks that
        // VAULT has no favourites left.
        run(items.delete(storedItems.get(0)));
        assertTrue(get(items.getFavorites(VAULT)).isEmpty());

        // change order, as EcoInfoViewModel builds it; FavouritesViewModel removes the unavailable ones
        Request request = new Request();
        request.requestId = "77";
        request.number = "ECO-7";
        request.title = "New shaft";
        ItemRef favoriteEco = new ItemRef(request);
        favoriteEco.setCacheKey(VAULT);
        FavoriteChangeOrderDao ecos = provider.getChangeOrderDao();
        get(ecos.add(favoriteEco));
        // Change orders are looked up by cache key and requestId, so "77" under VAULT finds the
        // row just added.
        List<ItemRef> storedEcos = get(ecos.getFavorites(VAULT, "77"));
        assertEquals("ECO-7", storedEcos.get(0).number);
        // removeAll takes the whole list read back; findAll then shows that VAULT holds none.
        run(ecos.removeAll(storedEcos));
        assertTrue(get(ecos.findAll(VAULT)).isEmpty());
    }

    @Test
    public void savedSearchIsSavedListedLoadedAndDeleted() {
        // as ExtendedSearchViewModel builds a condition
        SearchProperty condition = new SearchProperty();
        condition.propertyName = "Title";
        condition.propertyDisplayName = "Title";
        condition.operatorCode = "1";
        condition.operatorText = "contains";
        condition.value = "shaft";
        // Two types, one on and one off, give the two option rows checked below; EnumMap keeps
        // them in enum order.
        Map<FilterType, Boolean> types = new EnumMap<>(FilterType.class);
        types.put(FilterType.File, true);
        types.put(FilterType.Item, false);
        SearchOptionsState search = new SearchOptionsState(types, Collections.singletonList(condition));

        // as SearchResultViewModel.createSavedRequest stores it
        SearchDao dao = provider.getSearchRepository();
        SearchRequest request = new SearchRequest();
        request.name = "Shafts";
        request.vaultId = VAULT;
        // saveRequest yields the new row's id, which the conditions and options must carry to
        // belong to this request, so those two saves come after it.
        long id = get(dao.saveRequest(request));
        run(dao.saveProperties(search.assignGroup((int) id)));
        run(dao.saveSelectedOptions(search.buildSelectedOptions((int) id)));

        // as SavedSearchRequestsViewModel lists and loads it
        List<SearchRequest> saved = get(dao.getSearchRequests(VAULT));
        assertEquals(1, saved.size());
        assertEquals("Shafts", saved.get(0).name);
        assertTrue(get(dao.getSearchRequests(OTHER_VAULT)).isEmpty());
        // getSearchProperties and getFilterEntries take no vault or request, so these checks rely
        // on this request's rows being the only ones stored.
        List<SearchProperty> conditions = get(dao.getSearchProperties());
        assertEquals(saved.get(0).id, conditions.get(0).requestId);
        assertEquals(Arrays.asList("Title", "1", "shaft"),
                Arrays.asList(conditions.get(0).propertyName, conditions.get(0).operatorCode, conditions.get(0).value));
        List<FilterEntry> options = get(dao.getFilterEntries());
        assertEquals(2, options.size());
        for (FilterEntry option : options) {
            assertEquals(saved.get(0).id, option.requestId);
            // Each stored option names its type as a FilterType constant name; valueOf turns it
            // back, and its enabled flag must equal the one in the map, e.g. File gives true and
            // Item gives false.
            assertEquals(types.get(FilterType.valueOf(option.filterType)), option.enabled);
        }
        // the loaded search runs on the same property
        SearchOptionsState loaded = new SearchOptionsState(types, conditions);
        // The condition read back keeps propertyName "Title", which reappears as the option's
        // propDefId.
        assertEquals("Title", loaded.getOptions().iterator().next().propDefId);

        // deleting the request takes its conditions and options with it
        run(dao.deleteSearchRequest(saved.get(0)));
        assertTrue(get(dao.getSearchRequests(VAULT)).isEmpty());
        assertTrue(get(dao.getSearchProperties()).isEmpty());
        assertTrue(get(dao.getFilterEntries()).isEmpty());
    }

    @Test
    public void propertySettingsAreSavedPerVaultAndReadBack() {
        // loadFilters takes the server address and the vault name separately; filters are kept per
        // vault name.
        Settings settings = new Settings(context, provider);
        settings.loadFilters("http://vault.example", "Vault");
        // unconfigured: every property is shown
        assertTrue(settings.listFilter.isVisible("Comment"));
        settings.listFilter.save(Arrays.asList("Title", "Revision"));
        settings.browserFilter.save(Collections.singletonList("Number"));

        // A second Settings over a new provider reads only what was stored, not what the first
        // object holds in memory.
        Settings later = new Settings(context, new RepositoryProvider(context));
        later.loadFilters("http://vault.example", "Vault");
        assertTrue(later.listFilter.isSelected("Title"));
        assertFalse(later.listFilter.isVisible("Comment"));
        // The saved names come back joined by commas in the order given to save.
        assertEquals("Title,Revision", later.listFilter.getNames().propIds);
        assertEquals("Number", later.browserFilter.getOrder().propIds);
        // each filter keeps its own choice
        assertTrue(later.itemFilter.isVisible("Comment"));
        assertTrue(later.ecoFilter.isShown("Comment"));

        // Switching to another vault name on the same server gives that vault's settings, which
        // are unconfigured here.
        later.loadFilters("http://vault.example", "Other");
        assertTrue(later.listFilter.isVisible("Comment"));
    }
}
