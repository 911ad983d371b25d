package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.wjxny.ServerTestCase;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Steps the account tests share: typing, the next screen a screen starts, a picture that Picasso loads. */
public abstract class AccountScreens extends ServerTestCase {

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the screen that `from` starts, checks its class and opens it with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent started = nextIntent(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    public static Intent nextIntent(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until Picasso has put a downloaded picture into the view (its dispatcher batches on the looper clock, so the clock moves on). */
    public static void waitForPicture(ImageView view) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        assertEquals("PicassoDrawable", view.getDrawable().getClass().getSimpleName());
    }
}
