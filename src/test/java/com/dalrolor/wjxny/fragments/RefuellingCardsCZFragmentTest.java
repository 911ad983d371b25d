/*
 * Robolectric tests for the fuel-card sub-tab, driven logged in. They check the package grid for
 * each oil company and the monthly amount with its +100/−100 buttons and lower limit of 500. They
 * check the totals line derived from amount × months and the package discount, and the
 * month-by-month sheet. They also check the order that carries these figures to
 * PromptlyPayActivtiy. The last test covers the refusals: no card number, an order the server
 * declines, and a cleared session.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.PromptlyPayActivtiy;
import com.dalrolor.wjxny.view.RechargeSheetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Fuel card: packages by company, monthly amount and sums, instalment sheet, order → PromptlyPayActivtiy. */
public class RefuellingCardsCZFragmentTest extends LifeTestCase {

    /**
     * Picked means the month label tv_rl_yf is drawn in R.color.green.
     */
    private static boolean picked(AdapterView<?> packages, int i) {
        return ((TextView) row(packages, i).findViewById(R.id.tv_rl_yf)).getCurrentTextColor()
                == packages.getContext().getColor(R.color.green);
    }

    @Test
    public void amountPackageSheetAndOrder() throws Exception {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian4);
        // Four packages for the default company; row 0 is one month at 9.9折.
        AdapterView<?> packages = rows(main, R.id.gv_jykcz, 4);
        assertEquals("1个月", text(row(packages, 0), R.id.tv_rl_yf));
        assertEquals("最多省5元", text(row(packages, 0), R.id.tv_rl_jg));
        assertEquals("9.9折", text(row(packages, 0), R.id.tv_rl_zk));
        // Row 2 is picked before any tap; with 500 a month over 6 months the line reads 3000,
        // discounted to 2880, saving 120.
        assertTrue(picked(packages, 2));
        assertEquals("原价3000元 折扣价2880元 省120元", text(main, R.id.tv_refuelling_tm));
        // One tap on plus raises the monthly amount by 100, from 500 to 600.
        main.findViewById(R.id.iv_add).performClick();
        assertEquals("600", text(main, R.id.tv_gwc_que_count));
        assertEquals("首月600元，当天购买3小时到账", text(main, R.id.tv_sy_cz));
        assertEquals("600元/*6个月=3600元", text(main, R.id.tv_mixi));
        // 600 × 6 = 3600; at the same rate as before (2880/3000 = 0.96) the price is 3456 and the
        // saving 144.
        assertEquals("原价3600元 折扣价3456元 省144元", text(main, R.id.tv_refuelling_tm));
        tapRow(packages, 3);
        // Row 3 is 12 months: 600 × 12 = 7200, at 0.93 that is 6696, a saving of 504.
        assertEquals("原价7200元 折扣价6696元 省504元", text(main, R.id.tv_refuelling_tm));

        main.findViewById(R.id.ll_refuelling_czmx).performClick();
        Intent sheet = next();
        // The month count travels to the sheet as a String extra, not an int.
        assertEquals("12", sheet.getStringExtra("month"));
        // The sheet is opened with the very intent the tab started, so it lists one row per month,
        // 12 in all.
        AdapterView<?> months = rows(open(RechargeSheetActivity.class, sheet), R.id.lv_rs_data, 12);
        assertEquals("600(1/12)", text(row(months, 0), R.id.tv_rs_money));
        assertEquals("购买后3小时到帐", text(row(months, 0), R.id.tv_rs_time));
        // Row 1 is dated one month ahead on today's day of month. The day is set to 1 before
        // adding a month so that the month moves by exactly one. One is added to MONTH because
        // Calendar months count from zero, and no number is zero-padded.
        Calendar next = Calendar.getInstance();
        int day = next.get(Calendar.DAY_OF_MONTH);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + day,
                text(row(months, 1), R.id.tv_rs_time));
        assertEquals("600(12/12)", text(row(months, 11), R.id.tv_rs_money));

        type(main, R.id.et_kh, "9000123456789012");
        main.findViewById(R.id.btn_jyk).performClick();
        Intent pay = next();
        assertEquals(PromptlyPayActivtiy.class.getName(), pay.getComponent().getClassName());
        HFOrderModifiers order = (HFOrderModifiers) pay.getSerializableExtra("orderModifiers");
        // money is the discounted total with two decimals; facevalue is the undiscounted total;
        // month and price are the package length and the monthly amount.
        assertEquals("6696.00", order.money);
        assertEquals("7200", order.facevalue);
        assertEquals("12", order.month);
        assertEquals("600", order.price);
        assertEquals("加油卡充值", order.s_explain);
        // The payment string ends with the saving, 504.
        assertTrue(pay.getStringExtra("content").endsWith("&key=504"));
        // The typed card number is kept on the stored order.
        assertEquals("9000123456789012", server.life.order(order.number).getString("cardnumber"));
    }

    @Test
    public void limitsCompanySwitchAndRefusals() throws Exception {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian4);
        AdapterView<?> packages = rows(main, R.id.gv_jykcz, 4);
        // At 500, minus does not lower the amount: 500 is the floor.
        main.findViewById(R.id.iv_jian).performClick();
        assertEquals("500", text(main, R.id.tv_gwc_que_count));
        tapRow(packages, 3);
        main.findViewById(R.id.btn_zgsh).performClick();
        // The other company's packages arrive in the background; its row 3 is 24 months, so the
        // wait ends once the grid has been rebuilt.
        waitFor(() -> text(row(packages, 3), R.id.tv_rl_yf).equals("24个月"));
        // The button of the chosen company is disabled and the other one enabled, so each button
        // shows whether its company is current.
        assertFalse(main.findViewById(R.id.btn_zgsh).isEnabled());
        assertTrue(main.findViewById(R.id.btn_zgsy).isEnabled());
        assertTrue(picked(packages, 2));
        // Switching company resets the selection to row 2 even though row 3 was tapped. Under this
        // company row 2 is 12 months: 500 × 12 = 6000.
        assertFalse(picked(packages, 3));
        assertEquals("500元/*12个月=6000元", text(main, R.id.tv_mixi));

        main.findViewById(R.id.btn_jyk).performClick();
        // An empty card number is stopped on the device with a toast.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_kh, "9000123456789012");
        main.findViewById(R.id.btn_jyk).performClick();
        // With a card number the request does go out, but under this company it ends with no
        // stored order and no screen started.
        settle();
        assertEquals(0, server.life.orders("1").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Clearing the session preferences logs the user out while the screen stays open.
        session().edit().clear().commit();
        main.findViewById(R.id.btn_jyk).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Unlike the phone-credit tab, here the login screen opens without finishing MainActivity.
        assertFalse(main.isFinishing());
    }
}
