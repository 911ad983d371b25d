/*
 * Tests the projects tab. The default page shows ten projects, six per page, newest first. Area,
 * capacity and status filters combine, and all are reset when the user leaves the tab. The test
 * also covers paging to the end, pull to refresh and the offline case. Tapping a project or the
 * search icon opens the matching screen. A last test checks that a reused row does not keep the
 * previous project's picture. network() and pullToRefresh() are package-visible so
 * PowerStationDataFragmentTest can use them too.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.view.AccountScreens;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.PsParticularsActivity;
import com.dalrolor.wjxny.view.TypeSearchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The projects tab: area, capacity and status filters, refresh, paging, opening a project, the search. */
public class PowerStationFragmentTest extends ServerTestCase {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_dzxm).performClick();
        // With no filter the first page is projects 11 to 16.
        shows("11", "12", "13", "14", "15", "16");
    }

    private ListView listView() {
        return (ListView) activity.findViewById(R.id.my_ps_listview);
    }

    /** The ids of the rows shown (the XListView's header and footer left out). */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = listView() == null ? null : listView().getAdapter();
        // Skips position 0 (header) and the last position (footer), as in the station data test.
        for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
            ids.add(((PowerStation) adapter.getItem(i)).id);
        }
        return ids;
    }

    /**
     * Always takes the newest popup, so a pop shown by an earlier tap is never reused.
     */
    private PopupWindow open(int button) {
        activity.findViewById(button).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, pop.isShowing());
        return pop;
    }

    private void shows(String... ids) throws Exception {
        waitFor(() -> ids().equals(List.of(ids)));
        assertEquals(List.of(ids), ids());
    }

    /** Picks a row of the capacity or status pop. */
    private void sort(int button, int position) {
        // The capacity and status pops share the lv_sort_pop list, so one helper serves both.
        ListView lv = open(button).getContentView().findViewById(R.id.lv_sort_pop);
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    /** Taps the city chip with this name in the area pop's row (hot or all). */
    private void area(int row, String name) {
        // row is the chip group inside the area pop: xcf for hot cities, flowlayout1 for all
        // cities.
        ViewGroup chips = open(R.id.btn_ps_dq).getContentView().findViewById(row);
        // Every chip whose text matches is clicked. The assert then checks that the area button
        // took the city's name.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (name.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                chips.getChildAt(i).performClick();
            }
        }
        assertEquals(name, ((Button) activity.findViewById(R.id.btn_ps_dq)).getText().toString());
    }

    private View footer() {
        ListAdapter adapter = listView().getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, listView());
    }

    @Test
    public void listsNewestProjectsAndOpensTheTappedOne() throws Exception {
        View row = listView().getAdapter().getView(2, null, listView());
        assertEquals("苏州工业园区厂房分布式光伏项目", ((TextView) row.findViewById(R.id.tv_xm_name)).getText().toString());
        assertEquals("项目地点：江苏省", ((TextView) row.findViewById(R.id.tv_xmdd)).getText().toString());
        assertEquals("发电中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        listView().performItemClick(row, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsParticularsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("id"));
        activity.findViewById(R.id.title_img_right).performClick();
        assertEquals(TypeSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void areaCapacityAndStatusFilterTogetherAndResetOnReturn() throws Exception {
        area(R.id.xcf, "苏州市");
        shows("12", "19");
        // Filters stack. Area alone gives 12, 19. Capacity row 1 reverses this to 19, 12. Status
        // row 2 then leaves 12. Switching the area to the other city keeps status 2 and gives 13.
        sort(R.id.btn_ps_rl, 1);
        shows("19", "12");
        sort(R.id.btn_ps_state, 2);
        shows("12");
        area(R.id.flowlayout1, "杭州市");
        shows("13");
        sort(R.id.btn_ps_state, 1);
        shows("20");
        // Status row 0 with capacity row 1 still set gives 20, 13. Capacity row 0 then turns it
        // into 13, 20.
        sort(R.id.btn_ps_state, 0);
        shows("20", "13");
        sort(R.id.btn_ps_rl, 0);
        shows("13", "20");
        // 回到首页再回来：条件清空，重新加载第一页
        activity.findViewById(R.id.rb_sy).performClick();
        activity.findViewById(R.id.rb_dzxm).performClick();
        shows("11", "12", "13", "14", "15", "16");
        // Besides the list, the area button label is reset as well.
        assertEquals("全部", ((Button) activity.findViewById(R.id.btn_ps_dq)).getText().toString());
    }

    @Test
    public void loadsMorePagesUntilNoneLeftAndPullRefreshStartsOver() throws Exception {
        sort(R.id.btn_ps_rl, 0);
        // The first page is sorted by capacity across all twenty projects, not just the first six.
        shows("18", "13", "14", "11", "12", "15");
        footer().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Page two adds four more: 6 + 4 = 10, which is every project from 11 to 20.
        shows("18", "13", "14", "11", "12", "15", "16", "17", "20", "19");
        footer().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "暂无更多的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无更多的数据", ShadowToast.getTextOfLatestToast());
        // The empty third page adds nothing and shows the end toast.
        assertEquals(10, ids().size());
        // 下拉刷新：同样的条件，从第一页重新加载
        pullToRefresh(activity.findViewById(R.id.srl_ps_list));
        shows("18", "13", "14", "11", "12", "15");
    }

    @Test
    public void offlineRefreshAndLoadMoreStopTheirSpinnersAndSkipNoPage() throws Exception {
        network(activity, false);
        SwipeRefreshLayout srl = activity.findViewById(R.id.srl_ps_list);
        pullToRefresh(srl);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查当前网络是否可用！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(srl.isRefreshing());
        footer().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 网络恢复后再加载更多：出现第二页
        network(activity, true);
        footer().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shows("11", "12", "13", "14", "15", "16", "17", "18", "19", "20");
    }

    @Test
    public void aProjectWithoutPictureDoesNotShowTheRecycledRowsPicture() throws Exception {
        // Blanks project 12's thumb in the server's records, locked on the server object, so the
        // refresh below returns it without a picture.
        synchronized (server) {
            for (JSONObject p : server.stations.projects()) {
                if ("12".equals(p.getString("id"))) {
                    p.put("thumb", "");
                }
            }
        }
        pullToRefresh(activity.findViewById(R.id.srl_ps_list));
        // Waits until the refreshed data reaches the adapter; position 2 is project 12.
        waitFor(() -> "".equals(((PowerStation) listView().getAdapter().getItem(2)).thumb));
        // The row at position 1 is built first and its picture loaded, so this view holds a real
        // image.
        View row = listView().getAdapter().getView(1, null, listView());
        ImageView picture = row.findViewById(R.id.roundRectImageView);
        AccountScreens.waitForPicture(picture);
        // The adapter reuses that same view for project 12.
        assertEquals(row, listView().getAdapter().getView(2, row, listView()));
        // The reused view must show the placeholder resource instead of keeping the previous
        // project's picture.
        assertEquals(R.drawable.hh_03, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /** Takes the device's network away (false) or gives it back (true). */
    static void network(MainActivity activity, boolean on) {
        // false sets no active network info, which the app reads as offline.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Pulls the SwipeRefreshLayout down and lets go, as a finger would. */
    static void pullToRefresh(View srl) throws Exception {
        // Every event uses the same down time and event time; only y changes.
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y 100 to 700 in 20-pixel steps: 30 moves for a 600-pixel drag.
        for (int y = 120; y <= 700; y += 20) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        // 松手后圆圈回弹，动画结束时才通知刷新；Robolectric 不绘制，这里结束圆圈的动画
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) srl).getChildCount(); i++) {
            // Only children with an animation set are ended. That includes the spinner circle
            // after release; the other children are left alone.
            if (((ViewGroup) srl).getChildAt(i).getAnimation() != null) {
                end.invoke(((ViewGroup) srl).getChildAt(i));
            }
        }
    }
}
