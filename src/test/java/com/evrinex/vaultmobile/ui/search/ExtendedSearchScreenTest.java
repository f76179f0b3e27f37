/*
 * Drives the extended search form inside a SearchFragment opened for items. The test picks the
 * Number property and operator 0 through the spinner listeners, tries to add a condition with no
 * value, adds it again with PRT, and then presses search. The search button publishes the request
 * through Analytics; the test captures it with an Rx subscription and hands its query to a new
 * SearchResultFragment. SearchJobsTest reuses the form helper to reach the form fragment.
 */
package com.evrinex.vaultmobile.ui.search;

import static org.junit.Assert.assertEquals;
import com.evrinex.vaultmobile.ShellSession;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchFragment;
import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchViewModel;
import com.evrinex.vaultmobile.ui.search.search_result.SearchResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import app.docmodel.ItemType;
import filter.FilterType;
import io.reactivex.disposables.Disposable;

/** Extended search against the Vault stand-in: build a condition, search, see the results. */
@RunWith(RobolectricTestRunner.class)
public class ExtendedSearchScreenTest {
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
     * Looks only at the direct children of the SearchFragment and returns null when the form is
     * not among them, so the SearchFragment must be shown first.
     */
    static ExtendedSearchFragment form(SearchFragment search) {
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f instanceof ExtendedSearchFragment) {
                return (ExtendedSearchFragment) f;
            }
        }
        return null;
    }

    @Test
    public void searchesItemsByNumberAndRequiresAValue() throws Exception {
        SearchFragment search = SearchFragment.newInstance(FilterType.Item);
        vault.show(search);
        ExtendedSearchFragment form = form(search);
        // The view model is taken from the SearchFragment's scope, so the test reads the same
        // conditions that the form adds.
        ExtendedSearchViewModel viewModel = ViewModelProviders.of(search, App.getComponent()).get(ExtendedSearchViewModel.class);
        List<ItemType> fields = viewModel.getFields().getValue();
        // The last field whose sysName is Number wins, and -1 remains if there is none.
        int number = -1;
        for (int i = 0; i < fields.size(); i++) {
            if ("Number".equals(fields.get(i).sysName)) {
                number = i;
            }
        }
        Spinner property = form.getView().findViewById(R.id.spinner_property);
        property.setSelection(number);
        // what the spinner reports when the user picks the property
        property.getOnItemSelectedListener().onItemSelected(property, null, number, number);
        SignedInVault.idle();
        Spinner operator = form.getView().findViewById(R.id.spinner_condition);
        // Operator position 0 is chosen the same way, by calling the listener directly with the
        // position.
        operator.getOnItemSelectedListener().onItemSelected(operator, null, 0, 0);

        // "contains" with no value is refused with the code's message
        ShellSession.enableClicks();
        // Each performClick in these tests comes right after ShellSession.enableClicks().
        form.getView().findViewById(R.id.btn_addProperty).performClick();
        assertEquals(form.getString(R.string.toast_specifyValue), ShadowToast.getTextOfLatestToast());
        // A refused add leaves the conditions unset (null, not an empty list).
        assertEquals(null, viewModel.getConditions().getValue());

        // Runs the queued work, including the toast, before the value is typed.
        SignedInVault.idle();
        ((EditText) form.getView().findViewById(R.id.et_value)).setText("PRT");
        ShellSession.enableClicks();
        form.getView().findViewById(R.id.btn_addProperty).performClick();
        SignedInVault.idle();
        assertEquals(1, viewModel.getConditions().getValue().size());

        List<Analytics.SearchResult> requests = new ArrayList<>();
        // The subscription lasts only around the click, so requests holds only what this click
        // publishes, and dispose stops any further collection.
        Disposable listening = Analytics.getInstance().searchResultRequests().subscribe(requests::add);
        ShellSession.enableClicks();
        form.getView().findViewById(R.id.fab_search).performClick();
        listening.dispose();
        assertEquals(1, requests.size());

        // The captured query opened as results lists three rows, the items that match the Number
        // condition with PRT.
        SearchResultFragment results = vault.show(SearchResultFragment.newInstance(requests.get(0).query, false));
        RecyclerView rows = results.getView().findViewById(R.id.search_recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
    }
}
