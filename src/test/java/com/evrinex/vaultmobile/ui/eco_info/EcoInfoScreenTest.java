/*
 * Robolectric tests of the comments on EcoInfoFragment, the screen for one change order. Each test
 * first shows EcoFragment so its loaded list can provide the Request for ECO-000001, then opens
 * EcoInfoFragment.newInstance with it. Message counts are read from EcoInfoViewModel, fetched
 * through ViewModelProviders with App.getComponent() as factory and the fragment as owner, and
 * from the backend's message list.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.eco.EcoFragment;
import com.evrinex.vaultmobile.ui.eco.EcoListViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.docmodel.Request;

/** The change-order screen against the Vault stand-in: its comments, read and posted. */
@RunWith(RobolectricTestRunner.class)
public class EcoInfoScreenTest {
    /**
     * The signed-in session, opened fresh in signIn and closed in close around each test.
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
    public void readsAndPostsComments() {
        vault.show(new EcoFragment());
        // The Request comes from the list's loaded data, so the change-order list must be shown
        // first; get() throws if ECO-000001 is not in it.
        Request eco = vault.viewModel(EcoListViewModel.class).getEcoList().getValue().stream()
                .filter(r -> "ECO-000001".equals(r.number)).findFirst().get();
        EcoInfoFragment fragment = vault.show(EcoInfoFragment.newInstance(eco));
        EcoInfoViewModel viewModel = ViewModelProviders.of(fragment, App.getComponent()).get(EcoInfoViewModel.class);
        // ECO-000001 already has two comments on the backend.
        assertEquals(2, viewModel.messages.getMessages().getValue().size());

        // the comments card opens the messaging panel; send waits for text
        fragment.getView().findViewById(R.id.matCardView_comments).performClick();
        SignedInVault.idle();
        // The card tap makes the comments container visible once the idle call has run.
        assertEquals(android.view.View.VISIBLE, fragment.getView().findViewById(R.id.comments_container).getVisibility());
        android.view.View send = fragment.getView().findViewById(R.id.btn_send);
        // Send stays disabled while the message field is empty and is enabled once it holds text.
        assertFalse(send.isEnabled());
        ((android.widget.EditText) fragment.getView().findViewById(R.id.et_msg)).setText("Approved from the phone.");
        assertTrue(send.isEnabled());
        send.performClick();
        SignedInVault.idle();
        // After sending, the button is disabled again.
        assertFalse(send.isEnabled());
        assertEquals(3, viewModel.messages.getMessages().getValue().size());
        // The new comment is appended, so it sits at index 2 after the two existing ones.
        assertEquals("Approved from the phone.", viewModel.messages.getMessages().getValue().get(2).message.text);
    }

    @Test
    public void nothingIsSentBeforeTheForumHasLoaded() {
        vault.show(new EcoFragment());
        Request eco = vault.viewModel(EcoListViewModel.class).getEcoList().getValue().stream()
                .filter(r -> "ECO-000001".equals(r.number)).findFirst().get();
        // The backend's message count is taken before the send so the assertion below can show
        // nothing was posted.
        int messages = vault.standIns.vault.data().messages.size();
        // the screen is up, its details (with the forum) not yet answered
        EcoInfoFragment fragment = EcoInfoFragment.newInstance(eco);
        // Unlike vault.show, the fragment is added directly with commitNow and no idle runs before
        // the send, so its details request has not been answered yet.
        vault.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((android.widget.EditText) fragment.getView().findViewById(R.id.et_msg)).setText("Too early.");
        fragment.getView().findViewById(R.id.btn_send).performClick();
        SignedInVault.idle();

        // Neither the backend nor the view model gained a message: both still hold the count from
        // before the send.
        assertEquals(messages, vault.standIns.vault.data().messages.size());
        assertEquals(2, ViewModelProviders.of(fragment, App.getComponent()).get(EcoInfoViewModel.class)
                .messages.getMessages().getValue().size());
    }
}
