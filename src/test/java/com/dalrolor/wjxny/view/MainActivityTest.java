/*
 * Drives MainActivity under Robolectric and checks which top-level fragment is visible after taps
 * on the five radio buttons, after the "dzxm", "dzsj" and "shfw" broadcasts, and after Back is
 * pressed twice. Each test gets a fresh activity built in setUp. shown() and shownIn() find the
 * single visible fragment in the activity's manager and in a fragment's child manager, and tap()
 * bundles the click, settle and both checks. The covered-screen test stops the activity before it
 * broadcasts and restarts it afterwards, so the tab switch must survive a saved state and a
 * restart.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.fragments.HomePageFragment;
import com.dalrolor.wjxny.fragments.InsuranceFragment;
import com.dalrolor.wjxny.fragments.MyFragment;
import com.dalrolor.wjxny.fragments.PowerStationDataFragment;
import com.dalrolor.wjxny.fragments.PowerStationFragment;
import com.dalrolor.wjxny.fragments.RefuellingCardsCZFragment;
import com.dalrolor.wjxny.fragments.ServiceForLifeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: MainActivity's five tabs, the tab broadcasts and Back twice to exit. */
public class MainActivityTest extends ServerTestCase {

    /**
     * Kept so that tests can drive the lifecycle further (pause, save state, stop, restart) after
     * the first setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start, resume and visible, so the tabs and fragments are attached
        // before any test touches them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /**
     * Returns the one fragment in the activity's manager that is not hidden. The inner assertion
     * fails as soon as a second one is visible, which proves that tabs hide each other rather than
     * overlay. If every fragment is hidden it returns null, and the caller's getClass() then
     * throws.
     */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private void tap(int id, Class<?> fragment) throws Exception {
        activity.findViewById(id).performClick();
        settle();
        // The radio state is checked as well as the fragment, so a tap that swaps the content
        // without updating its button still fails.
        assertTrue(((RadioButton) activity.findViewById(id)).isChecked());
        assertEquals(fragment, shown().getClass());
    }

    @Test
    public void startsOnHomeAndTabsSwitch() throws Exception {
        assertEquals(HomePageFragment.class, shown().getClass());
        // The order visits every tab and ends back on home, so returning to a fragment that
        // already exists is covered too.
        tap(R.id.rb_dzxm, PowerStationFragment.class);
        tap(R.id.rb_dzsj, PowerStationDataFragment.class);
        tap(R.id.rb_shfw, ServiceForLifeFragment.class);
        tap(R.id.rb_my, MyFragment.class);
        tap(R.id.rb_sy, HomePageFragment.class);
    }

    @Test
    public void broadcastsSwitchTabs() throws Exception {
        activity.sendBroadcast(new Intent("dzxm"));
        settle();
        assertEquals(PowerStationFragment.class, shown().getClass());
        activity.sendBroadcast(new Intent("dzsj"));
        settle();
        assertEquals(PowerStationDataFragment.class, shown().getClass());
        // The "type" extra picks a child page inside the life-services fragment. As the assertions
        // below check, 3 leads to RefuellingCardsCZFragment and 2 to InsuranceFragment.
        activity.sendBroadcast(new Intent("shfw").putExtra("type", 3));
        settle();
        assertEquals(ServiceForLifeFragment.class, shown().getClass());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_shfw)).isChecked());
        assertEquals(RefuellingCardsCZFragment.class, shownIn(shown()).getClass());
        // Goes to home first without settling, so the next "shfw" broadcast must switch the tab
        // and the child page together, starting from another tab.
        activity.findViewById(R.id.rb_sy).performClick();
        activity.sendBroadcast(new Intent("shfw").putExtra("type", 2));
        settle();
        assertEquals(InsuranceFragment.class, shownIn(shown()).getClass());
    }

    /** A screen on top (my power stations' "project list") sends the tab broadcast while this one is stopped. */
    @Test
    public void broadcastWhileCoveredSwitchesTabOnReturn() throws Exception {
        // State is saved and the activity stopped before the broadcast arrives, then it is
        // restarted and resumed, as when a screen on top is closed.
        controller.pause().saveInstanceState(new Bundle()).stop();
        activity.sendBroadcast(new Intent("dzxm"));
        settle();
        controller.restart().resume();
        settle();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_dzxm)).isChecked());
        assertEquals(PowerStationFragment.class, shown().getClass());

        // Second round: the broadcast comes while the life tab is already selected, so on return
        // only the child page has to change.
        tap(R.id.rb_shfw, ServiceForLifeFragment.class);
        controller.pause().saveInstanceState(new Bundle()).stop();
        activity.sendBroadcast(new Intent("shfw").putExtra("type", 3));
        settle();
        controller.restart().resume();
        settle();
        assertEquals(RefuellingCardsCZFragment.class, shownIn(shown()).getClass());
    }

    /**
     * Unlike shown(), it takes the first visible child without checking that it is the only one,
     * and returns null when none is visible.
     */
    private static Fragment shownIn(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void backTwiceExits() {
        // Only key-down events are sent. The first press shows the toast and leaves the activity
        // open, and the second press finishes it. No time passes between the two presses.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
