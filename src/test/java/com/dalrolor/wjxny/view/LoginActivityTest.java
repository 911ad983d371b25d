/*
 * Signs in through the login screen and checks the session that results. Success stores the user's
 * fields, broadcasts "my_wd", opens MainActivity and logs no password. A wrong password shows the
 * retrieval option. When "ddd" is set, success finishes without opening another screen, which
 * returns to the caller.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Log in: phone and password through LoginPresenter to /Api/Login/SignIn; the session as SucceedActivity stores it. */
public class LoginActivityTest extends AccountScreens {

    @Before
    public void noScreensOpen() {
        // BaseActivity.activities is static and outlives a test, so it is emptied before each one.
        BaseActivity.activities.clear();
    }

    /**
     * A static overload that builds its own login screen, types the phone and password and taps
     * the button. It does not wait, so each caller waits for the asynchronous result.
     */
    private static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(a, R.id.et_login_phone, phone);
        type(a, R.id.et_login_prassword, password);
        a.findViewById(R.id.btn_dl).performClick();
        return a;
    }

    @Test
    public void logsInStoresSessionAndOpensHome() throws Exception {
        LoginActivity a = logIn(new Intent(), "13800000001", "abc123");
        waitFor(a::isFinishing);
        assertTrue(session().getBoolean("is_login", false));
        // The session keys "userid=" and "username=" contain a trailing equals sign, and the check
        // must use them exactly as written.
        assertEquals("1", session().getString("userid=", ""));
        assertEquals("张三", session().getString("username=", ""));
        assertEquals("13800000001", session().getString("phone", ""));
        assertEquals("1", session().getString("usermid", ""));
        assertEquals(server.url() + "/Uploads/thumb/1.png", session().getString("img", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("my_wd", sent.get(sent.size() - 1).getAction());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The typed password must not appear in the log output.
        assertNotLogged("abc123");
    }

    @Test
    public void wrongPasswordOffersRetrievalThenDetailCallerGetsBack() throws Exception {
        LoginActivity a = logIn(new Intent().putExtra("ddd", true), "13800000001", "abc124");
        // The retrieval row appears only after the server refuses the password, so the test waits
        // for it.
        waitFor(() -> a.findViewById(R.id.ll_login_mm_zh).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login_mm_zh).getVisibility());
        assertFalse(session().getBoolean("is_login", false));
        a.findViewById(R.id.tv_login_mm_zh).performClick();
        assertEquals(RetrievePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A second attempt on the same screen with the right password logs in.
        type(a, R.id.et_login_prassword, "abc123");
        a.findViewById(R.id.btn_dl).performClick();
        waitFor(a::isFinishing);
        assertTrue(session().getBoolean("is_login", false));
        // Because "ddd" was set, success starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
