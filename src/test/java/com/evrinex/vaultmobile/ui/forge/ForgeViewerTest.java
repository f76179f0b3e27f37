/*
 * Tests the 3D viewer screen and its view model against a shell session that is started before and
 * stopped after each test. With a signed-in vault session, loadForgeUrl yields a viewer URL and
 * one uploaded model, and logout removes the model again. With a token that has no licence, the
 * viewer opens the web sign-in instead of loading a page, and that sign-in ends cancelled without
 * an upload. The JavaScript bridge shares a received image through the file provider and starts
 * nothing for a name that leaves the cache folder.
 */
package com.evrinex.vaultmobile.ui.forge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginAccountActivity;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginViewModel;

/**
 * The 3D viewer. The licence check stays in force: the viewer flow itself is run from
 * the step after the check (ForgeViewModel.loadForgeUrl), never by granting a licence.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgeViewerTest {
    /**
     * The app context Robolectric runs, used to build the viewer's launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShellSession.start();
    }

    @After
    public void tearDown() {
        ShellSession.stop();
    }

    private void signInToTheAccount() throws Exception {
        // Signs in the way the login page would. signInOnPage fills in the sign-in URL's page with
        // the account and password, and the redirect it returns is handed to signIn. idleUntil
        // then waits until the signed-in value is set.
        WebLoginViewModel web = App.getComponent().create(WebLoginViewModel.class);
        web.signIn(ShellSession.signInOnPage(web.getSignInUrl(WebLoginAccountActivity.DisplayMode.AUTHENTICATE), "alice@vault.example", "alice-pw"));
        ShellSession.idleUntil(() -> web.getSignedIn().getValue() != null);
    }

    /** The account's current token, stored without a licence: its renewal is refused too. */
    private ActivityController<ForgeActivity> openViewerWithAnUnlicensedToken() throws Exception {
        signInToTheAccount();
        // setup takes the activity through create, start and resume, so the viewer starts its
        // licence check straight away with id 1040 and the file name.
        return Robolectric.buildActivity(ForgeActivity.class, ForgeActivity.createIntent(app, "1040", "gearbox.stp")).setup();
    }

    @Test
    public void viewerUploadsTranslatesShowsTheModelAndDeletesItOnClose() throws Exception {
        signInToTheAccount();
        // This test also signs in to the vault, then drives the view model from loadForgeUrl
        // rather than through the activity.
        ShellSession.signInToVault("alice", "alice-pw");
        ForgeViewModel viewModel = App.getComponent().create(ForgeViewModel.class);

        viewModel.loadForgeUrl("1040");
        ShellSession.idleUntil(() -> viewModel.getForgeUrl().getValue() != null);
        String url = viewModel.getForgeUrl().getValue();
        // The URL points at the bundled viewer page, with the model's urn and a token as query
        // parameters.
        assertTrue(url, url.startsWith("file:///android_asset/viewer.html?urn="));
        assertTrue(url, url.contains("&token="));
        // Exactly one object in the viewer service's storage: the model uploaded for the viewer.
        assertEquals(1, ShellSession.standIns.viewer.objects().size());

        viewModel.logout();
        // logout's cleanup runs asynchronously, so the test waits until the storage is empty
        // instead of checking at once.
        ShellSession.idleUntil(() -> ShellSession.standIns.viewer.objects().isEmpty());
    }

    @Test
    public void withoutALicenceTheViewerOpensTheSignInAndASignInWithoutLicenceIsNotEnough() throws Exception {
        ActivityController<ForgeActivity> controller = openViewerWithAnUnlicensedToken();
        Activity viewer = controller.get();
        // Waits until the viewer has asked for an activity with a result. By then its web view has
        // loaded no URL.
        ShellSession.idleUntil(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
        assertEquals(null, shadowOf((android.webkit.WebView) viewer.findViewById(com.evrinex.vaultmobile.R.id.wv_forge)).getLastLoadedUrl());
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(WebLoginAccountActivity.class.getName(), request.intent.getComponent().getClassName());

        // Runs the sign-in screen from the exact intent the viewer started.
        WebLoginAccountActivity web = Robolectric.buildActivity(WebLoginAccountActivity.class, request.intent).setup().get();
        android.webkit.WebView page = web.findViewById(com.evrinex.vaultmobile.R.id.wv_login);
        String redirect = ShellSession.signInOnPage(shadowOf(page).getLastLoadedUrl(), "alice@vault.example", "alice-pw");
        // Passing the redirect to the web view client is how the page would finish the sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        ShellSession.idleUntil(web::isFinishing);
        // For this account the sign-in screen finishes with RESULT_CANCELED, and still no model
        // has been uploaded.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertTrue(ShellSession.standIns.viewer.objects().isEmpty());

        // back from the sign-in, then from the empty viewer: it closes without error
        shadowOf(viewer).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The viewer gets the cancelled result and is then torn down; destroy must complete
        // without throwing.
        controller.pause().stop().destroy();
        assertTrue(viewer.isDestroyed());
    }

    @Test
    public void theSharingBridgeSharesTheMarkupImageThroughTheFileProvider() throws Exception {
        ForgeActivity viewer = openViewerWithAnUnlicensedToken().get();
        ShellSession.idleUntil(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
        // The sign-in request started during setup is cleared, so the next started activity can
        // only be the share chooser.
        shadowOf(viewer).clearNextStartedActivities();
        // A few bytes, base64 encoded as the bridge receives file content from the page.
        String png = Base64.encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Base64.DEFAULT);

        viewer.new JavascriptBridge(viewer).receiveFileContent("markup.png", png);
        // A name with a parent-directory step; the last assertion shows this call starts no second
        // share.
        viewer.new JavascriptBridge(viewer).receiveFileContent("../outside.png", png);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared data is the file-provider URI of the cache file named by the first call.
        assertEquals("content://com.evrinex.vaultmobile.fileprovider/cache/markup.png", share.getData().toString());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
    }
}
