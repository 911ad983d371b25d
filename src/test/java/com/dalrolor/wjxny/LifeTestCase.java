/*
 * Shared helpers for life-services tests built on ServerTestCase. They open MainActivity on that
 * tab, find the visible sub-tab, wait for list rows or loaded fields, and tap rows. They also
 * place phone-credit, data and fuel-card orders up to the intent each one starts, and replay a
 * WeChat pay response. Each order helper logs in user 1 first and returns next(), the intent the
 * order button started.
 */
package com.dalrolor.wjxny;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.fragments.ServiceForLifeFragment;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The life-services tab inside MainActivity, its lists and orders, and the two payment services' answers. */
public abstract class LifeTestCase extends ServerTestCase {

    /**
     * Runs after every test, so a paid answer set on PayTask by one test never carries into the
     * next.
     */
    @After
    public void alipayUnpaidAgain() {
        PayTask.answerPaidForTest(false);
    }

    /** MainActivity on the life-services tab, then the sub-tab button (0: the one it opens with). */
    protected static MainActivity lifeTab(int button) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_shfw).performClick();
        // Running pending main-thread work first lets the life-services fragment attach, so the
        // sub-tab button can be found; button 0 skips the click.
        shadowOf(Looper.getMainLooper()).idle();
        if (button != 0) {
            main.findViewById(button).performClick();
        }
        settle();
        return main;
    }

    /** The sub-tab shown inside the life-services tab. */
    protected static Fragment subTab(MainActivity main) {
        // Looks for the visible ServiceForLifeFragment among the top-level fragments, then returns
        // its first non-hidden child; returns null when none is visible.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ServiceForLifeFragment && !tab.isHidden()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (!f.isHidden()) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    /** Waits until the list shows this many rows. */
    protected static AdapterView<?> rows(Activity a, int id, int count) throws InterruptedException {
        return rows(a.getWindow().getDecorView(), id, count);
    }

    protected static AdapterView<?> rows(View root, int id, int count) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
        // If the wait ends without reaching the count, the assert fails and shows the expected and
        // actual numbers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    /** Row i as the list draws it. */
    protected static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a fresh row view.
        return list.getAdapter().getView(i, null, list);
    }

    protected static void tapRow(AdapterView<?> list, int i) {
        // The position doubles as the row id passed to the click listener.
        list.performItemClick(row(list, i), i, i);
    }

    /** Waits until the screen holds what its requests set (notes, service phone) before a tap that needs it. */
    protected static void loaded(Object screen, String... fields) throws InterruptedException {
        waitFor(() -> {
            for (String name : fields) {
                try {
                    // getDeclaredField sees only fields declared on the screen's own class; a
                    // missing field throws and ends the wait as an IllegalStateException.
                    java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
                    f.setAccessible(true);
                    // Every named field must be non-null; a single null keeps the wait going.
                    if (f.get(screen) == null) {
                        return false;
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return true;
        });
    }

    /** User 1 orders 100元 of phone credit for 13800000001: the intent for PromptlyPayActivtiy. */
    protected Intent orderPhoneCredit() throws InterruptedException {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(0);
        // Taps the third of the six top-up tiles before typing the number.
        tapRow(rows(main, R.id.gv_tccz, 6), 2);
        type(main, R.id.et_pr_phone, "13800000001");
        main.findViewById(R.id.btn_ljcz).performClick();
        return next();
    }

    /** User 1 orders the 500M data package for 18605120000 (China Unicom): the intent for PromptlyPayActivtiy. */
    protected Intent orderData() throws InterruptedException {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian2);
        rows(main, R.id.gv_llcz, 4);
        type(main, R.id.et_flow_phone, "18605120000");
        // The typed number changes the list from four rows to three, so this second wait confirms
        // the reload before row 1 is tapped.
        tapRow(rows(main, R.id.gv_llcz, 3), 1);
        main.findViewById(R.id.btn_llcz).performClick();
        return next();
    }

    /** User 1 orders the default fuel-card package (中国石油, 6 months of 500元): the intent for PromptlyPayActivtiy. */
    protected Intent orderFuelCard() throws InterruptedException {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian4);
        rows(main, R.id.gv_jykcz, 4);
        type(main, R.id.et_kh, "9000123456789012");
        // No row is tapped, so the package selected by default is the one ordered.
        main.findViewById(R.id.btn_jyk).performClick();
        return next();
    }

    /** WeChat's pay result as the WeChat app sends it: a PayResp to the app's WXPayEntryActivity. */
    protected static void wechatAnswers(int errCode) throws InterruptedException {
        // A context that reports WeChat's package makes the message look as if the WeChat app sent
        // it.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The PayResp, with its errCode, is written into the bundle the message carries.
        resp.toBundle(args.bundle);
        MMessageActV2.send(wechat, args);
        // The intent the send started gets the wx_token_key extra and is opened, so
        // WXPayEntryActivity's onResp receives this PayResp.
        open(WXPayEntryActivity.class, next().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
    }
}
