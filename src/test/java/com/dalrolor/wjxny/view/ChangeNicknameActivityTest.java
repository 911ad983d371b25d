/*
 * Robolectric tests for changing the nickname, run logged in as member 2 ("李四"). A nickname that
 * is accepted must reach the server, go into the session and lead to a final "ywjl" broadcast
 * before the screen finishes. A nickname that is too short is refused with a toast, and the screen
 * stays open.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Change nickname: the screen, ChangeUserPresenter, ChangeUserImpl and OkHttpClientManager against the server stand-in. */
public class ChangeNicknameActivityTest extends ServerTestCase {

    @Before
    public void setUp() {
        logIn("2", "李四", "13800000002");
    }

    /**
     * Builds a fresh screen, types the nickname and presses save, returning without waiting for
     * any result.
     */
    private ChangeNicknameActivity type(String nickname) {
        ChangeNicknameActivity activity = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name_text)).setText(nickname);
        activity.findViewById(R.id.tv_c_bc).performClick();
        return activity;
    }

    @Test
    public void savesNicknameOnServerAndSession() throws Exception {
        ChangeNicknameActivity activity = type("光伏小能手");
        // Saving runs in the background; the screen finishes only after the server has answered.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("光伏小能手", server.accounts.user("2").getString("nickname"));
        // The session key is "username=" with the equals sign, exactly as written.
        assertEquals("光伏小能手", session().getString("username=", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be "ywjl", the action the profile screen listens for, so an open
        // profile screen can pick up the new name.
        assertEquals("ywjl", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void refusesShortNickname() throws Exception {
        // Two characters are under the 4–12 limit the toast names, so nothing is sent and the
        // server keeps "李四".
        ChangeNicknameActivity activity = type("小李");
        settle();
        assertEquals("请输入4-12个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("李四", server.accounts.user("2").getString("nickname"));
    }
}
