/*
 * Exercises the goods details screen, whose content is a WebView page that calls back into the
 * screen through its JavaScript bridge (js(page)). The favourite icon and the tab states show the
 * screen's state, and the server's favourites and the intents started show its effects. Buying
 * passes purchase data from the page. Local checks refuse it at once, a server check refuses it
 * after a round trip, and otherwise it opens the order form or, for the second user, the
 * new-address screen. A logged-out user is sent to login instead.
 */
package com.dalrolor.wjxny.view;

import static com.dalrolor.wjxny.view.ShopPages.nextOrNull;
import static com.dalrolor.wjxny.view.ShopPages.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Goods details: favourite, tabs, related goods, and buying (stock, purchase limit, address). */
public class CommodityDetailsActivityTest extends ServerTestCase {

    /**
     * Builds the screen with the goods id in the "sid" extra and runs it through setup, so the
     * page and the favourite lookup start at once.
     */
    private CommodityDetailsActivity open(String sid) {
        return Robolectric.buildActivity(CommodityDetailsActivity.class, new Intent().putExtra("sid", sid)).setup().get();
    }

    /**
     * Reads the drawable resource the favourite image was created from: sc_xx_2x marks a favourite
     * and w_sc marks one that is not.
     */
    private static int icon(CommodityDetailsActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_sc)).getDrawable()).getCreatedFromResId();
    }

    private static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void favouriteTabsAndRelatedGoods() throws Exception {
        logIn("1", "张三", "13800000001");
        CommodityDetailsActivity activity = open("3");
        WebView page = activity.findViewById(R.id.wv_cd);
        // The page URL carries the logged-in user id as id and the goods as sid, with mid empty.
        assertEquals("https://app.shop.example/html/commodity.html?app=android&id=1&mid=&sid=3", url(page));
        // The favourite state arrives asynchronously; goods "3" starts as a favourite of user "1",
        // so the icon ends up filled.
        waitFor(() -> icon(activity) == R.drawable.sc_xx_2x);
        assertEquals(R.drawable.sc_xx_2x, icon(activity));

        activity.findViewById(R.id.iv_sc).performClick();
        waitFor(() -> icon(activity) == R.drawable.w_sc);
        assertEquals(R.drawable.w_sc, icon(activity));
        assertFalse(server.shop.favourites("1").contains("3"));
        activity.findViewById(R.id.iv_sc).performClick();
        waitFor(() -> icon(activity) == R.drawable.sc_xx_2x);
        assertTrue(server.shop.favourites("1").contains("3"));

        // The details tab loads GouFn(1) into the page and disables itself so it cannot be tapped
        // again.
        activity.findViewById(R.id.tv_cd_xq).performClick();
        assertEquals("javascript:GouFn(1)", url(page));
        assertFalse(activity.findViewById(R.id.tv_cd_xq).isEnabled());
        // DownFn from the page switches back: the other tab becomes disabled and the details tab
        // is enabled again.
        js(page).DownFn("");
        waitFor(() -> !activity.findViewById(R.id.tv_cd_sp).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_cd_sp).isEnabled());
        assertTrue(activity.findViewById(R.id.tv_cd_xq).isEnabled());

        // ToCom opens a fresh details screen for the goods id it is given, here "5".
        js(page).ToCom("5");
        Intent related = nextOrNull();
        assertOpened(CommodityDetailsActivity.class, related);
        assertEquals("5", related.getStringExtra("sid"));
    }

    @Test
    public void loggedOutGoesToLogIn() throws Exception {
        // With no session the icon stays unfilled; a favourite tap opens login with "ddd" set to
        // true, and buying opens login too.
        CommodityDetailsActivity activity = open("3");
        settle();
        assertEquals(R.drawable.w_sc, icon(activity));
        activity.findViewById(R.id.iv_sc).performClick();
        Intent login = nextOrNull();
        assertOpened(LoginActivity.class, login);
        assertTrue(login.getBooleanExtra("ddd", false));
        activity.findViewById(R.id.btn_cd_ljgm).performClick();
        assertOpened(LoginActivity.class, nextOrNull());
    }

    @Test
    public void buyWithAddressOpensOrderForm() throws Exception {
        logIn("1", "张三", "13800000001");
        CommodityDetailsActivity activity = open("2");
        WebView page = activity.findViewById(R.id.wv_cd);
        activity.findViewById(R.id.btn_cd_ljgm).performClick();
        // Buying while logged in first asks the page to run GouFn(0); the purchase data then comes
        // back through Purchase.
        assertEquals("javascript:GouFn(0)", url(page));
        String data = purchase(server, "1", "2", 1, 2);
        js(page).Purchase(data);
        // The start happens after an asynchronous server call, so the test waits for it before
        // taking the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = nextOrNull();
        assertOpened(FillInOrderFormActivity.class, form);
        assertEquals("2", form.getStringExtra("sid"));
        assertEquals(data, form.getStringExtra("data"));
    }

    @Test
    public void buyChecksSpecStockLimitAndAddress() throws Exception {
        logIn("2", "李四", "13800000002");
        CommodityDetailsActivity activity = open("1");
        WebView page = activity.findViewById(R.id.wv_cd);
        // The first two refusals are asserted right away, so they are checked on the device. The
        // third needs the server, so the test waits until three toasts have been shown.
        js(page).Purchase(purchase(server, "2", "1", -1, 1));
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        js(page).Purchase(purchase(server, "2", "1", 1, 1));
        assertEquals("库存不够", ShadowToast.getTextOfLatestToast());
        js(page).Purchase(purchase(server, "2", "1", 0, 2));
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
        // No refused purchase may start a screen.
        assertNull(nextOrNull());

        // For user "2" a valid purchase goes to NewLocationActivity with the same sid and data and
        // "isdy" set to true, whereas user "1" went straight to the order form.
        String data = purchase(server, "2", "1", 0, 1);
        js(page).Purchase(data);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent address = nextOrNull();
        assertOpened(NewLocationActivity.class, address);
        assertEquals("1", address.getStringExtra("sid"));
        assertEquals(data, address.getStringExtra("data"));
        assertTrue(address.getBooleanExtra("isdy", false));
    }
}
