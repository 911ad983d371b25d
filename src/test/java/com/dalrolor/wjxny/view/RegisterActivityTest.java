/*
 * Walks the three-step sign-up, RegisterActivity then RegisterOneActivity then
 * RegisterTwoActivity, ending on SucceedActivity, against the test server's accounts. Step one
 * checks the typed phone and the image captcha. Step two requests an SMS code and checks it. Step
 * three sends the password and an optional invite code. The captcha and SMS code are read back
 * from server.accounts, so the test types what the server issued. Other tests build a single step
 * directly with a "phone" extra to reach each refusal, and one checks that confirming the success
 * screen goes home only once.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrolor.wjxny.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register: phone check and image captcha, SMS code, password and invite code, then the auto log-in. */
public class RegisterActivityTest extends AccountScreens {

    @Test
    public void registersWithInviteCodeAndLogsIn() throws Exception {
        RegisterActivity step0 = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Waits for the captcha image to load before the code is read from the server.
        waitForPicture(step0.findViewById(R.id.iv_register_yzm));
        type(step0, R.id.et_register_phone, "13912345678");
        type(step0, R.id.et_register_yzm, server.accounts.captcha());
        // Once the phone check has run, a new number shows the captcha row and hides the log-in
        // row.
        settle();
        assertEquals(View.VISIBLE, step0.findViewById(R.id.ll_register_yzm).getVisibility());
        assertEquals(View.GONE, step0.findViewById(R.id.ll_register_dl).getVisibility());
        step0.findViewById(R.id.btn_register_step1).performClick();

        RegisterOneActivity step1 = next(RegisterOneActivity.class);
        step1.findViewById(R.id.btn_ro_hqyzm).performClick();
        // Type "0" is the SMS code for sign-up; the password-recovery test reads type "2".
        waitFor(() -> server.accounts.smsCode("13912345678", "0") != null);
        type(step1, R.id.et_ro_yzm_one, server.accounts.smsCode("13912345678", "0"));
        step1.findViewById(R.id.btn_ro_step2).performClick();

        RegisterTwoActivity step2 = next(RegisterTwoActivity.class);
        // et_register_yzm_two takes the password and et_register_yqm_two the invite code.
        // "sun2024" mixes letters and digits, as this step requires.
        type(step2, R.id.et_register_yzm_two, "sun2024");
        type(step2, R.id.et_register_yqm_two, "YQ8002");
        step2.findViewById(R.id.btn_register_step3).performClick();

        SucceedActivity done = next(SucceedActivity.class);
        assertEquals("注册成功！", text(done, R.id.tv_title_text));
        waitFor(done::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // The new account is stored as user "3", and manager_id "2" comes from invite code
        // "YQ8002".
        JSONObject user = server.accounts.user("3");
        assertEquals("13912345678", user.getString("mobile"));
        assertEquals("sun2024", user.getString("password"));
        assertEquals("2", user.getString("manager_id"));
        assertTrue(session().getBoolean("is_login", false));
        assertEquals("3", session().getString("userid=", ""));
        // The session keys keep their trailing "=" as they stand. The stored name is the phone
        // with its middle four digits masked, so "13912345678" becomes "139****5678".
        assertEquals("139****5678", session().getString("username=", ""));
    }

    @Test
    public void registeredNumberOffersLogInAndWrongCaptchaIsRefused() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitForPicture(a.findViewById(R.id.iv_register_yzm));
        type(a, R.id.et_register_phone, "13800000001");
        // The phone check is answered by the server, so the test polls until a registered number
        // shows the log-in row, and again until a new number hides it.
        waitFor(() -> a.findViewById(R.id.ll_register_dl).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_register_dl).getVisibility());
        type(a, R.id.et_register_phone, "13912345678");
        waitFor(() -> a.findViewById(R.id.ll_register_dl).getVisibility() == View.GONE);
        // Appending "1" makes the captcha wrong while the button stays enabled, so the refusal
        // comes from the tap. The toast is checked right after the tap, with no wait.
        type(a, R.id.et_register_yzm, server.accounts.captcha() + "1");
        assertTrue(a.findViewById(R.id.btn_register_step1).isEnabled());
        a.findViewById(R.id.btn_register_step1).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The quick log-in text opens LoginActivity and finishes the screen.
        a.findViewById(R.id.tv_register_dl_ks).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmGoesHomeOnceAndTheCountdownStops() throws Exception {
        SucceedActivity done = Robolectric.buildActivity(SucceedActivity.class, new Intent().putExtra("flag", "注册")
                .putExtra("phone", "13800000001").putExtra("password", "abc123")).setup().get();
        done.findViewById(R.id.btn_rp_qd).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
        // The first MainActivity intent was taken above. Any intent found after the sleep and
        // settle would be a second start from the countdown, and the label must not have gone
        // below zero.
        Thread.sleep(1500);
        settle();
        String left = text(done, R.id.tv_qd_time);
        assertFalse(left, left.startsWith("-"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        RegisterOneActivity a = Robolectric.buildActivity(RegisterOneActivity.class,
                new Intent().putExtra("phone", "13912345678")).setup().get();
        a.findViewById(R.id.btn_ro_hqyzm).performClick();
        waitFor(() -> server.accounts.smsCode("13912345678", "0") != null);
        // Appending "0" turns the issued code into a wrong one, and the server's refusal arrives
        // later, hence the wait.
        type(a, R.id.et_ro_yzm_one, server.accounts.smsCode("13912345678", "0") + "0");
        a.findViewById(R.id.btn_ro_step2).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void takenPhoneUnknownInviteCodeAndWeakPasswordAreRefused() throws Exception {
        RegisterTwoActivity taken = Robolectric.buildActivity(RegisterTwoActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        // A number the server already has is refused by the server, so the toast needs a wait.
        type(taken, R.id.et_register_yzm_two, "abc1234");
        taken.findViewById(R.id.btn_register_step3).performClick();
        waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号已存在", ShadowToast.getTextOfLatestToast());

        RegisterTwoActivity a = Robolectric.buildActivity(RegisterTwoActivity.class,
                new Intent().putExtra("phone", "13912345678")).setup().get();
        // A letters-only password is refused with no wait, unlike the server checks around it.
        type(a, R.id.et_register_yzm_two, "abcdef");
        a.findViewById(R.id.btn_register_step3).performClick();
        assertEquals("必须输入字母+数字", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_register_yzm_two, "abc1234");
        // An invite code the server does not know is refused, the screen stays open, and no user
        // "3" is created.
        type(a, R.id.et_register_yqm_two, "YQ0000");
        a.findViewById(R.id.btn_register_step3).performClick();
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(server.accounts.user("3"));
    }
}
