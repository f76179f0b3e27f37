package com.evrinex.vaultmobile.ui.eco_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.eco.EcoFragment;
import com.evrinex.vaultmobile.ui.eco.EcoListViewModel;
import com.evrinex.vaultmobile.ui.new_eco.NewChangeOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.docmodel.Request;

/** The change-order jobs (state change, new change order) against the Vault stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcoJobsTest {
    private SignedInVault vault;

    @Before
    public void signIn() throws Exception {
        vault = SignedInVault.open();
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void close() {
        vault.close();
    }

    /** The change order's info screen, opened from the change-order tab. */
    private EcoInfoFragment open(String number) {
        vault.show(new EcoFragment());
        Request eco = vault.viewModel(EcoListViewModel.class).getEcoList().getValue().stream()
                .filter(r -> number.equals(r.number)).findFirst().get();
        return vault.show(EcoInfoFragment.newInstance(eco));
    }

    @Test
    public void changesTheStateWithAComment() {
        EcoInfoFragment info = open("ECO-000001");
        info.getView().findViewById(R.id.cmd_state).performClick();
        SignedInVault.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_lifeCycle_state);
        assertEquals("Check", spinner.getAdapter().getItem(0));
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Ready for checking.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInVault.idle();

        assertEquals(3L, vault.standIns.vault.data().changeOrders.get(301L).stateId);
        assertTrue(vault.standIns.vault.data().messages.stream().anyMatch(m -> "Ready for checking.".equals(m.text)));
    }

    @Test
    public void createsANewChangeOrder() {
        NewChangeOrderActivity form = Robolectric.buildActivity(NewChangeOrderActivity.class).setup().get();
        SignedInVault.idle();
        ((EditText) form.findViewById(R.id.et_eco_number)).setText("ECO-000010");
        ((EditText) form.findViewById(R.id.et_eco_title)).setText("Lighter cover");
        ((EditText) form.findViewById(R.id.et_eco_description)).setText("Cover weighs too much");
        form.findViewById(R.id.btn_eco_create).performClick();
        SignedInVault.idle();

        assertTrue(form.isFinishing());
        assertTrue(vault.standIns.vault.data().changeOrders.values().stream().anyMatch(co ->
                "ECO-000010".equals(co.number) && "Lighter cover".equals(co.title) && "Cover weighs too much".equals(co.descr)));
    }

    /** The page view of the given tab, after switching to that tab. */
    private static android.view.View tab(EcoInfoFragment info, int position, int viewId) {
        ((androidx.viewpager.widget.ViewPager) info.getView().findViewById(R.id.changeOrderInfo_viewPager)).setCurrentItem(position, false);
        SignedInVault.idle();
        for (androidx.fragment.app.Fragment page : info.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(viewId) != null) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void theGeneralTabShowsTheOverdueDeadlineAndTheCreator() {
        android.view.View general = tab(open("ECO-000002"), 0, R.id.eco_deadline);
        android.widget.TextView deadline = general.findViewById(R.id.eco_deadline);
        assertEquals(general.getResources().getColor(R.color.category_4382678), deadline.getCurrentTextColor());
        assertEquals("mark", ((android.widget.TextView) general.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void theDocumentsTabListsTheFilesAttachmentsAndItems() {
        android.view.View documents = tab(open("ECO-000001"), 2, R.id.eco_files);
        // its file and its attachment share the files list
        assertEquals(2, ((android.view.ViewGroup) documents.findViewById(R.id.eco_files)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) documents.findViewById(R.id.eco_items)).getChildCount());
    }
}
