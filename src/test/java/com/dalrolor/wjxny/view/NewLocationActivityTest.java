/*
 * Tests the new-address screen in two modes: opened with a purchase under way for user "2", who
 * has no saved address, and opened with no extras for user "1". pickArea() drives the area popup
 * through province, city and district with pick(), which waits for a named row and taps it; the
 * chosen path goes back to the page as a javascript: AddFn call. Saving takes two steps. The save
 * button asks the page for its form, and the page's NewAdd call returns the name, detail and phone
 * as JSON, which the activity checks and sends to the server.
 */
package com.dalrolor.wjxny.view;

import static com.dalrolor.wjxny.view.ShopPages.nextOrNull;
import static com.dalrolor.wjxny.view.ShopPages.popup;
import static com.dalrolor.wjxny.view.ShopPages.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.entity.City;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** New address (as "buy" opens it for a user with none): the three-level picker and saving. */
public class NewLocationActivityTest extends ServerTestCase {

    private NewLocationActivity activity;
    private WebView page;
    private String data;

    @Before
    public void setUp() throws Exception {
        logIn("2", "李四", "13800000002");
        // The purchase data built here must come back unchanged in the intent to
        // FillInOrderFormActivity.
        data = purchase(server, "2", "2", 0, 1);
        activity = Robolectric.buildActivity(NewLocationActivity.class,
                new Intent().putExtra("sid", "2").putExtra("data", data).putExtra("isdy", true)).setup().get();
        page = activity.findViewById(R.id.wv_dizhi);
        // The web view must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    /** Taps the row named name once the list shows it. */
    private static void pick(ListView list, String name) throws Exception {
        // Each level's rows arrive after the previous tap, so the test waits for the name to
        // appear. The tap passes no view, only a position and an id.
        waitFor(() -> row(list, name) >= 0);
        int row = row(list, name);
        list.performItemClick(null, row, row);
    }

    private static int row(ListView list, String name) {
        // The adapter null check makes an unfilled list count as not found; row() returns -1 and
        // waitFor keeps polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((City) list.getAdapter().getItem(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void pickArea() throws Exception {
        js(page).AddFn();
        waitFor(() -> popup() != null);
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(R.id.lv_address_content);
        pick(list, "江苏省");
        pick(list, "南京市");
        pick(list, "鼓楼区");
        // All three names arrive in one space-separated string, and the popup closes once the
        // district is picked.
        assertEquals("javascript:AddFn('江苏省 南京市 鼓楼区')", url(page));
        assertFalse(pop.isShowing());
    }

    @Test
    public void picksAreaSavesAndOpensOrderForm() throws Exception {
        assertEquals("新建地址", ((TextView) activity.findViewById(R.id.tv_address_is)).getText().toString());
        assertEquals("https://app.shop-backend.example/html/address_sel.html?app=android", url(page));
        pickArea();
        activity.findViewById(R.id.tv_address_bc).performClick();
        // The save button only asks the page for its form; nothing is stored until the page
        // answers with NewAdd.
        assertEquals("javascript:addressSel()", url(page));
        js(page).NewAdd("{\"names\":\"李四\",\"detailed\":\"中山北路100号\",\"phone\":\"13800000002\"}");
        waitFor(activity::isFinishing);
        Intent form = nextOrNull();
        assertEquals(FillInOrderFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("sid"));
        assertEquals(data, form.getStringExtra("data"));
        // The stored address combines the JSON with the picked area: names is stored as name,
        // detailed as address and phone as tel.
        assertEquals("{\"id\":\"2\",\"mid\":\"2\",\"name\":\"李四\",\"tel\":\"13800000002\",\"province\":\"江苏省\","
                + "\"city\":\"南京市\",\"area\":\"鼓楼区\",\"address\":\"中山北路100号\"}", server.shop.address("2").toString());
    }

    @Test
    public void failedCityListLetsTheProvinceBePickedAgain() throws Exception {
        js(page).AddFn();
        waitFor(() -> popup() != null);
        PopupWindow pop = popup();
        ListView list = pop.getContentView().findViewById(R.id.lv_address_content);
        waitFor(() -> row(list, "江苏省") >= 0);
        // the cities of the province don't come (the server is briefly out of reach)
        System.setProperty("wjxny.server", "http://127.0.0.1:1");
        pick(list, "江苏省");
        RadioButton province = pop.getContentView().findViewById(R.id.rb_address_sheng);
        // After the failure the province tab is selected again, so the same province can be tapped
        // once the server is back.
        waitFor(province::isChecked);
        assertTrue(province.isChecked());
        System.setProperty("wjxny.server", server.url());
        pick(list, "江苏省");
        pick(list, "南京市");
        pick(list, "鼓楼区");
        assertEquals("javascript:AddFn('江苏省 南京市 鼓楼区')", url(page));
    }

    @Test
    public void changedFromOrderFormReturnsToIt() throws Exception {
        // Logs in as another user over the buy setup. The change screen, built with no extras,
        // must finish without starting any other screen.
        logIn("1", "张三", "13800000001");
        NewLocationActivity change = Robolectric.buildActivity(NewLocationActivity.class).setup().get();
        assertEquals("修改地址", ((TextView) change.findViewById(R.id.tv_address_is)).getText().toString());
        page = change.findViewById(R.id.wv_dizhi);
        pickArea();
        js(page).NewAdd("{\"names\":\"张三\",\"detailed\":\"文三路8号\",\"phone\":\"13800000001\"}");
        waitFor(change::isFinishing);
        assertTrue(change.isFinishing());
        assertNull(nextOrNull());
        assertEquals("文三路8号", server.shop.address("1").getString("address"));
    }

    @Test
    public void refusesMissingAreaFieldsAndBadPhone() throws Exception {
        // Saving before an area is picked is refused with a toast, and the page is not asked for
        // its form.
        activity.findViewById(R.id.tv_address_bc).performClick();
        assertEquals("请输入姓名、地址、电话、详细地址", ShadowToast.getTextOfLatestToast());
        assertEquals("https://app.shop-backend.example/html/address_sel.html?app=android", url(page));
        pickArea();
        js(page).NewAdd("{\"names\":\"\",\"detailed\":\"中山北路100号\",\"phone\":\"13800000002\"}");
        // An empty name gives a second toast. The short phone then saves nothing either: the
        // screen stays open, no form opens, and user "2" still has no stored address.
        assertEquals(2, ShadowToast.shownToastCount());
        js(page).NewAdd("{\"names\":\"李四\",\"detailed\":\"中山北路100号\",\"phone\":\"1380000\"}");
        settle();
        assertFalse(activity.isFinishing());
        assertNull(nextOrNull());
        assertNull(server.shop.address("2"));
    }
}
