/*
 * Checks the message list. Once it has loaded it marks the user's messages read and broadcasts
 * "my_wd". Each message kind the page reports through Recird must then open its own screen. That
 * screen's WebView loads a page built from the session and the message id, and it must not always
 * allow mixed content.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Messages: the list page marks all read, and each kind of message opens its screen with its page. */
public class InformationActivityTest extends LifeTestCase {

    /**
     * Returns the action of the most recent broadcast, or null when nothing has been sent yet.
     */
    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void marksAllReadAndOpensEachKindOfMessage() throws Exception {
        logIn("1", "张三", "13800000001");
        InformationActivity messages = open(InformationActivity.class, new Intent());
        assertEquals("https://app.fuelcard.example/html/msg_list.html?app=android&id=1&mid=",
                url(messages, R.id.wv_information));
        // Only user "1" is marked read; the unread count of user "2" stays at 1.
        waitFor(() -> "my_wd".equals(lastBroadcast()));
        assertEquals("my_wd", lastBroadcast());
        assertEquals(0, server.infos.unread("1"));
        assertEquals(1, server.infos.unread("2"));

        // The three arrays are parallel: index i pairs a url keyword with its screen and WebView,
        // and uses i + 3 as the message id, so "System" gets id "3" and its URL ends with sid=3.
        String[] kinds = {"System", "loading", "billtypes", "refcard", "Insurance"};
        Class<?>[] screens = {SystemParticularsActivity.class, BillParticularsActivity.class,
                HuaFeiParticularsActivity.class, JiaYouKaParticularsActivity.class, InsuranceParticularsActivity.class};
        int[] pages = {R.id.wv_system, R.id.wv_bp, R.id.wv_huafei, R.id.wv_jyk, R.id.wv_ip};
        for (int i = 0; i < kinds.length; i++) {
            js(messages, R.id.wv_information).Recird("{\"id\":\"" + (i + 3) + "\",\"url\":\"" + kinds[i] + "\"}");
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 3), intent.getStringExtra("id"));
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) screens[i], intent);
            assertTrue(url(screen, pages[i]).endsWith("?app=android&id=1&mid=&sid=" + (i + 3)));
            // mixedContent reads the setting from that screen's WebView.
            assertNotEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, mixedContent(screen, pages[i]));
        }
    }
}
