/*
 * Exercises the goods grid against the test server: the first load, pull-down refresh, pull-up
 * paging and failure handling. pull() fakes a finger drag with synthetic motion events. cell()
 * renders one adapter row to read its name and its two price texts. serverDown() points the
 * "wjxny.server" system property at a closed local port, or back at the test server. The tests
 * expect six goods on the first page, eleven after one more page, and a toast when no further page
 * exists.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Goods list (as the home page's "view all" opens it): pages of /Api/Goods/lists.html in the pull-to-refresh grid. */
public class MoldbabyProductActivityTest extends ServerTestCase {

    /** Scrolls the grid to position, then a finger pulls by dy pixels (down: positive) and lets go. */
    private static void pull(PullToRefreshGridView view, int position, float dy) throws Exception {
        // Selecting position 0 or the last shown cell first decides whether the drag works as a
        // pull-down at the top or a pull-up at the end.
        view.getRefreshableView().setSelection(position);
        waitFor(() -> true);
        long t = SystemClock.uptimeMillis();
        // The drag starts at the centre of the view, so every point of it stays inside the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten move events of dy/10 each, 10 ms apart. For dy = 400 the finger moves to 40, 80 …
        // 400 pixels below the start and lifts at t + 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static String cell(GridView grid, int position) {
        // Passing no recycled view builds a fresh row, so the texts come straight from the
        // adapter's item at that position.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_grid_name)).getText() + " "
                + ((TextView) cell.findViewById(R.id.tv_grid_sj)).getText() + " " + ((TextView) cell.findViewById(R.id.tv_grid_yj)).getText();
    }

    /** A request that reaches no server, as when the server is briefly out of reach (or, false, the server again). */
    private void serverDown(boolean down) {
        // Port 1 on the loopback address makes requests fail. Setting the property back to
        // server.url() restores the test server. The tests switch it while the activity is open,
        // so they rely on later requests using the new value.
        System.setProperty("wjxny.server", down ? "http://127.0.0.1:1" : server.url());
    }

    @Test
    public void failedLoadsKeepTheGridForAnotherPull() throws Exception {
        serverDown(true);
        MoldbabyProductActivity activity = Robolectric.buildActivity(MoldbabyProductActivity.class).setup().get();
        PullToRefreshGridView ptr = activity.findViewById(R.id.pull_refresh_grid);
        GridView grid = ptr.getRefreshableView();
        // The first load fails. The pull-to-refresh container stays visible while the grid itself
        // is gone, so the user can still pull.
        settle();
        assertEquals(View.VISIBLE, ptr.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        serverDown(false);
        pull(ptr, 0, 400);
        // Once the server is back, one pull-down loads the first page of six.
        waitFor(() -> grid.getCount() == 6);
        assertEquals(6, grid.getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        serverDown(true);
        pull(ptr, 0, 400);
        // Child 0 of the container is the header. It disappears when the failed refresh ends, and
        // the grid is gone again.
        waitFor(() -> !ptr.getChildAt(0).isShown());
        assertEquals(View.GONE, grid.getVisibility());
        serverDown(false);
        pull(ptr, 0, 400);
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(6, grid.getCount());
        serverDown(true);
        // a failed pull-up asks for the same page next time
        pull(ptr, 5, -400);
        waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        serverDown(false);
        pull(ptr, 5, -400);
        waitFor(() -> grid.getCount() > 6);
        assertEquals(11, grid.getCount());
    }

    @Test
    public void offlinePullsEndAndKeepThePage() throws Exception {
        MoldbabyProductActivity activity = Robolectric.buildActivity(MoldbabyProductActivity.class).setup().get();
        PullToRefreshGridView ptr = activity.findViewById(R.id.pull_refresh_grid);
        GridView grid = ptr.getRefreshableView();
        waitFor(() -> grid.getCount() == 6);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the activity sends no request. The toast is there at once, with
        // no wait, and the header and footer loading views are already hidden.
        shadowOf(cm).setActiveNetworkInfo(null);

        pull(ptr, 0, 400);
        assertEquals("请检查当前网络是否可用！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(ptr.getChildAt(0).isShown()); // the header's "refreshing" text is gone
        pull(ptr, 5, -400);
        assertFalse(ptr.getChildAt(2).isShown()); // so is the footer's

        // Restoring the saved network info lets the next pull-up go out. Reaching 11 shows that
        // the offline attempts did not move the page counter.
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(ptr, 5, -400);
        waitFor(() -> grid.getCount() > 6);
        assertEquals(11, grid.getCount());
    }

    @Test
    public void pagesRefreshesAndOpensGoods() throws Exception {
        MoldbabyProductActivity activity = Robolectric.buildActivity(MoldbabyProductActivity.class).setup().get();
        PullToRefreshGridView ptr = activity.findViewById(R.id.pull_refresh_grid);
        GridView grid = ptr.getRefreshableView();
        waitFor(() -> grid.getCount() == 6);
        // The expected text is the name, sale price and original price joined by single spaces, as
        // cell() builds it.
        assertEquals("家用分布式光伏发电系统 3kW ￥15800.00 原价￥18800.00", cell(grid, 0));

        pull(ptr, 5, -400);
        waitFor(() -> grid.getCount() > 6);
        assertEquals(11, grid.getCount());
        assertEquals("光伏电站智能监控器 ￥599.00 原价￥799.00", cell(grid, 10));

        // A third page has nothing: the count stays at 11, and the toast text differs from the one
        // in the failure test.
        pull(ptr, 10, -400);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无更多的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, grid.getCount());

        // A pull-down goes back to page one and replaces the eleven items with six rather than
        // adding to them.
        pull(ptr, 0, 400);
        waitFor(() -> grid.getCount() == 6);
        assertEquals(6, grid.getCount());

        // Position 1 is the second goods item; the intent carries its id as the string extra
        // "sid", here "2".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("sid"));
    }
}
