/*
 * Gives each Robolectric test its own StubServer and publishes the server's URL in the
 * wjxny.server system property before any screen is built, then stops the server after the test.
 * Subclasses seed a session with logIn and drive screens through type and text. They then call
 * waitFor or settle, which sleep and drain the main looper so that results posted from network
 * threads reach the views. next, url and js read back through Robolectric shadows what a screen
 * did: the activity it started, the last URL its WebView loaded and the JavaScript interface it
 * registered.
 */
package com.dalrolor.wjxny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.wjxny.tool.GlobalParams;
import com.dalrolor.wjxny.tool.JSTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Starts the server stand-in for each test and points the app at it by the wjxny.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    /**
     * Replaced in every startServer call, so no two tests share server data. Tests read it to
     * check what requests stored.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        // The property is set from url() after start, so it always carries the address the running
        // server reports. Screens are created inside the tests, after this method has run.
        server = StubServer.start(0);
        System.setProperty("wjxny.server", server.url());
    }

    @After
    public void stopServer() {
        // JUnit runs @After methods even when a test fails, so every started server is stopped.
        server.stop();
    }

    /**
     * This is the same preferences file the app reads, so values written here are what the screens
     * see.
     */
    protected static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A logged-in session as SucceedActivity stores it, for the seeded user with this id. */
    protected static void logIn(String id, String nickname, String phone) {
        // Keys are written exactly as the app uses them, including the trailing "=" on userid= and
        // username=. commit() rather than apply() makes the log-in visible before the next line
        // builds a screen.
        session().edit().putBoolean("is_login", true).putBoolean("is_cs", true).putString("userid=", id)
                .putString("username=", nickname).putString("phone", phone).commit();
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads), at most 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at 250 rounds of 20 ms. The condition is tested before each sleep, so
        // a condition that already holds costs no sleep. If it never holds, the loop simply ends
        // and the caller's next assert reports the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a request that should not have been sent arrive, if it was. */
    protected static void settle() throws InterruptedException {
        // There is nothing to poll for an event that should not happen, so this waits a fixed 300
        // ms and then drains the looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity started (by any screen), waiting for it. */
    protected static Intent next() throws InterruptedException {
        // A one-element array lets the lambda hand the intent out. getNextStartedActivity removes
        // the intent it returns, so each call to next yields the following start.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The URL the WebView loaded last. */
    protected static String url(WebView webView) {
        // Only the most recent load is kept, so a later javascript: call replaces the page URL, as
        // InsuranceFragmentTest checks.
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static String url(Activity a, int webView) {
        return url((WebView) a.findViewById(webView));
    }

    /** How the WebView treats plain-http content in its https page. */
    protected static int mixedContent(Activity a, int webView) {
        return ((WebView) a.findViewById(webView)).getSettings().getMixedContentMode();
    }

    /** The object the page calls: the JSTool the screen gave its WebView. */
    protected static JSTool js(WebView webView) {
        // Looked up under the exact name "JSTool" that the screen registered with its WebView.
        return (JSTool) shadowOf(webView).getJavascriptInterface("JSTool");
    }

    protected static JSTool js(Activity a, int webView) {
        return js((WebView) a.findViewById(webView));
    }
}
