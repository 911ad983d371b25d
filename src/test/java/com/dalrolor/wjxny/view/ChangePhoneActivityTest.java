/*
 * Drives the change-phone chain. The start screen shows the phone from its intent and leads to a
 * screen that confirms a type "4" code for the current number. A second code screen then takes the
 * new number and a type "3" code, and a success screen follows. The server record's mobile field
 * shows whether the change happened. The other tests open the new-number screen directly to cover
 * a number beginning with 16, a failed code request, a wrong code and a number that is already
 * taken.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolor.wjxny.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Change phone: SMS code (type 4) to the current phone, then the new phone with its own code (type 3) and changeinfo. */
public class ChangePhoneActivityTest extends AccountScreens {

    @Before
    public void setUp() {
        // Every test acts as user "2", whose mobile the assertions read back from the server.
        logIn("2", "李四", "13800000002");
    }

    /**
     * Types the number, requests a code, waits until the server holds a type "3" code for that
     * number, and enters that code followed by suffix. An empty suffix submits the right code,
     * while "0" appends a digit so the entry can never match.
     */
    private void verify(ChangeNewPhoneYZMActivity a, String phone, String suffix) throws Exception {
        type(a, R.id.et_cnp_phone, phone);
        a.findViewById(R.id.btn_cnp_hqyzm).performClick();
        waitFor(() -> server.accounts.smsCode(phone, "3") != null);
        type(a, R.id.et_cnp_yzm, server.accounts.smsCode(phone, "3") + suffix);
        a.findViewById(R.id.btn_cnp_step).performClick();
    }

    @Test
    public void newNumberReplacesTheOld() throws Exception {
        ChangePhoneActivity start = Robolectric.buildActivity(ChangePhoneActivity.class,
                new Intent().putExtra("phone", "13800000002")).setup().get();
        // The start screen shows the phone passed in the intent rather than loading it.
        assertEquals("13800000002", text(start, R.id.tv_cp_phone));
        start.findViewById(R.id.btn_ghsjh).performClick();

        ChangePhoneYZMActivity old = next(ChangePhoneYZMActivity.class);
        old.findViewById(R.id.btn_cp_hqyzm).performClick();
        // The first code goes to the current number with type "4", unlike the type "3" code for
        // the new number.
        waitFor(() -> server.accounts.smsCode("13800000002", "4") != null);
        type(old, R.id.et_cp_yzm, server.accounts.smsCode("13800000002", "4"));
        old.findViewById(R.id.btn_cp_step).performClick();

        ChangeNewPhoneYZMActivity fresh = next(ChangeNewPhoneYZMActivity.class);
        verify(fresh, "13912340000", "");
        ChangePhoneSucceedActivity done = next(ChangePhoneSucceedActivity.class);
        // By the time the success screen has opened, the server has already stored the new mobile
        // for user "2".
        assertEquals("13912340000", server.accounts.user("2").getString("mobile"));

        // The back arrow on the success screen closes all four screens of the chain and sends a
        // broadcast whose action is "ywjl" as the last one.
        done.findViewById(R.id.title_img_left).performClick();
        assertTrue(start.isFinishing() && old.isFinishing() && fresh.isFinishing() && done.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ywjl", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void numberBeginningWith16GetsItsCode() throws Exception {
        ChangeNewPhoneYZMActivity a = Robolectric.buildActivity(ChangeNewPhoneYZMActivity.class).setup().get();
        // The number starting with 16 must pass the screen's number check and receive a code like
        // any other number.
        verify(a, "16612340000", "");
        next(ChangePhoneSucceedActivity.class);
        assertEquals("16612340000", server.accounts.user("2").getString("mobile"));
    }

    @Test
    public void codeNotSentStopsTheCountdown() throws Exception {
        ChangeNewPhoneYZMActivity a = Robolectric.buildActivity(ChangeNewPhoneYZMActivity.class).setup().get();
        // With the server stopped the code request fails; the screen must show the failure toast
        // and leave the request button enabled, so no countdown keeps it locked.
        server.stop();
        type(a, R.id.et_cnp_phone, "13912340000");
        a.findViewById(R.id.btn_cnp_hqyzm).performClick();
        waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_cnp_hqyzm).isEnabled());
    }

    @Test
    public void wrongCodeAndTakenNumberAreRefused() throws Exception {
        ChangeNewPhoneYZMActivity a = Robolectric.buildActivity(ChangeNewPhoneYZMActivity.class).setup().get();
        // The same screen is reused for both attempts. The first attempt submits a wrong code and
        // gets the code error toast.
        verify(a, "13912340000", "0");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The second attempt uses a correct code but the number of user "1", so the server refuses
        // with the plain failure toast, the screen stays open and the mobile is unchanged.
        verify(a, "13800000001", "");
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("13800000002", server.accounts.user("2").getString("mobile"));
    }
}
