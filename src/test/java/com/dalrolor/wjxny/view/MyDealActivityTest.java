/*
 * Covers the orders list and order details for user "1", whose three seeded orders include two
 * unpaid ones. setUp opens the list and waits for the unpaid badge. The page's bridge calls stand
 * in for taps in the web list, and details() builds the details activity from the intent they
 * start. isbtn() replays the details page's call for a stored order. Cancelling goes through the
 * shown dialog and paying through the popup. PayTask's test switch sets the payment result, and
 * the @After method resets it to unpaid.
 */
package com.dalrolor.wjxny.view;

import static com.dalrolor.wjxny.view.ShopPages.nextOrNull;
import static com.dalrolor.wjxny.view.ShopPages.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders (from "me") and order details: the unpaid count, opening, cancelling and paying an order. */
public class MyDealActivityTest extends ServerTestCase {

    private MyDealActivity deals;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        logIn("1", "张三", "13800000001");
        deals = Robolectric.buildActivity(MyDealActivity.class).setup().get();
        page = deals.findViewById(R.id.wv_md);
        // The badge is shown only once the unpaid count has arrived, so every test starts with the
        // count loaded.
        waitFor(() -> badge().isShown());
    }

    /**
     * Resets the payment answer so that a test that switched it to paid cannot affect the next
     * one.
     */
    @After
    public void unpaid() {
        PayTask.answerPaidForTest(false);
    }

    private TextView badge() {
        return deals.findViewById(R.id.tv_dzf_sl);
    }

    /** Order details as the list page's call opened it. */
    private LineItemActivtiy details(Intent intent) {
        assertEquals(LineItemActivtiy.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LineItemActivtiy.class, intent).setup().get();
    }

    /** The details page's isbtn call for a stored order: pay button shown for unpaid ("1"), hidden for paid ("0"). */
    private static void isbtn(LineItemActivtiy item, JSONObject order) throws Exception {
        // The first argument inverts the stored state: an order whose state is "1" sends "0", and
        // any other state sends "1". The JSON carries the order's price, count and number under
        // the keys money, num and number.
        js(item.findViewById(R.id.wv_ii)).isbtn("1".equals(order.getString("state")) ? "0" : "1",
                new JSONObject().put("money", order.getString("price")).put("num", order.getString("num"))
                        .put("number", order.getString("number")).toString());
        waitFor(() -> true);
    }

    @Test
    public void listsOrdersCountsUnpaidAndOpensDetails() throws Exception {
        assertEquals("https://app.service.example/html/noOrder-fc.html?app=android&id=1&mid=", url(page));
        // Two of the seeded orders are unpaid.
        assertEquals("2", badge().getText().toString());
        // Tapping this filter tab runs the page's filter with the user id. The tab then disables
        // itself, and the all-orders tab becomes tappable.
        deals.findViewById(R.id.tv_md_dzz).performClick();
        assertEquals("javascript:noorder('1')", url(page));
        assertFalse(deals.findViewById(R.id.tv_md_dzz).isEnabled());
        assertTrue(deals.findViewById(R.id.tv_md_qb).isEnabled());

        // DataList and zforder both open details, with the order id as a string extra; the "type"
        // extra is 0 for the first and 2 for the second.
        js(page).DataList(2);
        Intent open = nextOrNull();
        assertEquals("2", open.getStringExtra("id"));
        assertEquals(0, open.getIntExtra("type", -1));
        LineItemActivtiy item = details(open);
        assertEquals("https://app.example/html/transactionDetails-fc.html?app=android&id=1&mid=&oid=2", url(item.findViewById(R.id.wv_ii)));
        js(page).zforder(3);
        assertEquals(2, nextOrNull().getIntExtra("type", -1));
    }

    @Test
    public void cancelRemovesOrderAndCountDrops() throws Exception {
        // ovreorder opens details with the cancel confirmation already up. Confirming removes
        // order 2 from the server and finishes the details screen.
        js(page).ovreorder(2);
        LineItemActivtiy item = details(nextOrNull());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_qr_qqx).performClick();
        waitFor(item::isFinishing);
        assertTrue(item.isFinishing());
        assertEquals("[1, 3]", ids());
        // The cancelled order's goods go back into stock: 42 is the stock of spec 0 of goods "3"
        // after the return.
        assertEquals(42, server.shop.goods("3").getJSONArray("specs").getJSONObject(0).getInt("stock"));
        // The badge drops from 2 to 1 once the list picks up the change.
        waitFor(() -> "1".equals(badge().getText().toString()));
        assertEquals("1", badge().getText().toString());
    }

    @Test
    public void paidOrderHidesPayAndRefusesCancel() throws Exception {
        js(page).ovreorder(1);
        LineItemActivtiy item = details(nextOrNull());
        // The order at index 0 of the stored list has its pay area hidden, and a confirm tap
        // leaves both the screen and the server's orders unchanged.
        isbtn(item, server.shop.orders("1").get(0));
        assertEquals(View.GONE, item.findViewById(R.id.rl_ii_fk).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_qr_qqx).performClick();
        settle();
        assertFalse(item.isFinishing());
        assertEquals("[1, 2, 3]", ids());
    }

    @Test
    public void payUnpaidOrderFromDetails() throws Exception {
        js(page).DataList(3);
        LineItemActivtiy item = details(nextOrNull());
        // Index 2 is the third stored order, the same one DataList(3) opened.
        JSONObject order = server.shop.orders("1").get(2);
        isbtn(item, order);
        assertEquals(View.VISIBLE, item.findViewById(R.id.rl_ii_fk).getVisibility());
        item.findViewById(R.id.btn_ii_fk).performClick();
        // The popup shows the order amount with the currency sign and two decimals.
        assertEquals("￥129.00", ((TextView) popup().getContentView().findViewById(R.id.tv_jg_dj)).getText().toString());
        // Picks the cb_zfb option. The first attempt runs with the default unpaid answer and shows
        // the failure toast; details stay open and the popup can be used again.
        popup().getContentView().findViewById(R.id.cb_zfb).performClick();
        popup().getContentView().findViewById(R.id.btn_ljzf).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(item.isFinishing());

        // The same popup again, now answered as paid: details close, and the success screen
        // receives the order id as "oid".
        PayTask.answerPaidForTest(true);
        popup().getContentView().findViewById(R.id.btn_ljzf).performClick();
        waitFor(item::isFinishing);
        Intent done = nextOrNull();
        assertEquals(PaymentSucceedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("3", done.getStringExtra("oid"));
    }

    /**
     * Lists the user's stored order ids in server order, e.g. "[1, 3]" after order 2 is cancelled.
     * optString yields an empty id instead of throwing when an order has none.
     */
    private String ids() {
        StringBuilder out = new StringBuilder();
        for (JSONObject o : server.shop.orders("1")) {
            out.append(out.length() == 0 ? "[" : ", ").append(o.optString("order_id"));
        }
        return out.append("]").toString();
    }
}
