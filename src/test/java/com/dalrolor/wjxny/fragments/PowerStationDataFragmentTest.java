/*
 * Tests the station data tab: a first page of six stations, three sort pops in both directions,
 * paging through the list footer to the end, pull to refresh, and behavior while offline. setUp
 * opens the tab and waits for page one. ids() reads station ids from the adapter without the
 * header and footer, and shows() polls until they match. Going home and back clears the sort,
 * which again() relies on between sort kinds. The pull and network helpers are shared with
 * PowerStationFragmentTest.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.PsDataParticularsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The station data tab: the three sorts, refresh, paging, opening a station. */
public class PowerStationDataFragmentTest extends ServerTestCase {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_dzsj).performClick();
        shows("1", "2", "3", "4", "5", "6");
    }

    private ListView listView() {
        return (ListView) activity.findViewById(R.id.my_dzsj_listview);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // While waitFor polls, the list may not exist yet. A null list or adapter then gives an
        // empty id list instead of an exception.
        ListAdapter adapter = listView() == null ? null : listView().getAdapter();
        // Position 0 is the header and the last position is the footer, so stations occupy 1 to
        // count - 2. An adapter of 8 yields the 6 ids at positions 1 to 6.
        for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
            ids.add(((PowerStationData) adapter.getItem(i)).id);
        }
        return ids;
    }

    private void shows(String... ids) throws Exception {
        // Compares the whole ordered list, so both order and length must match.
        waitFor(() -> ids().equals(List.of(ids)));
        assertEquals(List.of(ids), ids());
    }

    /** Opens a sort button's pop and picks 由高到低 (0) or 由低到高 (1). */
    private void sort(int button, int position) {
        activity.findViewById(button).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, pop.isShowing());
        ListView lv = pop.getContentView().findViewById(R.id.lv_sort_pop);
        // Clicks the pop row at that position, with view, position and id all equal. Row 0 sorts
        // one way and row 1 the other.
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    /** Leaves the tab and comes back: the sorts are cleared. */
    private void again() throws Exception {
        activity.findViewById(R.id.rb_sy).performClick();
        activity.findViewById(R.id.rb_dzsj).performClick();
        shows("1", "2", "3", "4", "5", "6");
    }

    @Test
    public void listsStationsAndOpensTheTappedOne() throws Exception {
        // Position 3 is the third station, because position 0 is the header.
        View row = listView().getAdapter().getView(3, null, listView());
        assertEquals("杭州西湖农光互补电站", text(row, R.id.tv_psd_name));
        assertEquals("当日发电量：6350.0", text(row, R.id.tv_psd_fdl));
        assertEquals("等效小时：1050.00", text(row, R.id.tv_psd_dxxs));
        assertEquals("创建时间：2016-07-22", text(row, R.id.tv_psd_cjsj));
        listView().performItemClick(row, 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsDataParticularsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("杭州西湖农光互补电站", next.getStringExtra("name"));
    }

    @Test
    public void threeSortsEachWay() throws Exception {
        sort(R.id.btn_ps_fdl, 0);
        // Each sort reloads a first page of six from the eight stations. The two directions are
        // therefore not mirror images: 3,5,1,2,7,4 versus 8,6,4,7,2,1.
        shows("3", "5", "1", "2", "7", "4");
        sort(R.id.btn_ps_fdl, 1);
        shows("8", "6", "4", "7", "2", "1");
        // Clears the previous sort, so the next kind starts from the default order.
        again();
        sort(R.id.btn_ps_wl, 0);
        shows("4", "8", "1", "6", "2", "5");
        sort(R.id.btn_ps_wl, 1);
        shows("7", "3", "5", "2", "6", "1");
        again();
        sort(R.id.btn_ps_time, 0);
        shows("4", "2", "8", "7", "1", "6");
        sort(R.id.btn_ps_time, 1);
        shows("3", "5", "6", "1", "7", "8");
    }

    @Test
    public void loadsMoreUntilTheLastPageAndPullRefreshStartsOver() throws Exception {
        sort(R.id.btn_ps_fdl, 0);
        shows("3", "5", "1", "2", "7", "4");
        // The footer is the last adapter position; clicking it asks for the next page.
        View footer = listView().getAdapter().getView(listView().getAdapter().getCount() - 1, null, listView());
        footer.performClick();
        // Advances the main looper clock by 500 ms so the footer's delayed load runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Page two adds the remaining two stations: 6 + 2 = 8.
        shows("3", "5", "1", "2", "7", "4", "6", "8");
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A third request finds nothing. A toast reports it and the list keeps its 8 rows.
        waitFor(() -> "暂无更多的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无更多的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(8, ids().size());
        // Refresh keeps the chosen sort and starts again from page one.
        PowerStationFragmentTest.pullToRefresh(activity.findViewById(R.id.srl_dzsj_list));
        shows("3", "5", "1", "2", "7", "4");
    }

    @Test
    public void offlineRefreshAndLoadMoreStopTheirSpinnersAndSkipNoPage() throws Exception {
        // With no active network the tab reports the problem instead of sending requests.
        PowerStationFragmentTest.network(activity, false);
        SwipeRefreshLayout srl = activity.findViewById(R.id.srl_dzsj_list);
        PowerStationFragmentTest.pullToRefresh(srl);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查当前网络是否可用！！！", ShadowToast.getTextOfLatestToast());
        // The refresh spinner must stop even though no request was sent.
        assertFalse(srl.isRefreshing());
        View footer = listView().getAdapter().getView(listView().getAdapter().getCount() - 1, null, listView());
        // Offline load-more must not count a page. Otherwise the next tap, once online, would ask
        // for page three instead of page two.
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 网络恢复后再加载更多：出现第二页
        PowerStationFragmentTest.network(activity, true);
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shows("1", "2", "3", "4", "5", "6", "7", "8");
    }
}
