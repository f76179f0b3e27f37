package com.evrinex.vaultmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.core.AccountPreferences;
import app.core.Settings;
import app.session.ConnectionManager;
import app.session.WorkgroupClient;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import standin.StandIns;

/**
 * Test support for the shell's jobs: the stand-ins, the shared objects of the factory App built,
 * the web sign-in form, and a vault session set up the way the code does after the entitlement
 * check (ConnectionManager.connect, then the notification registration).
 */
public final class ShellSession {
    public static StandIns standIns;

    private ShellSession() {
    }

    public static StandIns start() throws IOException {
        enableClicks();
        com.evrinex.vaultmobile.ui.SignedInVault.countBackgroundWork();
        standIns = StandIns.start(0).applySystemProperties();
        return standIns;
    }

    /**
     * ButterKnife's click debouncer turns clicks off until a message it posts to the main looper
     * runs; Robolectric drops that message when a test ends, which would leave clicks off for every
     * later test in the same JVM.
     */
    public static void enableClicks() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void stop() {
        com.evrinex.vaultmobile.ui.SignedInVault.closeAfterTheWorkEnds(standIns);
        standIns.settings().keySet().forEach(System::clearProperty);
    }

    /** The one instance of a service that App's factory shares between all ViewModels. */
    @SuppressWarnings("unchecked")
    public static <T> T shared(Class<T> type) {
        try {
            for (Field field : AppViewModelFactory.class.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return (T) field.get(App.getComponent());
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("factory shares no " + type);
    }

    /**
     * Saves the login the way the login form does, loads the property filters of that server and
     * vault as the login flow does first, then connects as the login flow does after the checks.
     */
    public static WorkgroupClient signInToVault(String user, String password) {
        AccountPreferences prefs = shared(AccountPreferences.class);
        prefs.saveCredentials(standIns.vault.hostAndPort(), user, password, "Vault", false, false, false);
        prefs.setIdLoginEnabled(false);
        await(Completable.fromAction(() -> shared(Settings.class).loadFilters(prefs.getVaultName(), prefs.getUsername()))
                .subscribeOn(Schedulers.io()).toSingleDefault(true));
        WorkgroupClient connection = await(shared(ConnectionManager.class).connect(prefs));
        await(shared(VaultNotificationService.class).register().toSingleDefault(true));
        return connection;
    }

    /** Runs the main looper until the Single has a result (results are delivered on the main thread). */
    public static <T> T await(Single<T> single) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        single.subscribe(value::set, error::set);
        idleUntil(() -> value.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return value.get();
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Posts the sign-in page's form as a browser does; returns where the page sends the browser. */
    public static String signInOnPage(String pageUrl, String email, String password) throws IOException {
        String redirect = URLDecoder.decode(pageUrl.replaceAll(".*[?&]redirect_uri=([^&]*).*", "$1"), StandardCharsets.UTF_8);
        String form = "redirect_uri=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8)
                + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl.replaceAll("\\?.*", "")).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 302) {
            throw new IOException("sign-in page answered " + c.getResponseCode());
        }
        return c.getHeaderField("Location");
    }
}
