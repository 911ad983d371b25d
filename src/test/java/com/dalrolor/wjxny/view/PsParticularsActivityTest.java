/*
 * Tests the project details screen: how its page loads, the favourite call from its JSTool bridge,
 * the share popup and the invest button. When logged in, the user's id appears in the load URL and
 * in the javascript: calls the activity makes back into the page. When logged out, both favourite
 * and invest send the user to LoginActivity with "ddd" set. Invest for a known user records the
 * request on server.stations and opens ParticularsSubmitActivity with the manager's mobile, which
 * that screen then dials. A user the server does not know gets neither a new screen nor a record.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Project details: the page, its bridge calls (favourite), share, and invest. */
public class PsParticularsActivityTest extends ServerTestCase {

    /**
     * Builds the screen for one project id through setup(), for tests that do not need to look
     * between create and resume.
     */
    private PsParticularsActivity open(String projectId) {
        return Robolectric.buildActivity(PsParticularsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsParticularsActivity.class).putExtra("id", projectId)).setup().get();
    }

    @Test
    public void loadsPageAndFavouritesWhenLoggedIn() throws Exception {
        logIn("2", "李四", "13800000002");
        ActivityController<PsParticularsActivity> controller = Robolectric.buildActivity(PsParticularsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsParticularsActivity.class).putExtra("id", "12")).create();
        PsParticularsActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.wv_psp);
        assertEquals("https://api-host.example/html/Project_details.html?app=android&id=2&mid=&sid=12", shadowOf(webView).getLastLoadedUrl());
        // Once the screen is resumed and visible, the last load is a javascript: call carrying the
        // user id, not the page URL.
        controller.start().resume().visible();
        assertEquals("javascript:ajaxFn('2')", shadowOf(webView).getLastLoadedUrl());
        // coll("12") makes a server request. settle() lets the reply arrive before the check that
        // the page was called back with the project and user ids.
        js(webView).coll("12");
        settle();
        assertEquals("javascript:collFn('12','2')", shadowOf(webView).getLastLoadedUrl());
        // A logged-in favourite stays on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouriteWhenLoggedOutAsksToLogIn() throws Exception {
        PsParticularsActivity activity = open("12");
        // The same call without a login goes to LoginActivity instead of calling the page.
        js(activity.findViewById(R.id.wv_psp)).coll("12");
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ddd", false));
    }

    @Test
    public void sharePopCopiesLinkAndSendsToWeChat() throws Exception {
        PsParticularsActivity activity = open("12");
        activity.findViewById(R.id.title_img_right).performClick();
        // The latest popup shown in the app is the share popup opened by the right title image.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Copy link closes the popup, shows a toast and puts the share link on the clipboard as
        // the first item.
        pop.getContentView().findViewById(R.id.ll_fzlj).performClick();
        assertFalse(pop.isShowing());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share-host.example/html/fx.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 微信好友：真实的 SDK，本机没有微信时不发送，弹窗关闭
        activity.findViewById(R.id.title_img_right).performClick();
        pop.getContentView().findViewById(R.id.ll_wxhy).performClick();
        assertFalse(pop.isShowing());
        // After the popup closes, the window alpha must be back at 1.0, within 0.001, so the
        // window is not left dimmed.
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void investGivesTheManagerToCall() throws Exception {
        logIn("2", "李四", "13800000002");
        PsParticularsActivity activity = open("12");
        activity.findViewById(R.id.btn_psp).performClick();
        // The manager number comes from a server reply, so the test polls until the next screen is
        // queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticularsSubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13962000012", next.getStringExtra("mobile"));
        // Exactly one invest record is kept, with mid set to the logged-in user and pid set to the
        // project.
        List<JSONObject> invests = server.stations.invests();
        assertEquals(1, invests.size());
        assertEquals("2", invests.get(0).getString("mid"));
        assertEquals("12", invests.get(0).getString("pid"));
        ParticularsSubmitActivity submit = Robolectric.buildActivity(ParticularsSubmitActivity.class, next).setup().get();
        // Submit dials the mobile it was handed through ACTION_CALL.
        submit.findViewById(R.id.btn_tj).performClick();
        Intent call = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13962000012", call.getDataString());
    }

    @Test
    public void investNeedsAKnownLoggedInUser() throws Exception {
        // Runs logged out first, so the first tap goes to LoginActivity without any server
        // request.
        PsParticularsActivity activity = open("12");
        activity.findViewById(R.id.btn_psp).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ddd", false));
        // 服务器上没有的用户：state 2，不跳转，也不记下
        logIn("99", "王五", "13800000099");
        activity.findViewById(R.id.btn_psp).performClick();
        // settle() lets the server's reply come back before the check that nothing was started and
        // nothing was recorded.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.stations.invests().isEmpty());
    }
}
