package com.evrinex.vaultmobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.ui.browser.ConnectViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountPreferences;
import standin.StandIns;

/**
 * Test set-up shared by the screen tests: the stand-in servers, and a vault session opened the way
 * the app does it after the entitlement check (saved account, ConnectionManager.connect through the
 * factory's ConnectViewModel, then the property settings the login screen loads).
 */
public final class SignedInVault implements AutoCloseable {
    public final StandIns standIns;
    public final AppCompatActivity activity;

    private SignedInVault(StandIns standIns, AppCompatActivity activity) {
        this.standIns = standIns;
        this.activity = activity;
    }

    public static SignedInVault open() throws Exception {
        com.evrinex.vaultmobile.ShellSession.enableClicks();
        countBackgroundWork();
        StandIns standIns = StandIns.start(0).applySystemProperties();
        App app = (App) RuntimeEnvironment.getApplication();
        AccountPreferences account = new AccountPreferences(app);
        account.saveCredentials(standIns.vault.hostAndPort(), "alice", "alice-pw", "Vault", false, false, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] connected = {false};
        new ViewModelProvider(activity, App.getComponent()).get(ConnectViewModel.class).connect(() -> connected[0] = true);
        idle();
        if (!connected[0]) {
            throw new IllegalStateException("no vault session");
        }
        // as the login screen does once connected: the property settings of this vault and user
        java.lang.reflect.Field settings = App.getComponent().getClass().getDeclaredField("settingsStore");
        settings.setAccessible(true);
        ((app.core.Settings) settings.get(App.getComponent())).loadFilters(account.getVaultName(), account.getUsername());
        return new SignedInVault(standIns, activity);
    }

    /** The app's background work (server calls, local store) runs here, so idle() can wait for it. */
    private static final java.util.concurrent.ThreadPoolExecutor BACKGROUND = new java.util.concurrent.ThreadPoolExecutor(
            4, 4, 1, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>());

    /** Runs the app's io work on the counted executor, so idle() can wait for it. */
    public static void countBackgroundWork() {
        io.reactivex.Scheduler background = io.reactivex.schedulers.Schedulers.from(BACKGROUND);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> background);
    }

    /** Runs the background work and what it hands to the main thread until both are done. */
    public static void idle() {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            main.idle();
            if (BACKGROUND.getActiveCount() == 0 && BACKGROUND.getQueue().isEmpty() && main.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Connects again with the saved login of this user, as the login does after its checks. */
    public void signInAgainAs(String user, String password) {
        AccountPreferences account = new AccountPreferences(RuntimeEnvironment.getApplication());
        account.saveCredentials(standIns.vault.hostAndPort(), user, password, "Vault", false, false, false);
        com.evrinex.vaultmobile.ShellSession.await(com.evrinex.vaultmobile.ShellSession.shared(app.session.ConnectionManager.class).connect(account));
    }

    /** What a pull on the list does: the swipe layout's refresh listener (Robolectric can't swipe). */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    public <T extends androidx.lifecycle.ViewModel> T viewModel(Class<T> type) {
        return new ViewModelProvider(activity, App.getComponent()).get(type);
    }

    /** Shows the fragment in the activity the way the main screen hosts its pages, and lets it load. */
    public <F extends androidx.fragment.app.Fragment> F show(F fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The texts of the rows a list shows in the view with the given id, in list order. */
    public static java.util.List<String> rowTexts(androidx.recyclerview.widget.RecyclerView list, int textId) {
        list.setItemAnimator(null);
        idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The texts of all text views under the view, in layout order. */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Selects the row with the given text (a Tag by its name) in the latest dialog's spinner and confirms. */
    public static void chooseInDialog(int spinnerId, String choice) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object row = spinner.getAdapter().getItem(i);
            String name = row instanceof app.docmodel.Tag ? ((app.docmodel.Tag) row).name : row.toString();
            if (choice.equals(name)) {
                spinner.setSelection(i);
            }
        }
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** What a swipe of the row does: the list's ItemTouchHelper callback (Robolectric can't swipe). */
    public static void swipeAway(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        androidx.recyclerview.widget.ItemTouchHelper helper = (androidx.recyclerview.widget.ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field callback = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((androidx.recyclerview.widget.ItemTouchHelper.Callback) callback.get(helper)).onSwiped(
                list.findViewHolderForAdapterPosition(position), androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        idle();
    }

    /** The screen's menu as its cmd_more prepares it (updateMenu) before showing it. */
    public static android.view.Menu menuAsShown(androidx.fragment.app.Fragment info, int menuId) {
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(info.getContext(), info.getView());
        popup.inflate(menuId);
        try {
            java.lang.reflect.Method update = info.getClass().getDeclaredMethod("updateMenu", android.view.Menu.class);
            update.setAccessible(true);
            update.invoke(info, popup.getMenu());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return popup.getMenu();
    }

    /**
     * Taps the folder on the root of the browser, then the file in it, and returns the file the tap
     * asks the hub to show (the main screen then opens its info screen).
     */
    public app.docmodel.FileInfo tapFileInBrowser(String folder, String file) {
        java.util.List<analytics.Analytics.InfoRequest> requests = new java.util.ArrayList<>();
        io.reactivex.disposables.Disposable listening = analytics.Analytics.getInstance().infoRequests().subscribe(requests::add);
        androidx.recyclerview.widget.RecyclerView list = show(new com.evrinex.vaultmobile.ui.browser.BrowserFragment())
                .getView().findViewById(com.evrinex.vaultmobile.R.id.list_view);
        int folderRow = rowTexts(list, com.evrinex.vaultmobile.R.id.folder_name).indexOf(folder);
        if (folderRow >= 0) {   // else the browser, kept by the activity, is still in the folder
            list.getChildAt(folderRow).performClick();
        }
        java.util.List<String> folders = rowTexts(list, com.evrinex.vaultmobile.R.id.folder_name);
        java.util.List<String> files = rowTexts(list, com.evrinex.vaultmobile.R.id.file_name);
        list.getChildAt(folders.size() + files.indexOf(file)).performClick();
        listening.dispose();
        return (app.docmodel.FileInfo) requests.get(requests.size() - 1).entry;
    }

    @Override
    public void close() {
        closeAfterTheWorkEnds(standIns);
    }

    /** Lets the work the test started end, and hand its results on, before the stand-ins close. */
    public static void closeAfterTheWorkEnds(StandIns standIns) {
        idle();
        standIns.close();
        io.reactivex.plugins.RxJavaPlugins.reset();
    }
}
