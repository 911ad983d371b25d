/*
 * Checks the data top-up tab against the server. Four default packages are shown until a full
 * number is typed; then three packages for that number's carrier appear, the first one already
 * chosen, and ordering hands the order to the pay screen. The second test covers a number one
 * digit short, which restores the defaults and rejects the order with a toast. It then clears the
 * session, after which ordering sends the user to log in, and confirms the server stored no order.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.PromptlyPayActivtiy;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Data top-up: default packages, a number's packages and carrier, pick, order → PromptlyPayActivtiy. */
public class FlowRechargeFragmentTest extends LifeTestCase {

    /**
     * A row counts as chosen when its size label is drawn in the app's green. getColor returns the
     * resolved color, so this compares actual color values.
     */
    private static boolean picked(AdapterView<?> flows, int i) {
        return ((TextView) row(flows, i).findViewById(R.id.tv_fc_ll)).getCurrentTextColor()
                == flows.getContext().getColor(R.color.green);
    }

    @Test
    public void numberPackagesAndOrder() throws Exception {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian2);
        // Before any number is typed, the grid shows the 4 default packages.
        AdapterView<?> flows = rows(main, R.id.gv_llcz, 4);
        assertEquals("1G", text(row(flows, 3), R.id.tv_fc_ll));
        tapRow(flows, 3);
        assertTrue(picked(flows, 3));
        type(main, R.id.et_flow_phone, "18605120000");
        // The carrier line comes from a network lookup, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> text(main, R.id.tv_flow_phone).equals("江苏 中国联通"));
        assertEquals("江苏 中国联通", text(main, R.id.tv_flow_phone));
        // An 11-digit number swaps the grid to that carrier's 3 packages. Row 0 is selected
        // without a tap, as the assert on picked below shows.
        rows(main, R.id.gv_llcz, 3);
        assertEquals("200M", text(row(flows, 0), R.id.tv_fc_ll));
        assertEquals("14.70元", text(row(flows, 0), R.id.tv_fc_jg));
        assertTrue(picked(flows, 0));
        main.findViewById(R.id.btn_llcz).performClick();

        Intent pay = next();
        assertEquals(PromptlyPayActivtiy.class.getName(), pay.getComponent().getClassName());
        HFOrderModifiers order = (HFOrderModifiers) pay.getSerializableExtra("orderModifiers");
        assertEquals("200M", order.facevalue);
        assertEquals("14.70", order.money);
        assertEquals("流量充值", order.s_explain);
        assertTrue(pay.getStringExtra("content").endsWith("&key=lg"));
        // The order number from the intent is looked up on the server. This proves the stored
        // order carries the typed number, not the session's phone.
        assertEquals("18605120000", server.life.order(order.number).getString("mobile"));
    }

    @Test
    public void badNumberAndLoggedOut() throws Exception {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian2);
        AdapterView<?> flows = rows(main, R.id.gv_llcz, 4);
        type(main, R.id.et_flow_phone, "18605120000");
        rows(main, R.id.gv_llcz, 3);
        // Ten digits, one short, so the label shows the format error and the grid returns to the 4
        // defaults.
        type(main, R.id.et_flow_phone, "1860512000");
        assertEquals("手机号格式错误！", text(main, R.id.tv_flow_phone));
        rows(main, R.id.gv_llcz, 4);
        tapRow(flows, 0);
        main.findViewById(R.id.btn_llcz).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // Clearing every preference removes is_login. The next order tap therefore goes to
        // LoginActivity and finishes the main screen.
        session().edit().clear().commit();
        main.findViewById(R.id.btn_llcz).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Neither the bad-number tap nor the logged-out tap stored an order for user 1.
        assertEquals(0, server.life.orders("1").size());
    }
}
