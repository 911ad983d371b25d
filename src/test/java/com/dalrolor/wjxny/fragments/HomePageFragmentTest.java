/*
 * Exercises the home tab of MainActivity against the server's seeded data: the two-page banner, up
 * to four recommended projects and station records, six goods, the four-item label marquee, and
 * where each tapped row leads. Expected rows are computed from the server's own records through
 * hot(), so the assertions follow whatever data the server holds. Shortcuts are checked by which
 * fragment ends up visible, either the top-level tab or, for the life pages, the sub-tab. The
 * unread-message dot is checked by logging users in and out and reselecting the tab.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.view.CommodityDetailsActivity;
import com.dalrolor.wjxny.view.InformationActivity;
import com.dalrolor.wjxny.view.LatestNewsActivity;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.MoldbabyProductActivity;
import com.dalrolor.wjxny.view.PsDataParticularsActivity;
import com.dalrolor.wjxny.view.PsParticularsActivity;
import com.dalrolor.wjxny.view.SearchActivtiy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home tab: banner, recommendations, hot goods, label marquee, the unread dot and the shortcuts. */
public class HomePageFragmentTest extends LifeTestCase {

    /**
     * Built without an intent. The tests read and tap home views straight away, so home is the tab
     * shown first.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The records the stand-in recommends ("hot" "1"), in its order. */
    private static List<JSONObject> hot(List<JSONObject> records) {
        // Keeps the input order, so index 0 here must match row 0 on screen. A record without
        // "hot" gives "" from optString and is left out.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : records) {
            if ("1".equals(r.optString("hot"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static String opened(MainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        // next() consumes the started intent, so successive calls each see only their own tap.
        return next().getComponent().getClassName();
    }

    private static Fragment tab(MainActivity main) {
        // The visible top-level tab is the one fragment that is not hidden. This returns the first
        // such fragment in the manager's list, or null if every fragment is hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void showsBannerRecommendationsGoodsAndLabels() throws Exception {
        MainActivity main = home();
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.home_pic_container);
        // Banner pages are added only after the server answers.
        waitFor(() -> banner.getChildCount() > 0);
        assertEquals(2, ((ViewPager) banner.findViewById(R.id.item_home_viewPager)).getAdapter().getCount());

        List<JSONObject> projects = hot(server.stations.projects());
        // At most four recommendations are shown. With 6 hot projects the test expects 4 rows;
        // with 3 it expects 3.
        AdapterView<?> rmtj = rows(main, R.id.mlv_rmtj, Math.min(4, projects.size()));
        assertEquals(projects.get(0).getString("title"), text(row(rmtj, 0), R.id.tv_xm_name));
        tapRow(rmtj, 0);
        Intent project = next();
        assertEquals(PsParticularsActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(projects.get(0).getString("id"), project.getStringExtra("id"));

        List<JSONObject> data = hot(server.stations.stationData());
        // Index of the last row shown. With 7 hot records it is min(4, 7) - 1 = 3; with 2 it is 1.
        // Tapping that row checks that the order holds all the way down.
        int last = Math.min(4, data.size()) - 1;
        tapRow(rows(main, R.id.mlv_dzsj, last + 1), last);
        Intent station = next();
        assertEquals(PsDataParticularsActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(data.get(last).getString("id"), station.getStringExtra("id"));
        assertEquals(data.get(last).getString("name"), station.getStringExtra("name"));

        AdapterView<?> goods = rows(main, R.id.mlv_bkcp, 6);
        // Row 1 shows goods "2", which the details intent then carries as sid.
        assertEquals(server.shop.goods("2").getString("title"), text(row(goods, 1), R.id.tv_sp_name));
        tapRow(goods, 1);
        Intent details = next();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("sid"));
        main.findViewById(R.id.ll_ckqb).performClick();
        Intent all = next();
        assertEquals(MoldbabyProductActivity.class.getName(), all.getComponent().getClassName());
        // The "see all" link starts the product list without a "list" extra.
        assertNull(all.getSerializableExtra("list"));

        ViewFlipper marquee = (ViewFlipper) main.findViewById(R.id.marquee_viewFlipper);
        // The marquee gets its children only after its request returns.
        waitFor(() -> marquee.getChildCount() == 4);
        assertEquals(4, marquee.getChildCount());
        assertEquals("光伏扶贫项目火热招募中", text(marquee.getChildAt(0), R.id.tv_bq_content));
        assertTrue(marquee.isFlipping());
        // Nobody is logged in, so the unread dot stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.view_wd).getVisibility());
    }

    @Test
    public void shortcutsSwitchTabsAndOpenScreens() throws Exception {
        MainActivity main = home();
        // Parallel arrays. The first two buttons switch top-level tabs; the other three open life
        // sub-tabs. That is why the check uses tab() for i < 2 and subTab() otherwise.
        int[] buttons = {R.id.rb_home_dzxm, R.id.rb_home_sjjk, R.id.ll_hfllcz, R.id.ll_cxrx, R.id.ll_jykcz};
        Class<?>[] shown = {PowerStationFragment.class, PowerStationDataFragment.class, PrepaidRefillFragment.class,
                InsuranceFragment.class, RefuellingCardsCZFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // settle() lets the fragment switch and any requests it starts finish before the
            // visible fragment is read.
            settle();
            assertEquals(shown[i], i < 2 ? tab(main).getClass() : subTab(main).getClass());
            // Goes back to home each round, so every shortcut is tapped from the home tab.
            main.findViewById(R.id.rb_sy).performClick();
            settle();
            assertEquals(HomePageFragment.class, tab(main).getClass());
        }
        assertEquals(LatestNewsActivity.class.getName(), opened(main, R.id.rb_home_zxzx));
        assertEquals(SearchActivtiy.class.getName(), opened(main, R.id.ll_home_ss));
        // The message bell needs a session. Logged out it opens LoginActivity; after logIn the
        // same button opens InformationActivity.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.iv_msg));
        logIn("1", "张三", "13800000001");
        assertEquals(InformationActivity.class.getName(), opened(main, R.id.iv_msg));
    }

    @Test
    public void unreadDotGoesWhenMessagesAreReadOrUserLogsOut() throws Exception {
        logIn("1", "张三", "13800000001");
        MainActivity main = home();
        View dot = main.findViewById(R.id.view_wd);
        // User 1 has unread messages on the server, so the dot appears once the count arrives.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.iv_msg).performClick();
        // The InformationActivity is actually built, not just its intent read. Building it is what
        // marks user 1's messages read on the server, as the unread count of 0 below shows.
        open(InformationActivity.class, next());
        waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(0, server.infos.unread("1"));

        // another user with an unread message; the home tab asks again when it is selected
        logIn("2", "李四", "13800000002");
        // Switching away and back makes the home tab ask again, now for user 2.
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.rb_sy).performClick();
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.rb_my).performClick();
        settle();
        main.findViewById(R.id.tv_exit_register).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the log-out dialog.
        dialog.findViewById(R.id.tv_qr_tu).performClick();
        settle();
        assertEquals(View.GONE, dot.getVisibility());
        // The dot hides on log-out while user 2's message is still unread on the server, so hiding
        // it does not depend on reading.
        assertEquals(1, server.infos.unread("2"));
    }
}
