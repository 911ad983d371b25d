/*
 * Covers the order form opened by buying. setUp logs in user "1" and opens goods "2", and open()
 * stops after create so that the first URL loaded can be captured. The page then reports the total
 * through TotalPrice, the pay popup takes the way to pay, and the server records the order. The
 * Alipay result comes from PayTask's test switch, which is reset after each test. The WeChat
 * result arrives as a PayResp sent to WXPayEntryActivity. Success opens PaymentSucceedActivity
 * with the order id.
 */
package com.dalrolor.wjxny.view;

import static com.dalrolor.wjxny.view.ShopPages.nextOrNull;
import static com.dalrolor.wjxny.view.ShopPages.popup;
import static com.dalrolor.wjxny.view.ShopPages.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Order form (as "buy" opens it): the total, creating the order and paying by Alipay or WeChat. */
public class FillInOrderFormActivityTest extends ServerTestCase {

    /**
     * Set by open(); overTheLimitOnTheFormIsRefused replaces both fields when it opens another
     * goods.
     */
    private FillInOrderFormActivity activity;
    private WebView page;
    /** The page the form loaded before the screen came to the front (where it calls addFn()). */
    private String loaded;

    @Before
    public void setUp() throws Exception {
        // All orders are placed for user "1", whose order list lastOrder reads.
        logIn("1", "张三", "13800000001");
        open("2");
    }

    /**
     * Only create() runs at first, so the URL loaded in onCreate can be captured before start and
     * resume replace it.
     */
    private void open(String sid) throws Exception {
        ActivityController<FillInOrderFormActivity> form = Robolectric.buildActivity(FillInOrderFormActivity.class,
                new Intent().putExtra("sid", sid).putExtra("data", purchase(server, "1", sid, 0, 1))).create();
        activity = form.get();
        page = activity.findViewById(R.id.wv_txdd);
        // The form's WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        loaded = url(page);
        // Becoming visible makes the form call addFn(), which is now the page's URL.
        form.start().resume().visible();
        assertEquals("javascript:addFn()", url(page));
    }

    @After
    public void unpaid() {
        // Resets the Alipay switch, so a paid answer set by one test does not carry over to the
        // next.
        PayTask.answerPaidForTest(false);
    }

    /** The page reports the total for num pieces; the user taps 付款, ticks a way to pay and taps 立即支付. */
    private void pay(String total, int num, int way) throws Exception {
        // The total label fills in asynchronously, and the popup must show the same figure.
        js(page).TotalPrice(total, num);
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_zjg)).getText().length() > 0);
        assertEquals("应付：" + total, ((TextView) activity.findViewById(R.id.tv_zjg)).getText().toString());
        activity.findViewById(R.id.tv_fk).performClick();
        assertTrue(popup().isShowing());
        assertEquals("￥" + total, ((TextView) popup().getContentView().findViewById(R.id.tv_jg_dj)).getText().toString());
        popup().getContentView().findViewById(way).performClick();
        popup().getContentView().findViewById(R.id.btn_ljzf).performClick();
    }

    /**
     * The newest order is the last in the server's list for the user.
     */
    private JSONObject lastOrder() {
        List<JSONObject> orders = server.shop.orders("1");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void alipayUnpaidKeepsUnpaidOrder() throws Exception {
        // The first URL carries the goods fields from the purchase data, with sid and mid repeated
        // after the session part.
        assertTrue(loaded.startsWith("https://app.shop.example/html/order.html?app=android&id=1&mid=&sid=2&sid=2&mid=1"
                + "&name=光伏并网逆变器 5kW&pic=" + server.url() + "/Uploads/goods/2.png&price=4680.00&xg=0&num=1&expressfee=30.00&gg=5kW 单相&data_id=201"));
        // The total for two pieces is 2 × 4680.00 plus 30.00 delivery, which gives 9390.00; one
        // piece gives 4710.00 in the later tests.
        pay("9390.00", 2, R.id.cb_zfb);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        JSONObject order = lastOrder();
        // An unpaid order is still created with id "4", state "0" and the page's num and total.
        assertEquals("4", order.getString("order_id"));
        assertEquals("0", order.getString("state"));
        assertEquals("2", order.getString("num"));
        assertEquals("9390.00", order.getString("total"));
        // The unpaid order leaves the spec's stock at 10.
        assertEquals(10, server.shop.goods("2").getJSONArray("specs").getJSONObject(0).getInt("stock"));
    }

    @Test
    public void alipayPaidOpensPaymentSuccess() throws Exception {
        // With the switch set to paid, the Alipay step reports success and the form finishes.
        PayTask.answerPaidForTest(true);
        pay("4710.00", 1, R.id.cb_zfb);
        waitFor(activity::isFinishing);
        Intent done = nextOrNull();
        assertEquals(PaymentSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(lastOrder().getString("order_id"), done.getStringExtra("oid"));
    }

    @Test
    public void wechatPaysThroughWXPayEntry() throws Exception {
        // The toast confirms that the WeChat request was sent; the order stays in state "0" until
        // WeChat answers.
        pay("4710.00", 1, R.id.cb_wxzf);
        waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        assertEquals("0", lastOrder().getString("state"));

        // WeChat answers the app's pay entry with a successful PayResp
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, nextOrNull()).setup().get();
        // The entry screen passes the result on and finishes, and the form then finishes and opens
        // the success screen.
        waitFor(activity::isFinishing);
        assertTrue(entry.isFinishing());
        Intent done = nextOrNull();
        assertEquals(PaymentSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(lastOrder().getString("order_id"), done.getStringExtra("oid"));
    }

    @Test
    public void overTheLimitOnTheFormIsRefused() throws Exception {
        // Reopens the form for goods "3", replacing activity and page.
        open("3");
        // Nine pieces exceed what the server accepts for this goods, so it refuses the order.
        pay("8840.00", 9, R.id.cb_zfb);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下单失败，请重试", ShadowToast.getTextOfLatestToast());
        // The order count stays at three, so the refused request added no order.
        assertEquals(3, server.shop.orders("1").size());
    }
}
