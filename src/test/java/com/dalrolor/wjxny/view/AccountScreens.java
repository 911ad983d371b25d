/*
 * Shared steps for the account-screen tests, all static and built on ServerTestCase's helpers.
 * They cover following to the next screen started, waiting for an avatar that Picasso has loaded,
 * scanning the device log for text that must not appear, and counting broadcast receivers.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.dalrolor.wjxny.ServerTestCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Steps the account tests share: the next screen a screen starts, a picture that Picasso loads, the device log, receivers. */
public abstract class AccountScreens extends ServerTestCase {

    /** Waits for the next screen started, checks its class and opens it with that intent. */
    public static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent started = next();
        // Compares class names, since the intent holds only a component name.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** Waits until Picasso has put a downloaded picture into the view (its dispatcher batches on the looper clock, so the clock moves on). */
    public static void waitForPicture(ImageView view) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Matched by simple class name rather than by type; a placeholder drawable or a
            // missing drawable both keep the wait going.
            return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        assertEquals("PicassoDrawable", view.getDrawable().getClass().getSimpleName());
    }

    /** No line of the device log holds this text (a password, a phone number). */
    public static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Lines with no message are skipped, and the failure message is the offending line
            // itself.
            assertFalse(item.msg, item.msg != null && item.msg.contains(text));
        }
    }

    /** How many receivers are registered for this broadcast. */
    public static int receivers(String action) {
        // Counts receivers whose filter matches a bare intent with only this action.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }
}
