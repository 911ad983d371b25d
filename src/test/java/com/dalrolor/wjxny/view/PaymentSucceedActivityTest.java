/*
 * Tests the screen shown after an order is paid. Each test starts from an activity built in setUp
 * for order "3" after a login, so its countdown is already running. The first test checks the
 * broadcast sent on opening, then follows the countdown label until the screen finishes itself and
 * MainActivity is next. The second taps the service-phone text and the order button. The third
 * leaves early in three ways and then checks that nothing is launched afterwards.
 */
package com.dalrolor.wjxny.view;

import static com.dalrolor.wjxny.view.ShopPages.nextOrNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Payment success (after an order is paid): counts down to the home screen, or opens the order. */
public class PaymentSucceedActivityTest extends ServerTestCase {

    private PaymentSucceedActivity activity;

    @Before
    public void setUp() {
        logIn("1", "张三", "13800000001");
        // setup() takes the activity through create, start and resume, and the countdown the tests
        // watch is running once this returns.
        activity = Robolectric.buildActivity(PaymentSucceedActivity.class, new Intent().putExtra("oid", "3")).setup().get();
    }

    @Test
    public void countsDownToHome() throws Exception {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Reading the last entry means this check only looks at the broadcast sent most recently,
        // whatever was sent before it.
        assertEquals("dd_list", sent.get(sent.size() - 1).getAction());
        // Polls until the label reaches its "1s" step and only then compares the whole text, so
        // the check does not depend on how quickly the countdown started.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_pay_time)).getText().toString().startsWith("1s"));
        assertEquals("1s后进入首页...", ((TextView) activity.findViewById(R.id.tv_pay_time)).getText().toString());
        // The screen finishes on its own when the countdown ends, and only after that should the
        // next started intent name MainActivity.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextOrNull().getComponent().getClassName());
    }

    @Test
    public void opensTheOrderAndDialsService() throws Exception {
        // the number comes from /Api/Public/telephone; until it has come the tap does nothing
        waitFor(() -> {
            activity.findViewById(R.id.tv_pay_lxkf).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent call = nextOrNull();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
        // The call intent has already been taken, so the next intent must be the order screen with
        // the "oid" value passed on as "id", and this screen must be finishing.
        activity.findViewById(R.id.btn_pay_dd).performClick();
        Intent order = nextOrNull();
        assertEquals(LineItemActivtiy.class.getName(), order.getComponent().getClassName());
        assertEquals("3", order.getStringExtra("id"));
        assertTrue(activity.isFinishing());
        // the countdown stops with the tap and does not count on below zero
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((TextView) activity.findViewById(R.id.tv_pay_time)).getText().toString().startsWith("-"));
    }

    @Test
    public void leftBeforeTheCountdownEndsStartsNothingLater() throws Exception {
        // First exit: the home text opens MainActivity straight away, and that intent is taken
        // here.
        activity.findViewById(R.id.tv_pay_sy).performClick();
        assertEquals(MainActivity.class.getName(), nextOrNull().getComponent().getClassName());
        PaymentSucceedActivity back = open(PaymentSucceedActivity.class, new Intent().putExtra("oid", "3"));
        // Second exit: the title's left image finishes a separately opened instance.
        back.findViewById(R.id.title_img_left).performClick();
        assertTrue(back.isFinishing());
        // closed in another way (e.g. the back key): destroyed
        Robolectric.buildActivity(PaymentSucceedActivity.class, new Intent().putExtra("oid", "3")).setup().pause().stop().destroy();
        // The only intent started so far was taken above, so any intent found after this wait
        // would have come from a timer left running by one of the three instances.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextOrNull());
    }
}
