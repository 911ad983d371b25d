/*
 * Tests the station data screen, opened for a logged-in user with a station name and id "3". setUp
 * checks the loaded URL, the web view's mixed-content setting and the title, then keeps the page's
 * JSTool object so tests can call the bridge as the page script would. ProDet and GenCap open the
 * next screen with the values given, or show the same toast and start nothing when the first value
 * is empty. The invest button records a request on the server for this station and passes the
 * returned mobile on.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.tool.JSTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Station data details: its page, the bridge's ProDet and GenCap, the generating-capacity page, invest. */
public class PsDataParticularsActivityTest extends ServerTestCase {

    private PsDataParticularsActivity activity;
    private JSTool bridge;

    @Before
    public void setUp() {
        logIn("2", "李四", "13800000002");
        activity = Robolectric.buildActivity(PsDataParticularsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PsDataParticularsActivity.class).putExtra("name", "杭州西湖农光互补电站").putExtra("id", "3")).setup().get();
        WebView webView = activity.findViewById(R.id.wv_ps_dp);
        // The URL carries the logged-in user's id as id, an empty mid and the intent's station id
        // as sid, so the page that loads depends on who is logged in.
        assertEquals("https://app.shop.example/html/power_station.html?app=android&id=2&mid=&sid=3", shadowOf(webView).getLastLoadedUrl());
        // The web view must never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("杭州西湖农光互补电站", ((TextView) activity.findViewById(R.id.title_title1)).getText().toString());
        // Fetched under the name "JSTool", so tests reach the same object the page script calls.
        bridge = (JSTool) shadowOf(webView).getJavascriptInterface("JSTool");
    }

    @Test
    public void proDetOpensTheStationsProjectOrSaysNone() {
        bridge.ProDet("13");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsParticularsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("id"));
        // An empty project id starts nothing and shows the toast instead.
        bridge.ProDet("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("暂无匹配的项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void genCapOpensTheGeneratingPageWithItsValues() {
        // The four arguments become sid, typeid, jrid and ljid in the generating page's URL, in
        // that order. They pass through as text, so "6350.0" keeps its decimal.
        bridge.GenCap("3", "1", "6350.0", "2100000");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneratingActivity.class.getName(), next.getComponent().getClassName());
        GeneratingActivity generating = Robolectric.buildActivity(GeneratingActivity.class, next).setup().get();
        assertEquals("https://app.shop.example/html/gen_cap.html?app=android&id=2&mid=&sid=3&typeid=1&jrid=6350.0&ljid=2100000",
                shadowOf((WebView) generating.findViewById(R.id.wv_generating)).getLastLoadedUrl());
        // Only the first argument is empty here, and that is enough for nothing to start.
        bridge.GenCap("", "1", "0", "0");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("暂无匹配的项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void investGivesTheStationsManager() throws Exception {
        activity.findViewById(R.id.btn_ps_dp).performClick();
        // The manager number comes from a server reply, so the test polls until the next screen
        // has been queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticularsSubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13957000013", next.getStringExtra("mobile"));
        // The server keeps the invest request with pid "3", the station id from the intent.
        assertEquals("3", server.stations.invests().get(0).getString("pid"));
    }
}
