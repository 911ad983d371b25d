/*
 * Drives the top-up payment screen through its page's JSTool bridge: typeFn("2") takes the Alipay
 * route and typeFn("1") the WeChat route. PayTask.answerPaidForTest and wechatAnswers set what the
 * payment client reports. Whether the server's order ends up recharged depends on server.life
 * having marked it paid, which is separate from what the client reports, and the tests set the two
 * apart. The order and succeeded helpers read the order from the starting intent and check that
 * the next screen is the success screen for that order. The last test calls WXPayPresenter
 * directly with a hand-written WXPayView.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.WXPayPresenter;
import com.dalrolor.wjxny.proxy.WXPayView;
import com.dalrolor.wjxny.tool.JSTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a top-up: the order page, the protocol, Alipay or WeChat, then the recharge submission. */
public class PromptlyPayActivtiyTest extends LifeTestCase {

    /**
     * The order travels as the serializable extra "orderModifiers". The cast throws
     * ClassCastException if some other type is stored under that key.
     */
    private static HFOrderModifiers order(Intent pay) {
        return (HFOrderModifiers) pay.getSerializableExtra("orderModifiers");
    }

    /**
     * Takes the next started intent and requires RechargeSucceedActivity with "oid" equal to
     * order.id. The intent is returned so callers can check further extras such as "jyk".
     */
    private static Intent succeeded(HFOrderModifiers order) throws InterruptedException {
        Intent done = next();
        assertEquals(RechargeSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(order.id, done.getStringExtra("oid"));
        return done;
    }

    @Test
    public void alipayPaidPhoneCreditIsRecharged() throws Exception {
        Intent intent = orderPhoneCredit();
        HFOrderModifiers order = order(intent);
        PromptlyPayActivtiy pay = open(PromptlyPayActivtiy.class, intent);
        // The page URL ends with the intent's "content" extra, so the page receives the same value
        // the order screen passed on.
        assertEquals("https://app.shop.example/html/Instant_recharge.html?app=android&id=1&mid="
                + intent.getStringExtra("content"), url(pay, R.id.wv_pp));
        JSTool page = js(pay, R.id.wv_pp);
        // Proto() on the bridge starts RechargeProtocolActivity, and that screen's own web view
        // must load the protocol page.
        page.Proto();
        Intent protocol = next();
        assertEquals("https://api-host.example/html/Recharge_protocol_qb.html?app=android",
                url(open(RechargeProtocolActivity.class, protocol), R.id.wv_rp_xy));

        // The client is told to report success and the server marks the order paid before typeFn
        // starts the payment, so both are in place when the result comes back.
        PayTask.answerPaidForTest(true);
        server.life.markPaidForTest(order.number);
        page.typeFn("2");
        succeeded(order);
        // The server's copy shows recharged true with pay "1" for this route. The WeChat test
        // expects "2".
        JSONObject kept = server.life.order(order.number);
        assertTrue(kept.getBoolean("recharged"));
        assertEquals("1", kept.getString("pay"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidIsNotRecharged() throws Exception {
        Intent intent = orderPhoneCredit();
        HFOrderModifiers order = order(intent);
        PromptlyPayActivtiy pay = open(PromptlyPayActivtiy.class, intent);
        // With no paid answer set, the Alipay attempt fails: a toast is shown, the screen stays
        // open, and no screen is started.
        js(pay, R.id.wv_pp).typeFn("2");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A retry on the same screen with a paid answer now reaches the success screen. The server
        // never marked this order paid, though, so recharged stays false.
        PayTask.answerPaidForTest(true);
        js(pay, R.id.wv_pp).typeFn("2");
        succeeded(order);
        assertFalse(server.life.order(order.number).getBoolean("recharged"));
    }

    @Test
    public void wechatPaidDataIsRecharged() throws Exception {
        Intent intent = orderData();
        HFOrderModifiers order = order(intent);
        PromptlyPayActivtiy pay = open(PromptlyPayActivtiy.class, intent);
        js(pay, R.id.wv_pp).typeFn("1");
        // The toast confirms the WeChat request went out before any answer is given.
        waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        server.life.markPaidForTest(order.number);
        // A -2 answer starts nothing, even though the server already holds the order as paid. Only
        // the later 0 answer leads to the success screen.
        wechatAnswers(-2);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        wechatAnswers(0);
        succeeded(order);
        JSONObject kept = server.life.order(order.number);
        assertTrue(kept.getBoolean("recharged"));
        assertEquals("2", kept.getString("pay"));
    }

    @Test
    public void paidFuelCardGoesToItsBill() throws Exception {
        Intent intent = orderFuelCard();
        js(open(PromptlyPayActivtiy.class, intent), R.id.wv_pp).typeFn("1");
        waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        wechatAnswers(0);
        // A fuel-card order reaches the success screen with "jyk" true by both routes, and each
        // route is run on its own freshly opened screen.
        assertTrue(succeeded(order(intent)).getBooleanExtra("jyk", false));
        PayTask.answerPaidForTest(true);
        js(open(PromptlyPayActivtiy.class, intent), R.id.wv_pp).typeFn("2");
        assertTrue(succeeded(order(intent)).getBooleanExtra("jyk", false));
    }

    @Test
    public void refusedWechatPayReachesItsView() throws Exception {
        // A one-element array lets the anonymous view store the message it receives, since a local
        // variable cannot be reassigned from inside it.
        String[] refused = new String[1];
        new WXPayPresenter(new WXPayView() {
            public String getWXUrl() {
                return "https://app.shop.example/Api/Apppay/weixin_params_data";
            }

            public String getWXBody() {
                // The presenter is given this URL, body and code 1 through the view. The test
                // expects the reply to come back through getWXDataFailureMsg rather than
                // getWXData.
                return "{\"data\":{\"out_trade_no\":\"none\",\"ip\":\"\"},\"checkcode\":\"\"}";
            }

            public int getWXCode() {
                return 1;
            }

            public void getWXData(Info info) {
            }

            public void getWXDataFailureMsg(String msg) {
                refused[0] = msg;
            }
        }).getDisposeData();
        // The reply arrives asynchronously, so the test polls until the callback has written a
        // message.
        waitFor(() -> refused[0] != null);
        assertEquals("失败", refused[0]);
    }
}
