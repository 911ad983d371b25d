/*
 * Opens the invitation-code screen for user "1", waits for the QR image to load, and then works
 * through the share popup that the title's right image opens. The copy row puts the share link on
 * the clipboard, shows a toast and closes the popup. The two share rows are tapped with no client
 * installed and must still close it.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invitation code: the QR image from /Api/Public/downloadcode, and the share pop. */
public class MyInvitationCodeActivityTest extends AccountScreens {

    @Test
    public void showsQrCodeAndSharesTheLink() throws Exception {
        logIn("1", "张三", "13800000001");
        MyInvitationCodeActivity a = Robolectric.buildActivity(MyInvitationCodeActivity.class).setup().get();
        waitForPicture(a.findViewById(R.id.iv_img_code));

        a.findViewById(R.id.title_img_right).performClick();
        // Takes the latest popup the application knows of, once, and uses it for all three rows.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ll_fzlj).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The exact text is compared, so the first clip item must hold the share link as plain
        // text.
        assertEquals("http://share.solar-demo.example/html/fx.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());

        // 没有微信客户端：SDK 什么也不发，弹窗照常关闭
        a.findViewById(R.id.title_img_right).performClick();
        // The popup is reopened before each row because every row closes it.
        pop.getContentView().findViewById(R.id.ll_pyq).performClick();
        assertFalse(pop.isShowing());
        a.findViewById(R.id.title_img_right).performClick();
        pop.getContentView().findViewById(R.id.ll_wxhy).performClick();
        assertFalse(pop.isShowing());
    }
}
