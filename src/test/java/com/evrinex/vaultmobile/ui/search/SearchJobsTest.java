/*
 * Robolectric tests of the wider search flow. They cover the operators per property, merged paged
 * results across types, saving and reloading searches, opening info screens from results, and the
 * scanner activity. The search helper builds a SearchOptionsState through ExtendedSearchViewModel
 * calls without touching the form widgets, and results are checked by showing SearchResultFragment
 * and counting its adapter rows. Search requests travel through Analytics: the tests either
 * subscribe to searchResultRequests or call requestSearch and let MainActivity react.
 */
package com.evrinex.vaultmobile.ui.search;

import static org.junit.Assert.assertEquals;
import com.evrinex.vaultmobile.ShellSession;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.main.MainActivity;
import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchFragment;
import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchViewModel;
import com.evrinex.vaultmobile.ui.search.saved_search_requests.SavedSearchRequestsFragment;
import com.evrinex.vaultmobile.ui.search.search_result.SearchResultFragment;
import com.evrinex.vaultmobile.ui.search.search_result.SearchResultViewModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.Analytics;
import app.browser.BrowserEntry;
import app.docmodel.ItemType;
import app.ui.SearchOperator;
import filter.FilterType;
import io.reactivex.disposables.Disposable;
import search.SearchProperty;
import standin.VaultData;

/** Search jobs beyond building one condition: paged merged results, saved searches, operators, scanner. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void close() {
        vault.close();
    }

    /**
     * A linear scan by sysName that returns -1 when the name is absent; callers pass the result on
     * unchecked.
     */
    private static int indexOf(List<ItemType> fields, String sysName) {
        for (int i = 0; i < fields.size(); i++) {
            if (sysName.equals(fields.get(i).sysName)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a position in a spinner the way a user does: the selection and the listener call. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        // Lets the view model's reaction, such as refilling the operator spinner, finish before
        // the caller reads it.
        SignedInVault.idle();
    }

    /**
     * String.valueOf yields the same texts that labels builds with toString, so the two lists
     * compare entry by entry.
     */
    private static List<String> entries(SpinnerAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(String.valueOf(adapter.getItem(i)));
        }
        return texts;
    }

    private static List<String> labels(SearchOperator... operators) {
        List<String> texts = new ArrayList<>();
        for (SearchOperator o : operators) {
            texts.add(o.toString());
        }
        return texts;
    }

    /** The search a user builds on the form: the chosen types and conditions (property, operator, value). */
    private SearchOptionsState search(List<String[]> conditions, FilterType... types) {
        // Taken from vault.viewModel, so no search screen needs to be shown to build a search.
        ExtendedSearchViewModel form = vault.viewModel(ExtendedSearchViewModel.class);
        form.setItemTypes(types);
        // Each array is {sysName, operator index, value}; for example {"Number","0","PRT"} selects
        // Number, then operator 0, then adds PRT. The field is chosen before the operator because
        // the operator list follows the field, as the operator test shows.
        for (String[] c : conditions) {
            form.selectField(indexOf(form.getFields().getValue(), c[0]));
            form.selectOperator(Integer.parseInt(c[1]));
            form.addCondition(c[2]);
        }
        // Turns the chosen types and conditions into the state that
        // SearchResultFragment.newInstance takes.
        return form.createSearch();
    }

    @Test
    public void operatorsFollowThePropertyTypeAndIsEmptyNeedsNoValue() throws Exception {
        SearchFragment search = vault.show(SearchFragment.newInstance(FilterType.File));
        ExtendedSearchFragment form = ExtendedSearchScreenTest.form(search);
        ExtendedSearchViewModel viewModel = ViewModelProviders.of(search, App.getComponent()).get(ExtendedSearchViewModel.class);
        Spinner property = form.getView().findViewById(R.id.spinner_property);
        Spinner operator = form.getView().findViewById(R.id.spinner_condition);

        // FileSize, CheckInDate, Hidden and Material each bring a different operator list, and
        // only Material offers every operator.
        pick(property, indexOf(viewModel.getFields().getValue(), "FileSize"));
        assertEquals(labels(SearchOperator.SYMBOL_OPERATORS), entries(operator.getAdapter()));
        pick(property, indexOf(viewModel.getFields().getValue(), "CheckInDate"));
        assertEquals(labels(SearchOperator.ORDERED_OPERATORS), entries(operator.getAdapter()));
        pick(property, indexOf(viewModel.getFields().getValue(), "Hidden"));
        assertEquals(labels(SearchOperator.EQUALITY_OPERATORS), entries(operator.getAdapter()));
        pick(property, indexOf(viewModel.getFields().getValue(), "Material"));
        assertEquals(labels(SearchOperator.ALL_OPERATORS), entries(operator.getAdapter()));

        // "is empty" with no value is taken, with an empty value
        pick(operator, Arrays.asList(SearchOperator.ALL_OPERATORS).indexOf(SearchOperator.IS_EMPTY));
        // The IS_EMPTY position was looked up in ALL_OPERATORS because that is exactly the list
        // Material's spinner shows.
        ShellSession.enableClicks();
        form.getView().findViewById(R.id.btn_addProperty).performClick();
        SignedInVault.idle();
        // The condition keeps the property name and the operator's operatorName code, and stores
        // an empty string rather than null as its value.
        SearchProperty condition = viewModel.getConditions().getValue().get(0);
        assertEquals("Material", condition.propertyName);
        assertEquals(SearchOperator.IS_EMPTY.operatorName(), condition.operatorCode);
        assertEquals("", condition.value);
    }

    @Test
    public void resultsOfSeveralTypesAreMergedAndEachPagedByItsOwnBookmark() {
        // Two rows per page per type, so each type needs several pages.
        vault.standIns.vault.pageSize = 2;
        VaultData data = vault.standIns.vault.data();
        int files = 0;
        // Only files whose latest version is not hidden are counted, as these are the ones the
        // results are expected to list.
        for (VaultData.FileMaster f : data.files.values()) {
            files += f.latest().hidden ? 0 : 1;
        }
        int items = data.items.size();
        // More than two of each means the first page cannot hold everything, so loadMore has rows
        // left to fetch.
        assertTrue(files > 2 && items > 2);

        SearchResultFragment results = vault.show(SearchResultFragment.newInstance(
                search(new ArrayList<>(), FilterType.File, FilterType.Item), false));
        // first page: two files and two items, merged into one list
        RecyclerView rows = results.getView().findViewById(R.id.search_recyclerView);
        // The first page holds two files plus two items: 2 + 2 = 4.
        assertEquals(4, rows.getAdapter().getItemCount());

        SearchResultViewModel model = ViewModelProviders.of(results, App.getComponent()).get(SearchResultViewModel.class);
        // each type goes on from its own bookmark (the stand-in refuses another search's bookmark)
        model.loadMore();
        SignedInVault.idle();
        // After one loadMore each type has at most four rows; with 5 files and 3 items, for
        // example, min(5,4) + min(3,4) = 7.
        assertEquals(Math.min(files, 4) + Math.min(items, 4), rows.getAdapter().getItemCount());
        // Ten more calls drain both types if each has at most 24 rows (two loads of 2, then 10 ×
        // 2). The final count must equal files + items exactly, so calls past the end must add
        // nothing.
        for (int i = 0; i < 10; i++) {
            model.loadMore();
            SignedInVault.idle();
        }
        assertEquals(files + items, rows.getAdapter().getItemCount());
    }

    /** Taps "save" on the results and OKs the name dialog with the given name. */
    private void saveAs(SearchResultFragment results, String name) throws Exception {
        ShellSession.enableClicks();
        results.getView().findViewById(R.id.fab_saveRequest).performClick();
        SignedInVault.idle();
        // The name dialog is found by its NewSearchRequestDialog tag on the activity's fragment
        // manager once idle has let it appear.
        DialogFragment dialog = (DialogFragment) vault.activity.getSupportFragmentManager().findFragmentByTag("NewSearchRequestDialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.et_requestName)).setText(name);
        // OK is pressed even for an empty name, and the test expects such a save to store nothing.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();
    }

    private RecyclerView savedList() {
        // Showing the list fragment and calling rowTexts lays its rows out before anyone counts or
        // reads them.
        RecyclerView list = vault.show(SavedSearchRequestsFragment.newInstance()).getView().findViewById(R.id.searchRequestList_recyclerView);
        SignedInVault.rowTexts(list, R.id.tv_searchRequestName);
        return list;
    }

    @Test
    public void aSavedSearchIsListedLoadedBackAndDeletedBySwiping() throws Exception {
        List<String[]> conditions = new ArrayList<>();
        conditions.add(new String[]{"Number", "0", "PRT"});
        SearchOptionsState state = search(conditions, FilterType.Item);
        SearchResultFragment results = vault.show(SearchResultFragment.newInstance(state, false));
        int found = ((RecyclerView) results.getView().findViewById(R.id.search_recyclerView)).getAdapter().getItemCount();

        saveAs(results, "");
        // A save under an empty name adds no saved search.
        assertEquals(0, savedList().getAdapter().getItemCount());
        saveAs(results, "Parts");
        RecyclerView list = savedList();
        assertEquals(java.util.Collections.singletonList("Parts"), SignedInVault.rowTexts(list, R.id.tv_searchRequestName));

        // tapping the row asks for the saved search, which reads back as saved and finds the same
        List<Analytics.SearchResult> requests = new ArrayList<>();
        Disposable listening = Analytics.getInstance().searchResultRequests().subscribe(requests::add);
        // Tapping the saved row publishes a search request through Analytics, which the
        // subscription collects.
        list.getChildAt(0).performClick();
        listening.dispose();
        SearchOptionsState loaded = requests.get(0).query;
        assertEquals(state.getSelectedOptions(), loaded.getSelectedOptions());
        app.docmodel.SearchCondition saved = state.getOptions().iterator().next();
        app.docmodel.SearchCondition read = loaded.getOptions().iterator().next();
        // The first condition is compared field by field: property id, operator and text.
        assertEquals(Arrays.asList(saved.propDefId, saved.operator, saved.text), Arrays.asList(read.propDefId, read.operator, read.text));
        // The reloaded search is opened with true as its second argument, where a fresh search
        // uses false, and it must find the same number of rows.
        RecyclerView again = vault.show(SearchResultFragment.newInstance(loaded, true)).getView().findViewById(R.id.search_recyclerView);
        assertEquals(found, again.getAdapter().getItemCount());

        SignedInVault.swipeAway(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // A newly shown list is empty too, so swiping removed the stored search and not just the
        // row.
        assertEquals(0, savedList().getAdapter().getItemCount());
    }

    /** The fragment added under the tag to the fragment manager or any below it. */
    private static Fragment shown(androidx.fragment.app.FragmentManager manager, String tag) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first: a fragment matches only if its tag is equal and it is added. Otherwise
            // its children are searched before the next sibling, and null comes back when nothing
            // matches.
            Fragment found = tag.equals(f.getTag()) && f.isAdded() ? f : shown(f.getChildFragmentManager(), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAResultOfEachTypeOpensItsInfoScreenOnTheMainScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SignedInVault.idle();
        // One request covering four types, which the set-up MainActivity answers by showing a
        // SearchResultFragment.
        Analytics.getInstance().requestSearch(search(new ArrayList<>(), FilterType.Folder, FilterType.File, FilterType.Item, FilterType.Eco), false);
        SignedInVault.idle();
        // screens and keys are indexed by the adapter view type: type 0 opens FolderInfoFragment
        // with the entry under "folder", and so on up to type 3, which opens EcoInfoFragment under
        // "changeOrder".
        String[] screens = {"FolderInfoFragment", "FileInfoFragment", "ItemInfoFragment", "EcoInfoFragment"};
        String[] keys = {"folder", "file", "item", "changeOrder"};
        for (int type = 0; type < 4; type++) {
            // Looked up again on each pass, because popping the info screen brings the results
            // back.
            Fragment results = shown(main.getSupportFragmentManager(), "SearchResultFragment");
            RecyclerView rows = results.getView().findViewById(R.id.search_recyclerView);
            SignedInVault.rowTexts(rows, R.id.file_name);   // lays the rows out
            int row = 0;
            while (rows.getAdapter().getItemViewType(row) != type) {
                row++;
            }
            // The entry is read at the same position from the view model's results, so adapter
            // positions and result indices must match.
            BrowserEntry tapped = ViewModelProviders.of(results, App.getComponent()).get(SearchResultViewModel.class).getResults().getValue().get(row);
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            SignedInVault.idle();
            Fragment info = shown(main.getSupportFragmentManager(), screens[type]);
            // The opened info screen must carry the tapped entry, compared by id.
            assertEquals(tapped.getId(), ((BrowserEntry) info.requireArguments().getSerializable(keys[type])).getId());
            // Pops the info screen so the results are back for the next type.
            info.getParentFragmentManager().popBackStackImmediate();
            SignedInVault.idle();
        }
        controller.destroy();   // the main screen stops listening to the hub
    }

    /** A camera preview frame (luminance plane first) showing a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // A 4:2:0 preview frame: the luminance plane plus half as many chroma bytes. For 640×480
        // that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling with 255 makes the whole luminance plane white before the code's dark modules
        // are drawn.
        Arrays.fill(frame, (byte) 255);
        // The code is 40 pixels smaller than the short side; for 640×480 the side is 440, left is
        // 100 and top is 20.
        int side = Math.min(width, height) - 40;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules go into the luminance plane only, at row top + y and column
                    // left + x.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void theScannerReturnsTheScannedText() throws Exception {
        ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
        SimpleScannerActivity scanner = controller.get();
        android.view.ViewGroup container = scanner.findViewById(R.id.scanner_container);
        android.view.View view = container.getChildAt(0);
        // The scanner view keeps its Camera in a private field named camera, read by reflection so
        // a frame can be fed to it.
        java.lang.reflect.Field field = view.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        // The frame is built at the camera's reported preview size so that its dimensions match
        // what the preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Robolectric's camera shadow hands the frame to the registered preview callback as if the
        // camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame("PRT-1002", size.width, size.height));
        SignedInVault.idle();

        // After decoding, the activity finishes with RESULT_OK and puts the text in the
        // scanReaderResult extra.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertNotNull(result);
        assertEquals("PRT-1002", result.getStringExtra("scanReaderResult"));
    }
}
