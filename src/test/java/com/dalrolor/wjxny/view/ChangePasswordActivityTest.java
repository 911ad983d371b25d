/*
 * Drives the change-password flow against the server. The first screen asks for a type "1" code
 * for the account phone, and the test reads that code from the server's records and submits it.
 * The second screen takes the new password twice. A fresh login with the new password then proves
 * the change took effect. The second test checks that two different entries are refused on the
 * spot and that the stored password stays as it was.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrolor.wjxny.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change password: SMS code (type 1) to the account phone, then the new password twice through changeinfo. */
public class ChangePasswordActivityTest extends AccountScreens {

    @Before
    public void setUp() {
        // Runs before each test so that user "2" is the session account; both tests read or change
        // that user's server record.
        logIn("2", "李四", "13800000002");
    }

    @Test
    public void newPasswordIsTheOneThatLogsIn() throws Exception {
        ChangePasswordActivity step1 = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent().putExtra("phone", "13800000002")).setup().get();
        assertEquals("13800000002", text(step1, R.id.et_mm_phone));
        step1.findViewById(R.id.btn_mm_hqyzm).performClick();
        // The code request is asynchronous, so the test waits until the server has recorded a type
        // "1" code; reading it any earlier would give null.
        waitFor(() -> server.accounts.smsCode("13800000002", "1") != null);
        type(step1, R.id.et_mm_yzm, server.accounts.smsCode("13800000002", "1"));
        step1.findViewById(R.id.btn_mm_step).performClick();

        ChangePasswordSucceedActivity step2 = next(ChangePasswordSucceedActivity.class);
        // Step one must already be finishing once step two opens, so that going back does not
        // return to the code screen.
        assertTrue(step1.isFinishing());
        type(step2, R.id.et_mm_newsmm, "light2017");
        type(step2, R.id.et_mm_qrsmm, "light2017");
        step2.findViewById(R.id.btn_cps_mm_step).performClick();
        waitFor(step2::isFinishing);
        assertTrue(step2.isFinishing());

        // The login screen finishes only after a successful sign-in, so the isFinishing check
        // proves the server now accepts the new password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_prassword, "light2017");
        login.findViewById(R.id.btn_dl).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    @Test
    public void mismatchedEntriesAreRefused() throws Exception {
        ChangePasswordSucceedActivity a = Robolectric.buildActivity(ChangePasswordSucceedActivity.class,
                new Intent().putExtra("phone", "13800000002")).setup().get();
        type(a, R.id.et_mm_newsmm, "light2017");
        type(a, R.id.et_mm_qrsmm, "light2018");
        a.findViewById(R.id.btn_cps_mm_step).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // settle runs any pending background work first, so a request sent despite the toast would
        // show up in the next two checks; the stored password keeps its earlier value.
        settle();
        assertFalse(a.isFinishing());
        assertEquals("solar2016", server.accounts.user("2").getString("password"));
    }
}
