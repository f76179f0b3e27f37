/*
 * Runs the app's startup path under Robolectric and prints a text outline of each screen reached.
 * start launches StartupActivity, builds the activity it started for a result, and prints it; with
 * a signin property it signs in on the web page, waits for that activity to finish, passes its
 * result back to StartupActivity and prints the next screen. print walks the view tree through
 * printView, which for a WebView fetches the loaded page over HTTP with get and read and lists it
 * through printPage. StandIns are started here only when no sign-in URL was set, and are closed at
 * the end only when they were started here.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ShellSession;
import com.evrinex.vaultmobile.ui.startup.StartupActivity;

import standin.StandIns;

/**
 * Starts the app the way a launcher does (StartupActivity) under Robolectric, the app's host here,
 * and prints what the first screen shows. Not a test of the build: surefire runs it only when named
 * ({@code mvn -B -o -q test -Dtest=StartApp}).
 * <p>
 * Settings (system properties): vaultmobile.signin.url, vaultmobile.viewer.url and
 * vaultmobile.notification.url point the app at running stand-ins (README); without them the
 * stand-ins are started in-process. -Dsignin=e-mail:password also signs in on the web page and
 * prints the screen that follows, with the Vault server's address to enter there (the in-process
 * stand-in's, or -Dvault.server=host:port).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns standIns = null;
        if (System.getProperty(StandIns.SIGNIN_URL) == null) {
            standIns = StandIns.start(0).applySystemProperties();
            System.out.println("stand-ins started in-process: " + standIns.settings()
                    + ", Vault server " + standIns.vault.hostAndPort());
        }
        try {
            Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            // StartupActivity starts the web sign-in for a result; its intent is kept both to
            // build that activity and to deliver the result back.
            ShadowActivity.IntentForResult webLogin = shadowOf(startup).getNextStartedActivityForResult();
            System.out.println("StartupActivity (the launcher) opened " + webLogin.intent.getComponent().getShortClassName());
            // Builds the activity the intent names, with the intent itself, so it sees the same
            // extras StartupActivity sent.
            Activity signIn = Robolectric.buildActivity(classOf(webLogin.intent), webLogin.intent).setup().get();
            print(signIn);

            String account = System.getProperty("signin");
            if (account == null) {
                return;
            }
            WebView webView = signIn.findViewById(R.id.wv_login);
            String[] parts = account.split(":", 2);
            String redirect = ShellSession.signInOnPage(shadowOf(webView).getLastLoadedUrl(), parts[0], parts.length > 1 ? parts[1] : "");
            // Hands the redirect to the page's WebViewClient as though the WebView had navigated
            // there, since Robolectric's WebView loads nothing by itself.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
            // Runs the main looper and sleeps up to 500 times 20 ms, about ten seconds, stopping
            // early once the sign-in activity finishes.
            for (int i = 0; i < 500 && !signIn.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            int result = shadowOf(signIn).getResultCode();
            System.out.println("web sign-in result: " + result);
            // The result is delivered without data, only its code; StartupActivity then decides
            // which screen to start next.
            shadowOf(startup).receiveResult(webLogin.intent, result, null);
            // null when StartupActivity started nothing after the result, in which case nothing
            // more is printed.
            Intent next = shadowOf(startup).getNextStartedActivity();
            if (next != null) {
                Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                String server = System.getProperty("vault.server", standIns != null ? standIns.vault.hostAndPort() : null);
                if (server != null) {
                    System.out.println("(vault server to enter in the settings: " + server + ")");
                }
                print(screen);
            }
        } finally {
            if (standIns != null) {
                standIns.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked; it holds only for intents that name an Activity subclass, else
        // the activity build fails.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(Activity activity) throws Exception {
        // Runs pending main-thread work first so the views show what setup posted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + " (title \"" + activity.getTitle() + "\")");
        printView(activity.getWindow().getDecorView(), "");
    }

    private static void printView(View view, String indent) throws Exception {
        // Returning here also skips every child of a hidden group.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The order of checks matters: CompoundButton is a Button and both are TextViews, as is
        // EditText, so the more specific types are tested first.
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println(indent + "web page " + url);
            // Only pages loaded from an http or https URL are fetched; other loaded URLs are
            // printed but not read.
            if (url != null && url.startsWith("http")) {
                printPage(get(url), indent + "  ");
            }
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "switch \"" + ((CompoundButton) view).getText() + "\" " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof Button) {
            System.out.println(indent + "button \"" + ((Button) view).getText() + "\"");
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "field \"" + field.getHint() + "\": \"" + field.getText() + "\"");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with no text and no hint prints nothing; otherwise its text is printed,
            // or its hint when the text is empty.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println(indent + "text \"" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the outline is flat apart from the nested lines
                // of web pages.
                printView(group.getChildAt(i), indent);
            }
        }
    }

    /** Robolectric's WebView shows no page: the page it was given is read and its parts listed. */
    private static void printPage(String html, String indent) {
        // Each match fills one alternative: group 1 a title, group 2 a heading, groups 3 and 4 a
        // label's text and its input's type, group 5 a button; without DOTALL an element spread
        // over lines is not matched.
        Matcher m = Pattern.compile("<title>(.*?)</title>|<h1>(.*?)</h1>|<label>([^<]*)<input[^>]*type=\"(\\w+)\"|<button[^>]*>(.*?)</button>").matcher(html);
        while (m.find()) {
            if (m.group(1) != null) System.out.println(indent + "title \"" + m.group(1) + "\"");
            if (m.group(2) != null) System.out.println(indent + "heading \"" + m.group(2) + "\"");
            if (m.group(3) != null) System.out.println(indent + "field \"" + m.group(3).trim() + "\" (" + m.group(4) + ")");
            if (m.group(5) != null) System.out.println(indent + "button \"" + m.group(5) + "\"");
        }
    }

    /**
     * A plain GET; a failing status makes getInputStream throw, which ends start.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        // The body is decoded as UTF-8 whatever charset the server declared.
        return out.toString(StandardCharsets.UTF_8);
    }
}
