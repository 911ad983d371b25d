/*
 * Checks three things on the insurance-success screen: the countdown to MainActivity, the
 * immediate jump from its button, and that leaving by the title's back image stops the pending
 * jump. started() reads the activities started through the application's shadow, so a later null
 * proves that no second start was queued.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Insurance submitted: counts down to the home screen, or goes there at once by "返回首页". */
public class MyInsureSucceedActivityTest extends LifeTestCase {

    private static ShadowApplication started() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countsDownToHome() throws Exception {
        MyInsureSucceedActivity done = open(MyInsureSucceedActivity.class, new Intent());
        // Waits until the countdown text reaches one second, the last step before the home screen
        // starts.
        waitFor(() -> text(done, R.id.tv_home_sy).equals("1s后进入首页..."));
        assertEquals("1s后进入首页...", text(done, R.id.tv_home_sy));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void backToHomeAtOnce() throws Exception {
        MyInsureSucceedActivity done = open(MyInsureSucceedActivity.class, new Intent());
        done.findViewById(R.id.btn_cg).performClick();
        assertEquals(MainActivity.class.getName(), started().getNextStartedActivity().getComponent().getClassName());
        // After the immediate jump, settling must not produce a second start from the countdown.
        assertTrue(done.isFinishing());
        settle();
        assertNull(started().getNextStartedActivity());
    }

    @Test
    public void backStopsTheCountdown() throws Exception {
        MyInsureSucceedActivity done = open(MyInsureSucceedActivity.class, new Intent());
        done.findViewById(R.id.title_img_left).performClick();
        assertTrue(done.isFinishing());
        // Sleeps 3.5 s of real time, so a countdown still running would have come due before the
        // settle that follows.
        Thread.sleep(3500);
        settle();
        assertNull(started().getNextStartedActivity());
    }
}
