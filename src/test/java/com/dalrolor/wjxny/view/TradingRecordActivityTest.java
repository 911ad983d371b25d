/*
 * The trading-record web page, each kind of bill screen and the payment popup are exercised by
 * calling the JSTool bridge methods directly (Recird, isbtn), because the pages themselves don't
 * run. A payment's outcome is steered from the test: PayTask.answerPaidForTest sets Alipay's
 * answer, and wechatAnswers delivers WeChat's. Every bill test first places an order to get an
 * HFOrderModifiers, opens that order's bill screen and makes it payable, then pays through PayPop
 * and checks the toast, the next screen or the server's order record.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.tool.JSTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Trading records: a record opens its bill screen; an unpaid bill pays through PayPop, by Alipay or WeChat. */
public class TradingRecordActivityTest extends LifeTestCase {

    private static void opens(JSTool records, String url, Class<? extends Activity> screen, int webView, String page)
            throws Exception {
        // The url field picks the screen: "loading", "billtypes", "refcard" and "Insurance" each
        // start a different bill activity, and all of them carry the record id "7".
        records.Recird("{\"id\":\"7\",\"url\":\"" + url + "\"}");
        Intent bill = next();
        assertEquals(screen.getName(), bill.getComponent().getClassName());
        assertEquals("7", bill.getStringExtra("id"));
        // The bill page URL is the page plus app=android, the logged-in user's id (1), an empty
        // mid and sid set to the record id. For example, "loading" opens
        // Bill_details_loding_qb.html?app=android&id=1&mid=&sid=7.
        assertEquals(page + "?app=android&id=1&mid=&sid=7", url(open(screen, bill), webView));
    }

    @Test
    public void recordsOpenTheirBills() throws Exception {
        // Logging in as user "1" is what puts id=1 into every page URL.
        logIn("1", "张三", "13800000001");
        TradingRecordActivity records = open(TradingRecordActivity.class, new Intent());
        assertEquals("https://app.energy-portal.example/html/Transaction_record_qb.html?app=android&id=1&mid=",
                url(records, R.id.wv_tr));
        JSTool page = js(records, R.id.wv_tr);
        opens(page, "loading", BillParticularsActivity.class, R.id.wv_bp, "https://app.paycenter.example/html/Bill_details_loding_qb.html");
        opens(page, "billtypes", HuaFeiParticularsActivity.class, R.id.wv_huafei, "https://app.fuelcard.example/html/Bill_details_fail_qb.html");
        opens(page, "refcard", JiaYouKaParticularsActivity.class, R.id.wv_jyk, "https://app.fuelcard.example/html/Bill_refueling_card_qb.html");
        opens(page, "Insurance", InsuranceParticularsActivity.class, R.id.wv_ip, "https://app.fuelcard.example/html/Insurance.html");
    }

    /** The page tells the screen about its order (isbtn) the way the bill pages do. */
    private void shows(Activity bill, int webView, HFOrderModifiers order, String unpaid) throws Exception {
        // The payload is built from the order the server stored, so the amounts the screen shows
        // match that order. A missing mobile is sent as "".
        JSONObject o = server.life.order(order.number);
        JSONObject data = new JSONObject().put("money", o.getString("money")).put("number", o.getString("number"))
                .put("s_explain", o.getString("s_explain")).put("facevalue", o.getString("facevalue"))
                .put("mobile", o.optString("mobile"));
        // unpaid is passed with its JSON quotes. With "1" the pay button appears and payBy can
        // proceed; with "0" the pay row stays GONE.
        js(bill, webView).isbtn(unpaid, data.toString());
    }

    private static PopupWindow payBy(Activity bill, int button, int method) throws Exception {
        View pay = bill.findViewById(button);
        // The pay button only shows once isbtn has marked the order payable, so clicking before
        // that would miss it.
        waitFor(() -> pay.isShown());
        pay.performClick();
        // The popup just opened is the latest one the application knows about, so it is read from
        // there rather than from the activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((CheckBox) pop.getContentView().findViewById(method)).setChecked(true);
        pop.getContentView().findViewById(R.id.btn_ljzf).performClick();
        return pop;
    }

    @Test
    public void phoneBillPaysByAlipay() throws Exception {
        HFOrderModifiers order = (HFOrderModifiers) orderPhoneCredit().getSerializableExtra("orderModifiers");
        HuaFeiParticularsActivity bill = open(HuaFeiParticularsActivity.class, new Intent().putExtra("id", order.id));
        shows(bill, R.id.wv_huafei, order, "\"1\"");
        PopupWindow pop = payBy(bill, R.id.btn_huafei_wytz, R.id.cb_zfb);
        // The popup shows the order's money with a ￥ sign and two decimals.
        assertEquals("￥99.50", text(pop.getContentView(), R.id.tv_jg_dj));
        // By default the Alipay answer is "6001", so this first attempt ends in the failure toast
        // and the bill screen stays open.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PayTask.answerPaidForTest(true);
        // The same popup stays usable after a failure, and retrying with the answer now set to
        // paid succeeds and finishes the screen.
        pop.getContentView().findViewById(R.id.btn_ljzf).performClick();
        waitFor(bill::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneBillPaysByWechat() throws Exception {
        HFOrderModifiers order = (HFOrderModifiers) orderPhoneCredit().getSerializableExtra("orderModifiers");
        HuaFeiParticularsActivity bill = open(HuaFeiParticularsActivity.class, new Intent().putExtra("id", order.id));
        shows(bill, R.id.wv_huafei, order, "\"1\"");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(bill, R.id.wv_huafei));
        payBy(bill, R.id.btn_huafei_wytz, R.id.cb_wxzf);
        // This toast means the WeChat request was sent. wechatAnswers(0) then replies with 0,
        // WeChat's success code.
        waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        wechatAnswers(0);
        waitFor(bill::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** Paid by WeChat or by Alipay, a fuel-card bill's success screen leads back to the fuel-card bill. */
    @Test
    public void fuelCardBillPaidGoesToItsOwnBill() throws Exception {
        HFOrderModifiers order = (HFOrderModifiers) orderFuelCard().getSerializableExtra("orderModifiers");
        Intent intent = new Intent().putExtra("id", order.id);
        JiaYouKaParticularsActivity bill = open(JiaYouKaParticularsActivity.class, intent);
        shows(bill, R.id.wv_jyk, order, "\"1\"");
        payBy(bill, R.id.btn_jyk_wytz, R.id.cb_wxzf);
        waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        wechatAnswers(0);
        // A fuel-card payment's next screen carries jyk=true, so its success screen can lead back
        // to the fuel-card bill.
        assertTrue(next().getBooleanExtra("jyk", false));

        bill = open(JiaYouKaParticularsActivity.class, intent);
        shows(bill, R.id.wv_jyk, order, "\"1\"");
        // Paid is set before paying, so this Alipay attempt succeeds on the first try.
        PayTask.answerPaidForTest(true);
        payBy(bill, R.id.btn_jyk_wytz, R.id.cb_zfb);
        Intent done = next();
        assertEquals(RechargeSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(order.id, done.getStringExtra("oid"));
        assertTrue(done.getBooleanExtra("jyk", false));
    }

    @Test
    public void dataBillPaysByWechatAndRecharges() throws Exception {
        HFOrderModifiers order = (HFOrderModifiers) orderData().getSerializableExtra("orderModifiers");
        BillParticularsActivity bill = open(BillParticularsActivity.class, new Intent().putExtra("id", order.id));
        shows(bill, R.id.wv_bp, order, "\"0\"");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(bill, R.id.wv_bp));
        // settle() lets pending work finish before the pay row's visibility is read after the "0"
        // answer.
        settle();
        assertEquals(View.GONE, bill.findViewById(R.id.rl_bp_wytz).getVisibility());
        shows(bill, R.id.wv_bp, order, "\"1\"");
        payBy(bill, R.id.btn_bp_wytz, R.id.cb_wxzf);
        waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        // The server marks the order paid before WeChat answers, so the app's follow-up after
        // success finds it paid. After that, the stored order shows recharged true and pay "2".
        server.life.markPaidForTest(order.number);
        wechatAnswers(0);
        Intent done = next();
        assertEquals(RechargeSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(order.id, done.getStringExtra("oid"));
        JSONObject kept = server.life.order(order.number);
        assertTrue(kept.getBoolean("recharged"));
        assertEquals("2", kept.getString("pay"));
    }
}
