/*
 * Tests the account tab of MainActivity: the header for a logged-in user, which screen each row
 * opens, a log-in that arrives while the page is hidden, and log-out. me() builds the activity,
 * switches to the tab and drops intents started during setup. opened() then reads only the intent
 * its own click started. After log-out the first six rows need a session and lead to
 * LoginActivity, while the last two still open their own screens.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.view.AboutUsActivity;
import com.dalrolor.wjxny.view.AccountInformationActivity;
import com.dalrolor.wjxny.view.CommonIssueActivity;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.MyBusinessManagerActivity;
import com.dalrolor.wjxny.view.MyCollectActivity;
import com.dalrolor.wjxny.view.MyDealActivity;
import com.dalrolor.wjxny.view.MyInvitationCodeActivity;
import com.dalrolor.wjxny.view.MyPowerStationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The "me" tab: the account header, its rows (log-in gated or not) and log out. */
public class MyFragmentTest extends ServerTestCase {

    /**
     * Same order as SCREENS: when logged in, ROWS[i] opens SCREENS[i].
     */
    private static final int[] ROWS = {R.id.ll_my_zhxx, R.id.ll_my_wdywjl, R.id.ll_my_wddz, R.id.ll_my_wdsc,
            R.id.ll_my_wddd, R.id.ll_my_wdyqm, R.id.ll_my_cjwt, R.id.ll_my_gywm};
    private static final Class<?>[] SCREENS = {AccountInformationActivity.class, MyBusinessManagerActivity.class,
            MyPowerStationActivity.class, MyCollectActivity.class, MyDealActivity.class, MyInvitationCodeActivity.class,
            CommonIssueActivity.class, AboutUsActivity.class};

    /**
     * Set by me() or by the recreate test. opened() reads started intents from it.
     */
    private MainActivity main;

    private View me() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        settle();
        // Drops anything the activity started while it was being built, so the first opened() call
        // sees only its own tap.
        shadowOf(main).clearNextStartedActivities();
        // Returns the root view so later lookups search the whole window.
        return main.findViewById(R.id.tv_my_name).getRootView();
    }

    private String opened(View page, int id) {
        page.findViewById(id).performClick();
        // There is no waiting here, so each row must start its screen during the click itself.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInShowsNameAndRowsOpenTheirScreens() throws Exception {
        logIn("1", "张三", "13800000001");
        View page = me();
        assertEquals("张三", ((TextView) page.findViewById(R.id.tv_my_name)).getText().toString());
        // While logged in, the name label is disabled.
        assertFalse(page.findViewById(R.id.tv_my_name).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exit_register).getVisibility());
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(SCREENS[i].getName(), opened(page, ROWS[i]));
        }
    }

    /** The page was restored hidden (never shown yet) when the log-in broadcast comes; it shows the account on its tab. */
    @Test
    public void logInBeforeThePageWasShown() throws Exception {
        // Visiting the tab and leaving it creates the page and hides it. After recreate() the page
        // is restored in that hidden state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_my).performClick();
        controller.get().findViewById(R.id.rb_sy).performClick();
        settle();
        main = controller.recreate().get();
        logIn("1", "张三", "13800000001");
        // The session is written first, then the broadcast is sent by hand. The hidden page must
        // pick up the log-in so the name shows when the tab is opened.
        main.sendBroadcast(new Intent("my_wd"));
        settle();
        main.findViewById(R.id.rb_my).performClick();
        settle();
        assertEquals("张三", text(main, R.id.tv_my_name));
    }

    @Test
    public void logOutClearsTheSessionAndRowsAskForLogIn() throws Exception {
        logIn("1", "张三", "13800000001");
        View page = me();
        page.findViewById(R.id.tv_exit_register).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel button closes the dialog but leaves the session logged in.
        dialog.findViewById(R.id.tv_qx_tu).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(session().getBoolean("is_login", false));

        page.findViewById(R.id.tv_exit_register).performClick();
        // The same dialog object is shown again by the second tap, so its confirm button is found
        // on it.
        dialog.findViewById(R.id.tv_qr_tu).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(session().getBoolean("is_login", true));
        // Log-out stores an empty id rather than removing the key. A removed key would return the
        // null default.
        assertEquals("", session().getString("userid=", null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast sent must be the log-out action.
        assertEquals("my_tc", sent.get(sent.size() - 1).getAction());
        assertEquals("请登录", ((TextView) page.findViewById(R.id.tv_my_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_exit_register).getVisibility());

        assertEquals(LoginActivity.class.getName(), opened(page, R.id.tv_my_name));
        for (int i = 0; i < ROWS.length; i++) {
            // With i < 6 the row needs a session and opens LoginActivity. Rows 6 and 7 open their
            // screens as before.
            assertEquals(i < 6 ? LoginActivity.class.getName() : SCREENS[i].getName(), opened(page, ROWS[i]));
        }
    }
}
