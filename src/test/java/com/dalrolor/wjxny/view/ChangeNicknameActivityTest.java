package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.tool.GlobalParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StubServer;

/** Change nickname: the screen, ChangeUserPresenter, ChangeUserImpl and OkHttpClientManager against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("wjxny.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putString("userid=", "2").putString("username=", "李四").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ChangeNicknameActivity type(String nickname) {
        ChangeNicknameActivity activity = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name_text)).setText(nickname);
        activity.findViewById(R.id.tv_c_bc).performClick();
        return activity;
    }

    @Test
    public void savesNicknameOnServerAndSession() throws Exception {
        ChangeNicknameActivity activity = type("光伏小能手");
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("光伏小能手", server.user("2").getString("nickname"));
        assertEquals("光伏小能手", activity.getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString("username=", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ywjl", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void refusesShortNickname() throws Exception {
        ChangeNicknameActivity activity = type("小李");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入4-12个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("李四", server.user("2").getString("nickname"));
    }
}
