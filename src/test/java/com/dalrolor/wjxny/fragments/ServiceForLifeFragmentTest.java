/*
 * Robolectric tests for the life-services tab of MainActivity. They check the banner pager once it
 * has filled in and the four sub-tab buttons, each of which swaps in its own fragment and disables
 * itself while current. They also check the trading-records row, which needs a login first.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.TradingRecordActivity;

import org.junit.Test;

/** The life-services tab: banner, the four sub-tabs, trading records. */
public class ServiceForLifeFragmentTest extends LifeTestCase {

    /**
     * Presses a sub-tab button and waits for the swap, which is not immediate. The pressed button
     * must end disabled, which is how the current sub-tab is marked.
     */
    private static void tab(MainActivity main, int button, Class<?> shown) throws InterruptedException {
        main.findViewById(button).performClick();
        waitFor(() -> subTab(main).getClass() == shown);
        assertEquals(shown, subTab(main).getClass());
        assertFalse(main.findViewById(button).isEnabled());
    }

    @Test
    public void bannerAndSubTabs() throws Exception {
        MainActivity main = lifeTab(0);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.auto_play_pic_container);
        // The banner's pager is added in the background, so the container is polled until it has a
        // child.
        waitFor(() -> banner.getChildCount() > 0);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.item_home_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The phone-credit fragment is shown before any button is pressed.
        assertEquals(PrepaidRefillFragment.class, subTab(main).getClass());
        tab(main, R.id.btn_mian2, FlowRechargeFragment.class);
        // Leaving a sub-tab enables its button again.
        assertTrue(main.findViewById(R.id.btn_mian1).isEnabled());
        tab(main, R.id.btn_mian3, InsuranceFragment.class);
        tab(main, R.id.btn_mian4, RefuellingCardsCZFragment.class);
        tab(main, R.id.btn_mian1, PrepaidRefillFragment.class);
        assertTrue(main.findViewById(R.id.btn_mian4).isEnabled());
    }

    @Test
    public void tradingRecordsAfterLogIn() throws Exception {
        MainActivity main = lifeTab(0);
        // Logged out, the row opens LoginActivity and finishes MainActivity.
        main.findViewById(R.id.ll_jyjl).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
        logIn("1", "张三", "13800000001");
        // After logging in, a fresh life tab is needed; the row then opens the trading records.
        lifeTab(0).findViewById(R.id.ll_jyjl).performClick();
        assertEquals(TradingRecordActivity.class.getName(), next().getComponent().getClassName());
    }
}
