/*
 * Checks the three exits of the recharge success screen: the service number, the bill for the
 * order and home. The bill screen depends on the "jyk" extra, HuaFeiParticularsActivity without it
 * and JiaYouKaParticularsActivity when it is true, and both get "oid" passed on as "id".
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;

import org.junit.Test;

/** Recharge success: the service phone, the order's bill, home. */
public class RechargeSucceedActivityTest extends LifeTestCase {

    @Test
    public void callsOpensBillOrGoesHome() throws Exception {
        RechargeSucceedActivity done = open(RechargeSucceedActivity.class, new Intent().putExtra("oid", "3"));
        assertEquals("支付成功", text(done, R.id.title_title1));
        // The service number arrives by request, so the test waits for the "phone" load before
        // tapping, and the call intent then carries the number.
        loaded(done, "phone");
        done.findViewById(R.id.tv_cz_lxkf).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
        done.findViewById(R.id.btn_cz_dd).performClick();
        Intent bill = next();
        assertEquals(HuaFeiParticularsActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("3", bill.getStringExtra("id"));
        assertTrue(done.isFinishing());

        // A fresh screen is opened each time because the previous one finished on its bill or home
        // tap.
        RechargeSucceedActivity fuel = open(RechargeSucceedActivity.class, new Intent().putExtra("oid", "4").putExtra("jyk", true));
        fuel.findViewById(R.id.btn_cz_dd).performClick();
        bill = next();
        assertEquals(JiaYouKaParticularsActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("4", bill.getStringExtra("id"));

        // The home text opens MainActivity and finishes the screen.
        RechargeSucceedActivity again = open(RechargeSucceedActivity.class, new Intent().putExtra("oid", "3"));
        again.findViewById(R.id.tv_cz_sy).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
