/*
 * Drives the settings tab of the main screen under Robolectric, starting each test from a fresh
 * ShellSession in which alice is already signed in to the vault and the settings item is already
 * selected. Tests click views and drain the main looper, either with idle or, for work that
 * finishes off the main thread, with ShellSession.idleUntil. They then check the views, the server
 * data exposed through ShellSession.standIns, or the shared Settings object. The helpers
 * adminUsers, userInfo, findFragment and clickAndGetStarted are shared by several tests, and the
 * row-reading tests depend on adminUsers having loaded the user list first.
 */
package com.evrinex.vaultmobile.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.service.VaultNotificationService;
import com.evrinex.vaultmobile.ui.SignedInVault;
import com.evrinex.vaultmobile.ui.login.Vault.LoginActivity;
import com.evrinex.vaultmobile.ui.main.MainActivity;
import com.evrinex.vaultmobile.ui.startup.StartupActivity;

import app.core.Settings;
import app.session.WorkgroupClient;
import sync.RemoteItem;

/**
 * The settings tab and its screens, from the main screen of a vault session signed in
 * to the Vault stand-in the way the code does after the entitlement check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * Workgroup client returned by the vault sign-in; its workgroupId keys the notification
     * subscriptions that the notifications test creates and counts.
     */
    private WorkgroupClient connection;
    private MainActivity main;

    /**
     * The order matters: the session must be started before signing in, and signed in before
     * MainActivity is built, so the activity is created inside a signed-in session.
     */
    @Before
    public void setUp() throws Exception {
        ShellSession.start();
        connection = ShellSession.signInToVault("alice", "alice-pw");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.item_settings);
        // Drains whatever the tab selection queued, so the settings views exist before any test
        // looks them up.
        idle();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp begins from a new session with fresh server
        // data.
        ShellSession.stop();
    }

    /**
     * Runs only the tasks already queued on the main looper and does not wait for background work,
     * which is why tests that wait on server answers use ShellSession.idleUntil instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the calling test.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next intent that main started and takes it out of the shadow's queue, so
     * consecutive calls each see only their own click; returns null if the click started nothing.
     */
    private Intent clickAndGetStarted(int id) {
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void accountInformationShowsServerVaultUserAndAccount() {
        // The account fields fill in asynchronously, so the test waits until the user name appears
        // before reading any of them.
        ShellSession.idleUntil(() -> !text(R.id.tv_user).isEmpty());
        // Only the suffix is checked, so any prefix the screen puts before host and port still
        // passes.
        assertTrue(text(R.id.tv_server).endsWith(ShellSession.standIns.vault.hostAndPort()));
        assertEquals("Vault", text(R.id.tv_vault));
        assertEquals("Adams Alice", text(R.id.tv_user));
        assertTrue(text(R.id.tv_vault_version).startsWith("Vault Office "));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_admin).getVisibility());   // alice is an administrator
    }

    @Test
    public void adminListsTheUsersAndTheGroupsOfTheVault() {
        adminUsers();
    }

    /**
     * Opens the admin panel, shows the groups and then the users, and waits at each step. It
     * returns the list only once the number of rows equals the number of users in the server data
     * and both expected phone numbers are shown, so callers can read the rows directly.
     */
    private RecyclerView adminUsers() {
        main.findViewById(R.id.btn_admin).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.rcv_admin_items);
        ShellSession.idleUntil(() -> main.findViewById(R.id.btn_users).isEnabled());   // off while loading
        main.findViewById(R.id.btn_groups).performClick();
        // The list is shared by both tabs, so the groups count is checked before switching back to
        // users.
        ShellSession.idleUntil(() -> list.getAdapter().getItemCount() == 2);   // Engineering, Quality
        main.findViewById(R.id.btn_users).performClick();
        // Compared with the server's user count rather than a fixed number, so adding users to the
        // data keeps this check valid.
        ShellSession.idleUntil(() -> list.getAdapter().getItemCount() == ShellSession.standIns.vault.data().users.size());
        // Phone numbers can arrive after the rows themselves, so the wait goes on until both
        // appear.
        ShellSession.idleUntil(() -> SignedInVault.rowTexts(list, R.id.user_phone).containsAll(java.util.List.of("+1 555 0103", "+1 555 0104")));
        return list;
    }

    /**
     * Reads the server's system option "UserInfoId" + id as a JSON object and returns one key as a
     * string. For example, userInfo(3, "Phone") parses option UserInfoId3. It throws if the option
     * is absent, and a missing key makes get return null.
     */
    private static String userInfo(long id, String key) {
        return JsonParser.parseString(ShellSession.standIns.vault.data().systemOptions.get("UserInfoId" + id)).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void adminShowsPhoneAndSkypeAndAnEditOfNamesKeepsThemOnTheServer() {
        RecyclerView list = adminUsers();
        // Assumes rowTexts lists the rows in the same order as the list's child views, so the
        // index of "alice" is also her child position.
        View alice = list.getChildAt(SignedInVault.rowTexts(list, R.id.user_name).indexOf("alice"));
        assertEquals("+1 555 0103", ((TextView) alice.findViewById(R.id.user_phone)).getText().toString());
        assertEquals(View.VISIBLE, alice.findViewById(R.id.layout_skype).getVisibility());
        alice.findViewById(R.id.call_skype_button).performClick();
        idle();
        // The started intent carries the call intent inside EXTRA_INTENT, so the URI is read from
        // that inner intent.
        assertEquals("skype:alice.adams", shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().toString());
        // Recorded before the edit so the test can later show that the save did not touch the
        // photo.
        String photo = userInfo(3, "Photo");

        alice.findViewById(R.id.edit_user_button).performClick();
        android.app.AlertDialog edit = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.edit_user_first_name)).setText("Alicia");
        edit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The users button is disabled while saving, so its return to enabled marks the end of the
        // save.
        ShellSession.idleUntil(() -> main.findViewById(R.id.btn_users).isEnabled());   // off while saving
        assertEquals("Alicia", ShellSession.standIns.vault.data().users.get(3L).firstName);
        // Only the first name was edited, yet phone, Skype and photo must still hold their earlier
        // values in the user info after the save.
        assertEquals("+1 555 0103", userInfo(3, "Phone"));
        assertEquals("alice.adams", userInfo(3, "Skype"));
        assertEquals(photo, userInfo(3, "Photo"));
    }

    @Test
    public void aTapOnAUsersPhotoUploadsThePickedImageAsThatUsersPhoto() {
        RecyclerView list = adminUsers();
        View mark = list.getChildAt(SignedInVault.rowTexts(list, R.id.user_name).indexOf("mark"));
        mark.findViewById(R.id.user_photo).performClick();
        // The photo tap starts an activity for a result; its intent is kept so the same request
        // can be answered below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Builds a real 800x600 PNG and registers its bytes under a content URI, so the app reads
        // this image when it opens the picked URI.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri picked = android.net.Uri.parse("content://images/photo.png");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
        // Answers the pick request with RESULT_OK and the registered URI.
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        // The upload runs asynchronously, so the test waits until mark's Photo entry (user 4) is
        // no longer empty.
        ShellSession.idleUntil(() -> !userInfo(4, "Photo").isEmpty());

        android.graphics.Bitmap stored = app.ui.AvatarBitmapLoader.decodeBitmap(userInfo(4, "Photo"));
        // 600 / 3 = 200 and 800 / 3 = 266.67, which the stored width shows truncated to 266.
        assertEquals(266, stored.getWidth());   // 800x600 scaled by 3 to 200 on its short side
        assertEquals(200, stored.getHeight());
        // The upload must leave mark's other user info, such as the phone, unchanged.
        assertEquals("+1 555 0104", userInfo(4, "Phone"));
        // The row's image view must show the new bitmap too, at the same scaled width as the
        // stored one.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) mark.findViewById(R.id.user_photo)).getDrawable();
        assertEquals(266, ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void disconnectGoesToTheVaultLoginAndSignOutToTheStartInSignInMode() {
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(R.id.btn_vault_disconnect).getComponent().getClassName());
        // The disconnect intent was already taken from the queue above, so this call sees only the
        // sign-out intent.
        Intent start = clickAndGetStarted(R.id.btn_autodesk_signout);
        assertEquals(StartupActivity.class.getName(), start.getComponent().getClassName());
        // A newly built UserSession reads what sign-out left behind, not an object the screen was
        // holding.
        assertNull(new app.core.UserSession(main).getAccessToken());
    }

    @Test
    public void eachSettingsButtonOpensItsScreenThroughTheHub() {
        // These two arrays run in parallel: button i must open the fragment tagged screens[i], so
        // both must keep the same length and order.
        int[] buttons = {R.id.btn_advanced, R.id.btn_support, R.id.btn_socials, R.id.btn_about, R.id.btn_props};
        String[] screens = {"AdvancedSettingsFragment", "SupportFragment", "SocialsFragment", "AboutFragment", "PropertiesSettingsFragment"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            assertNotNull(screens[i], findFragment(screens[i]));
            // Goes back after each screen so the next button is clicked on the settings tab again.
            main.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
    }

    /**
     * Searches each top-level fragment and its child fragments depth first and returns the first
     * one whose tag matches, or null. This way a screen is found even when it sits inside a child
     * fragment manager.
     */
    private androidx.fragment.app.Fragment findFragment(String tag) {
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            androidx.fragment.app.Fragment found = find(page, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static androidx.fragment.app.Fragment find(androidx.fragment.app.Fragment fragment, String tag) {
        // Written as tag.equals so that fragments without a tag simply fail the match.
        if (tag.equals(fragment.getTag())) {
            return fragment;
        }
        for (androidx.fragment.app.Fragment child : fragment.getChildFragmentManager().getFragments()) {
            androidx.fragment.app.Fragment found = find(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void advancedSwitchesAreSavedForTheScreensThatReadThem() {
        main.findViewById(R.id.btn_advanced).performClick();
        idle();
        // Each click toggles one switch. Thumbnails and visualization read false afterwards, while
        // subfolders, which was not clicked, stays true.
        main.findViewById(R.id.switch_thumbnails).performClick();
        main.findViewById(R.id.switch_visualization).performClick();
        // The same shared Settings instance is the one other screens read, so these values are
        // what they will see.
        Settings settings = ShellSession.shared(Settings.class);
        assertFalse(settings.viewOptions.getThumbnails());
        assertTrue(settings.viewOptions.getSubfolders());
        assertFalse(settings.viewOptions.getVisualization());
    }

    @Test
    public void supportAndSocialLinksOpenTheirOwnAddresses() {
        main.findViewById(R.id.btn_support).performClick();
        idle();
        assertEquals("https://www.example.com/vault-mobile/report-a-problem", clickAndGetStarted(R.id.btn_reportProblem).getData().toString());
        assertEquals("https://www.example.com/vault-mobile/help", clickAndGetStarted(R.id.btn_autodeskHelp).getData().toString());
        // The social buttons are on the settings tab, so the test leaves the support screen first.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        main.findViewById(R.id.btn_socials).performClick();
        idle();
        assertEquals("https://www.example.com/social/facebook", clickAndGetStarted(R.id.btn_faceBook).getData().toString());
        assertEquals("https://www.example.com/social/linkedin", clickAndGetStarted(R.id.btn_linkedin).getData().toString());
        assertEquals("https://www.example.com/social/twitter", clickAndGetStarted(R.id.btn_twitter).getData().toString());
        assertEquals("https://www.example.com/social/youtube", clickAndGetStarted(R.id.btn_youTube).getData().toString());
        assertEquals("https://www.example.com/vault-blog", clickAndGetStarted(R.id.btn_vaultBlog).getData().toString());
    }

    @Test
    public void notificationsListShowsTheSubscriptionsOfThisUser() {
        VaultNotificationService service = ShellSession.shared(VaultNotificationService.class);
        // Subscribes to three item types, all with id 12 in vault "Vault". toSingleDefault turns
        // each completion into a Single so ShellSession.await can block until the server has
        // stored the subscription.
        for (int type = 0; type < 3; type++) {   // file, change order, folder
            ShellSession.await(service.getApi().subscribe(new RemoteItem(Long.parseLong(connection.workgroupId), 12, -1, type, -1, -1, -1, "Vault", "en")).toSingleDefault(true));
        }
        main.findViewById(R.id.btn_notifications).performClick();
        // The list view exists only once the notifications screen has opened, hence the null check
        // inside the wait.
        ShellSession.idleUntil(() -> {
            RecyclerView list = main.findViewById(R.id.rcv_notifications);
            return list != null && list.getAdapter().getItemCount() == 3;
        });
        RecyclerView list = main.findViewById(R.id.rcv_notifications);
        // Rows appear in the order of the subscribed types: 0, 1, 2.
        assertEquals(java.util.List.of("File 12 (Vault)", "Change order 12 (Vault)", "Folder 12 (Vault)"), SignedInVault.rowTexts(list, R.id.tv_notification));
        // Removes the middle (change order) row, then checks both the screen and the server's
        // subscription count.
        list.getChildAt(1).findViewById(R.id.btn_remove_notification).performClick();
        ShellSession.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, ShellSession.standIns.notifications.subscriptions(connection.workgroupId).size());
    }

    @Test
    public void propertiesChosenForFilesAreTheOnesTheFileScreensRead() {
        main.findViewById(R.id.btn_props).performClick();
        idle();
        main.findViewById(R.id.btn_fileProps).performClick();
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_hideAll).performClick();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Taken from the activity's store with the app's factory, so this is the same view model
        // instance the screens use.
        QrPropertiesViewModel properties = androidx.lifecycle.ViewModelProviders.of(main, com.evrinex.vaultmobile.App.getComponent()).get(QrPropertiesViewModel.class);
        Settings settings = ShellSession.shared(Settings.class);
        java.util.List<PropertyItem> fileProperties = properties.getFileProperties().getValue();
        // Guards against an empty list, which would let the loop below pass without checking
        // anything.
        assertFalse(fileProperties.isEmpty());
        for (PropertyItem item : fileProperties) {
            assertFalse(item.label, settings.listFilter.isSelected(item.key));
        }

        // Reopens the same dialog, this time selecting every property, to check the opposite
        // direction.
        main.findViewById(R.id.btn_fileProps).performClick();
        idle();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_showAll).performClick();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (PropertyItem item : properties.getFileProperties().getValue()) {
            assertTrue(item.label, settings.listFilter.isSelected(item.key));
        }
    }

    @Test
    public void theQrPropertyChosenForFilesIsSaved() {
        main.findViewById(R.id.btn_props).performClick();
        idle();
        main.findViewById(R.id.btn_fileProperty).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = dialog.getListView();
        // Selects the second row. The assertion below expects this row to match index 1 of
        // getFileProperties, so the dialog must list the file properties in that same order.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, rows.getAdapter().getItemId(1));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        QrPropertiesViewModel properties = androidx.lifecycle.ViewModelProviders.of(main, com.evrinex.vaultmobile.App.getComponent()).get(QrPropertiesViewModel.class);
        assertEquals(properties.getFileProperties().getValue().get(1).value, ShellSession.shared(Settings.class).qrProperties.getFileQRProperty());
    }
}
