/*
 * Checks the business-manager screen for two seeded users: "1" already has a manager and "2" has
 * none. shown() reports whether the bound layout (ll_bm_view1) or the add layout (ll_bm_view2) is
 * visible. Adding and changing both go through ChangeYWJingLiActivity: a valid code closes it and
 * the manager screen updates in place. The manager screen must hold exactly one "add_ywjl"
 * receiver while it is alive and none after it is destroyed.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalrolor.wjxny.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Business manager: the bound one from /Api/Member/MyManager.html, or the add view; binding by invite code. */
public class MyBusinessManagerActivityTest extends AccountScreens {

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(MyBusinessManagerActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheBoundManager() throws Exception {
        logIn("1", "张三", "13800000001");
        MyBusinessManagerActivity a = Robolectric.buildActivity(MyBusinessManagerActivity.class).setup().get();
        // The bound manager arrives asynchronously, so the test waits for its layout before
        // reading any text.
        waitFor(() -> shown(a, R.id.ll_bm_view1));
        assertEquals("王经理", text(a, R.id.tv_ywjl_name));
        assertEquals("手机号：13900001111", text(a, R.id.tv_ywjl_phone));
        assertEquals("工号：YW1001", text(a, R.id.tv_ywjl_gh));
        assertFalse(shown(a, R.id.ll_bm_view2));
        // tv_bm_gh, the entry for changing the manager, is shown only with a bound manager. For an
        // unbound user it is hidden together with view1.
        assertTrue(shown(a, R.id.tv_bm_gh));
        waitForPicture(a.findViewById(R.id.civ_photo));
    }

    @Test
    public void bindsOneByInviteCode() throws Exception {
        logIn("2", "李四", "13800000002");
        MyBusinessManagerActivity a = Robolectric.buildActivity(MyBusinessManagerActivity.class).setup().get();
        settle();
        assertTrue(shown(a, R.id.ll_bm_view2));
        assertFalse(shown(a, R.id.ll_bm_view1) || shown(a, R.id.tv_bm_gh));
        a.findViewById(R.id.btn_add_ywjl).performClick();

        // One activity serves both adding and changing; in these tests only its button text tells
        // the two modes apart.
        ChangeYWJingLiActivity add = next(ChangeYWJingLiActivity.class);
        assertEquals("确定", text(add, R.id.btn_gh));
        type(add, R.id.et_code, "YQ8003");
        add.findViewById(R.id.btn_gh).performClick();
        // The manager screen switches from the add view to the bound view without being reopened,
        // and the server record for user "2" now points at manager "3".
        waitFor(() -> shown(a, R.id.ll_bm_view1));
        assertTrue(add.isFinishing());
        assertEquals("陈经理", text(a, R.id.tv_ywjl_name));
        assertEquals("3", server.accounts.user("2").getString("manager_id"));
    }

    @Test
    public void closedScreenStopsListeningForNewManagers() throws Exception {
        logIn("1", "张三", "13800000001");
        ActivityController<MyBusinessManagerActivity> c = Robolectric.buildActivity(MyBusinessManagerActivity.class).setup();
        // There is one receiver for the action while the screen lives and none after destroy, so a
        // closed screen stops receiving.
        assertEquals(1, receivers("add_ywjl"));
        // The back image is tapped first, and then the controller drives the lifecycle through to
        // destroy.
        c.get().findViewById(R.id.iv_bm_fanhui).performClick();
        c.pause().stop().destroy();
        assertEquals(0, receivers("add_ywjl"));
    }

    @Test
    public void unknownInviteCodeIsRefused() throws Exception {
        logIn("1", "张三", "13800000001");
        MyBusinessManagerActivity a = Robolectric.buildActivity(MyBusinessManagerActivity.class).setup().get();
        waitFor(() -> shown(a, R.id.tv_bm_gh));
        a.findViewById(R.id.tv_bm_gh).performClick();
        ChangeYWJingLiActivity change = next(ChangeYWJingLiActivity.class);
        assertEquals("确定更换", text(change, R.id.btn_gh));
        type(change, R.id.et_code, "YQ9999");
        change.findViewById(R.id.btn_gh).performClick();
        // For an unknown code the refusal toast appears, the change screen stays open and the
        // stored manager id stays "1".
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals("1", server.accounts.user("1").getString("manager_id"));
    }
}
