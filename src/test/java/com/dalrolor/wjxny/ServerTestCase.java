package com.dalrolor.wjxny;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dalrolor.wjxny.tool.GlobalParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Starts the server stand-in for each test and points the app at it by the wjxny.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("wjxny.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalParams.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A logged-in session as SucceedActivity stores it, for the seeded user with this id. */
    protected static void logIn(String id, String nickname, String phone) {
        session().edit().putBoolean("is_login", true).putBoolean("is_cs", true).putString("userid=", id)
                .putString("username=", nickname).putString("phone", phone).commit();
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads), at most 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a request that should not have been sent arrive, if it was. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
