/*
 * Tests password recovery across RetrievePasswordActivity, RetrievePasswordOneActivity and
 * RetrievePasswordTwoActivity, ending on SucceedActivity with the new password stored and the user
 * logged in. The captcha and the SMS code, under type "2", are read back from server.accounts so
 * the test types what the server issued. A second test opens the last step directly with a number
 * the server does not know.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dalrolor.wjxny.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: captcha, SMS code (type 2), new password through /Api/Login/ForgotPassword, then the auto log-in. */
public class RetrievePasswordActivityTest extends AccountScreens {

    @Test
    public void newPasswordReplacesTheOldOneAndLogsIn() throws Exception {
        RetrievePasswordActivity step0 = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        waitForPicture(step0.findViewById(R.id.iv_rp_yzm));
        type(step0, R.id.et_rp_phone, "13800000002");
        type(step0, R.id.et_rp_yzm, server.accounts.captcha());
        step0.findViewById(R.id.btn_rp_step1).performClick();

        RetrievePasswordOneActivity step1 = next(RetrievePasswordOneActivity.class);
        step1.findViewById(R.id.btn_rp_hqyzm).performClick();
        // The SMS code is issued by a server call, so the test polls until it exists under this
        // phone and type "2".
        waitFor(() -> server.accounts.smsCode("13800000002", "2") != null);
        type(step1, R.id.et_rp_yzm_one, server.accounts.smsCode("13800000002", "2"));
        step1.findViewById(R.id.btn_rp_step2).performClick();

        RetrievePasswordTwoActivity step2 = next(RetrievePasswordTwoActivity.class);
        type(step2, R.id.et_rp_mm_two, "sunny88");
        step2.findViewById(R.id.btn_rp_step3).performClick();

        SucceedActivity done = next(SucceedActivity.class);
        assertEquals("密码找回成功", text(done, R.id.tv_title_text));
        // The stored password is already replaced while the success screen is still open.
        assertEquals("sunny88", server.accounts.user("2").getString("password"));
        waitFor(done::isFinishing);
        // After the screen finishes, the session holds the existing account's id and its stored
        // name, not the masked phone that registration stores.
        assertEquals("2", session().getString("userid=", ""));
        assertEquals("李四", session().getString("username=", ""));
    }

    @Test
    public void unknownPhoneIsTold() throws Exception {
        // Starts straight at the last step with a "phone" extra the server has no account for.
        RetrievePasswordTwoActivity a = Robolectric.buildActivity(RetrievePasswordTwoActivity.class,
                new Intent().putExtra("phone", "13700000000")).setup().get();
        type(a, R.id.et_rp_mm_two, "sunny88");
        a.findViewById(R.id.btn_rp_step3).performClick();
        // The server's refusal arrives asynchronously as a toast, and the screen stays open.
        waitFor(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
