/*
 * Robolectric tests for the phone-credit sub-tab of the life-services tab. They run it once logged
 * in and once logged out, using helpers inherited from LifeTestCase. The logged-in path checks the
 * six-row price grid, the asynchronous carrier lookup for the typed number and the move of the
 * selection between rows. It then checks the order that ends in an intent for PromptlyPayActivtiy
 * and an unpaid order kept on the test server. The other path checks how a bad, unknown or
 * logged-out number is refused.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.PromptlyPayActivtiy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone credit: number lookup, price list, pick, order → PromptlyPayActivtiy. */
public class PrepaidRefillFragmentTest extends LifeTestCase {

    /**
     * Selection is read only from the colour of the amount text pr_je, compared with R.color.green
     * resolved through the grid's own context, so any other highlight style would make every row
     * read as not picked.
     */
    private static boolean picked(AdapterView<?> prices, int i) {
        return ((TextView) row(prices, i).findViewById(R.id.pr_je)).getCurrentTextColor()
                == prices.getContext().getColor(R.color.green);
    }

    @Test
    public void numberPricePickAndOrder() throws Exception {
        // Member id "1" matters later: the order read back from the server must carry mid "1".
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(0);
        assertTrue(subTab(main) instanceof PrepaidRefillFragment);
        // Waits for all six price rows; row 2 is the 100元 face value sold at 99.50元.
        AdapterView<?> prices = rows(main, R.id.gv_tccz, 6);
        assertEquals("100元", text(row(prices, 2), R.id.pr_je));
        assertEquals("售价99.50元", text(row(prices, 2), R.id.pr_sj));
        type(main, R.id.et_pr_phone, "13800000001");
        // The carrier lookup finishes in the background, so the label is polled until it shows the
        // carrier instead of being read at once.
        waitFor(() -> text(main, R.id.tv_pr_phone).equals("北京 中国移动"));
        assertEquals("北京 中国移动", text(main, R.id.tv_pr_phone));
        // The first row is selected before any tap, so an order can be placed without picking.
        assertTrue(picked(prices, 0));
        tapRow(prices, 2);
        assertTrue(picked(prices, 2));
        assertFalse(picked(prices, 0));
        main.findViewById(R.id.btn_ljcz).performClick();

        Intent pay = next();
        assertEquals(PromptlyPayActivtiy.class.getName(), pay.getComponent().getClassName());
        assertEquals("13800000001", pay.getStringExtra("mobile"));
        HFOrderModifiers order = (HFOrderModifiers) pay.getSerializableExtra("orderModifiers");
        // The order keeps bare numbers: "100元" becomes "100" and "售价99.50元" becomes "99.50".
        assertEquals("100", order.facevalue);
        assertEquals("99.50", order.money);
        assertEquals("话费充值", order.s_explain);
        // The payment string starts with the same order number the order object carries, which
        // ties the payment screen to the stored order.
        assertTrue(pay.getStringExtra("content").startsWith("&number=" + order.number + "&r_explain="));
        JSONObject kept = server.life.order(order.number);
        assertEquals("1", kept.getString("mid"));
        assertEquals("13800000001", kept.getString("mobile"));
        // Only the order has been created at this point, so the stored record must still be
        // unpaid.
        assertEquals(false, kept.getBoolean("paid"));
    }

    @Test
    public void badOrUnknownNumberAndLoggedOut() throws Exception {
        // No logIn call in this test, so the first half runs with an empty session.
        MainActivity main = lifeTab(0);
        rows(main, R.id.gv_tccz, 6);
        // A well-formed number that the lookup does not know hides the label entirely instead of
        // showing an error.
        type(main, R.id.et_pr_phone, "17012345678");
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_pr_phone).getVisibility());
        // Ten digits fail the format check at once, and the error text goes into the same label
        // the carrier name uses.
        type(main, R.id.et_pr_phone, "1380000000");
        assertEquals("手机号格式错误！", text(main, R.id.tv_pr_phone));
        // Logged out, the order button sends the user to LoginActivity and finishes MainActivity.
        main.findViewById(R.id.btn_ljcz).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());

        logIn("1", "张三", "13800000001");
        MainActivity again = lifeTab(0);
        rows(again, R.id.gv_tccz, 6);
        type(again, R.id.et_pr_phone, "1380000000");
        again.findViewById(R.id.btn_ljcz).performClick();
        // Logged in, a badly formed number is refused with a toast rather than in the label.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(again, R.id.et_pr_phone, "17012345678");
        again.findViewById(R.id.btn_ljcz).performClick();
        // Lets any background request finish, so the checks below see the final state: no order
        // stored for member 1 and no screen started.
        settle();
        assertEquals(0, server.life.orders("1").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
