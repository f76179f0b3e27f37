/*
 * Robolectric tests of EcoFragment, the change-order list, with the list and the backend data
 * opened fresh for each test. Each test shows the fragment through SignedInVault, works its
 * RecyclerView, sort dialog, search bar or EcoListViewModel, then calls SignedInVault.idle() so
 * queued loads finish before rows or view-model values are read. The backend holds three change
 * orders, and tests that alter its data or page size do so through vault.standIns before the
 * screen loads or refreshes.
 */
package com.evrinex.vaultmobile.ui.eco;

import static org.junit.Assert.assertEquals;
import com.evrinex.vaultmobile.ShellSession;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change-order tab against the Vault stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcoScreenTest {
    /**
     * The signed-in session: opened in signIn before each test and closed in close after it, so no
     * list, search or page size carries over between tests.
     */
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
    }

    @After
    public void close() {
        vault.close();
    }

    @Test
    public void listsAllChangeOrdersAndTheUsersOwn() {
        // show returns the fragment with its view built and its first load done, which is why the
        // row count can be read straight away.
        EcoFragment fragment = vault.show(new EcoFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.changeOrders_recyclerView);
        // Every change order the backend holds is listed, three in all.
        assertEquals(3, list.getAdapter().getItemCount());

        // Switching to the user's own change orders makes the view model load again; the idle call
        // lets that answer reach the adapter before counting, and two of the three remain.
        vault.viewModel(EcoListViewModel.class).setMyEcoOnly(true);
        SignedInVault.idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchInTheUsersOwnListShowsTheMatchesPageByPage() {
        RecyclerView list = vault.show(new EcoFragment()).getView().findViewById(R.id.changeOrders_recyclerView);
        EcoListViewModel viewModel = vault.viewModel(EcoListViewModel.class);
        viewModel.setMyEcoOnly(true);
        SignedInVault.idle();
        // The search runs inside the user's own list, and only ECO-000001 matches "bracket".
        viewModel.searchEcos("bracket");
        SignedInVault.idle();
        assertEquals(java.util.Arrays.asList("ECO-000001"), SignedInVault.rowTexts(list, R.id.eco_number));

        // With pages of two, the three matches for "ECO-0000" are all shown only if the list
        // fetches a second page after the first.
        vault.standIns.vault.pageSize = 2;
        viewModel.searchEcos("ECO-0000");
        SignedInVault.idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void onlyAnOpenChangeOrderPastItsDeadlineShowsAsOverdue() {
        RecyclerView list = vault.show(new EcoFragment()).getView().findViewById(R.id.changeOrders_recyclerView);
        // Row numbers in display order; once all rows are laid out, the index of a number is also
        // the index of its child view in the RecyclerView.
        java.util.List<String> numbers = SignedInVault.rowTexts(list, R.id.eco_number);
        android.widget.TextView inReview = list.getChildAt(numbers.indexOf("ECO-000002")).findViewById(R.id.eco_number);
        android.widget.TextView closed = list.getChildAt(numbers.indexOf("ECO-000003")).findViewById(R.id.eco_number);
        // ECO-000002 is drawn in the error colour and the closed ECO-000003 in the normal text
        // colour.
        assertEquals(list.getResources().getColor(R.color.design_default_color_error), inReview.getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.primaryText), closed.getCurrentTextColor());
    }

    @Test
    public void openingTheSortDialogKeepsTheSortOrder() throws Exception {
        EcoFragment fragment = vault.show(new EcoFragment());
        EcoListViewModel viewModel = vault.viewModel(EcoListViewModel.class);
        // The order is read before the dialog opens so the assertion below can show that opening
        // it flips nothing.
        boolean ascending = viewModel.isAscending();
        // the sort dialog reads the order for its icon when it opens
        ShellSession.enableClicks();
        fragment.getView().findViewById(R.id.btn_presentation).performClick();
        assertEquals(ascending, viewModel.isAscending());
        // toggleSortOrder returns the new order, which is the opposite of the one recorded.
        assertEquals(!ascending, viewModel.toggleSortOrder());
    }

    @Test
    public void reachingTheEndOfThePageLoadsTheNextPage() {
        // Set before the screen is shown, so the very first load is already split into pages.
        vault.standIns.vault.pageSize = 2;
        RecyclerView list = vault.show(new EcoFragment()).getView().findViewById(R.id.changeOrders_recyclerView);
        // the first page (2) is shown; its last row asks for the next
        assertEquals(java.util.Arrays.asList("ECO-000002", "ECO-000003", "ECO-000001"), SignedInVault.rowTexts(list, R.id.eco_number));
    }

    @Test
    public void pullToRefreshDropsTheSearchAndShowsTheServersList() throws Exception {
        EcoFragment fragment = vault.show(new EcoFragment());
        EcoListViewModel viewModel = vault.viewModel(EcoListViewModel.class);
        viewModel.searchEcos("bracket");
        SignedInVault.idle();
        // Removing id 302 on the backend takes ECO-000002 out of what the refresh returns.
        vault.standIns.vault.data().changeOrders.remove(302L);   // deleted by someone else
        // The swipe refresh reloads from the server, so the rows below show the server's list
        // without 302, and the search no longer applies.
        SignedInVault.pullToRefresh(fragment.getView().findViewById(R.id.swipeRefresh_changeOrders));

        RecyclerView list = fragment.getView().findViewById(R.id.changeOrders_recyclerView);
        assertEquals(java.util.Arrays.asList("ECO-000003", "ECO-000001"), SignedInVault.rowTexts(list, R.id.eco_number));
        assertEquals(false, viewModel.isSearching());
    }

    @Test
    public void sortsByTheChosenColumnBothWays() throws Exception {
        EcoFragment fragment = vault.show(new EcoFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.changeOrders_recyclerView);
        ShellSession.enableClicks();
        fragment.getView().findViewById(R.id.btn_presentation).performClick();
        // The latest dialog is the sort dialog that the presentation button opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView columns = dialog.findViewById(R.id.listView_sorting);
        // The "State" column is found by scanning the adapter's items rather than assuming its
        // position; if no item equals "State", the loop runs past the end and the test fails.
        int state = 0;
        while (!"State".equals(columns.getAdapter().getItem(state))) {
            state++;
        }
        // The item view comes from the adapter for that position, so the click reaches the
        // dialog's listener as a user's tap would.
        columns.performItemClick(columns.getAdapter().getView(state, null, columns), state, state);
        SignedInVault.idle();
        // Sorting by state puts the rows in the order 3, 1, 2.
        assertEquals(java.util.Arrays.asList("ECO-000003", "ECO-000001", "ECO-000002"), SignedInVault.rowTexts(list, R.id.eco_number));

        // The sort button flips the direction, so the expected rows are the exact reverse of the
        // state order above.
        dialog.findViewById(R.id.btn_sort).performClick();
        SignedInVault.idle();
        assertEquals(java.util.Arrays.asList("ECO-000002", "ECO-000001", "ECO-000003"), SignedInVault.rowTexts(list, R.id.eco_number));
    }

    /** The first view of the type under the view. */
    private static <V extends android.view.View> V find(android.view.View view, Class<V> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match in child order, or null if none matches; it reaches the search bar's unnamed
        // EditText and Button.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quickSearchIsKeptInTheHistoryAndAScannedCodeFilters() throws Exception {
        EcoFragment fragment = vault.show(new EcoFragment());
        EcoListViewModel viewModel = vault.viewModel(EcoListViewModel.class);
        android.view.View bar = fragment.getView().findViewById(R.id.floating_search_view);
        // The bar's text field has no id the test uses, so it is found as the first EditText
        // inside the bar.
        android.widget.EditText query = find(bar, android.widget.EditText.class);
        query.requestFocus();
        query.setText("bracket");
        // Sending IME_ACTION_SEARCH to the focused field acts like the keyboard's search key,
        // which submits the query.
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SignedInVault.idle();
        assertEquals("ECO-000001", viewModel.getEcoList().getValue().get(0).number);
        assertEquals(1, viewModel.getEcoList().getValue().size());
        // The submitted query becomes the first entry of the search history.
        assertEquals("bracket", viewModel.getSearchHistory().iterator().next());

        // the search settings (bar menu) -> scan: the scanner's text filters the list
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShellSession.enableClicks();
        // The first Button inside the bar opens its search settings dialog; enableClicks before it
        // lets this click go through.
        find(bar, android.widget.Button.class).performClick();
        // With the camera permission already granted, the QR button starts the scanner for a
        // result.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_qr_search).performClick();
        android.content.Intent scan = org.robolectric.Shadows.shadowOf(vault.activity).getNextStartedActivityForResult().intent;
        // The scanner is built from the intent the activity started, so it runs with the same
        // extras the screen sent.
        com.evrinex.vaultmobile.ui.search.SimpleScannerActivity scanner = org.robolectric.Robolectric.buildActivity(
                com.evrinex.vaultmobile.ui.search.SimpleScannerActivity.class, scan).setup().get();
        // The scanner is handed a decoded QR code whose text is "ECO-000002", as if a camera had
        // read it.
        scanner.handleResult(new com.google.zxing.Result("ECO-000002", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // The scanner's result code and intent are passed back to the activity as its activity
        // result, which applies the scanned text as a filter.
        org.robolectric.Shadows.shadowOf(vault.activity).receiveResult(scan, org.robolectric.Shadows.shadowOf(scanner).getResultCode(),
                org.robolectric.Shadows.shadowOf(scanner).getResultIntent());
        SignedInVault.idle();
        assertEquals(1, viewModel.getEcoList().getValue().size());
        assertEquals("ECO-000002", viewModel.getEcoList().getValue().get(0).number);
    }
}
