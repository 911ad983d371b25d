/*
 * Runs MainActivity against a StubServer and reports what appears. The server's URL goes into the
 * wjxny.server property before the activity is built, and the main looper is then pumped so
 * request results reach the screen. The decor view is then laid out, its visible texts are printed
 * and its pixels are saved as PNG.
 */
package com.dalrolor.wjxny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.wjxny.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * The start (README): the host's part only. Starts the server stand-in, launches the launcher activity
 * under Robolectric with wjxny.server pointing at it, prints the texts on screen and writes
 * target/start.png. Not a test: run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("wjxny.server", server.url());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 rounds of a real 20 ms sleep plus 20 ms of looper time, about two seconds of each,
        // let background requests finish and their posted results run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        View root = activity.getWindow().getDecorView();
        // A fixed 480×854 exact measure and layout gives the views sizes before they are drawn
        // into a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 854);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        // isShown is false for a hidden view or one with a hidden ancestor, so whole hidden
        // subtrees are skipped; buttons and edit fields print too, since they are TextViews.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
