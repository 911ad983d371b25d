/*
 * These helpers do for tests what the shop's pages and screens would show. purchase builds the
 * order JSON from the server's goods record, and the other two read, from the application's
 * Robolectric shadow, the latest popup and the next started activity.
 */
package com.dalrolor.wjxny.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** What the shop's H5 pages would do in a browser (they don't load under Robolectric), and what the user sees next. */
final class ShopPages {

    private ShopPages() {
    }

    /** The JSON the product page hands to Purchase(json): spec index spec of goods gid (-1: none chosen), num pieces. */
    static String purchase(StubServer server, String uid, String gid, int spec, int num) throws JSONException {
        JSONObject g = server.shop.goods(gid);
        // When spec is below zero, spec 0 still supplies kc and price, but data_id and gg stay
        // empty. For example, with spec -1 the stock and price come from the first spec and no
        // spec id is sent. num is sent as a string, and pic joins the server URL to the goods
        // thumbnail path.
        JSONObject s = g.getJSONArray("specs").getJSONObject(Math.max(spec, 0));
        return new JSONObject().put("data_id", spec < 0 ? "" : s.getString("id")).put("num", String.valueOf(num))
                .put("kc", s.getString("stock")).put("price", s.getString("price")).put("expressfee", g.getString("expressfee"))
                .put("gg", spec < 0 ? "" : s.getString("name")).put("mid", uid).put("name", g.getString("title"))
                .put("pic", server.url() + g.getString("thumb")).put("sid", gid).put("xg", g.getString("xg")).toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next activity started (by any screen), or null: unlike next(), it does not wait. */
    static Intent nextOrNull() {
        // Each call consumes one queued intent, so a second call returns the following one, or
        // null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
