/*
 * Opens the favourites page for user "1" and checks what the web view loads before and after the
 * activity is shown. It then calls the page's JavaScript bridge to open a goods item and a
 * project. create() alone loads the page URL; moving on to start, resume and visible replaces it
 * with a javascript: call that carries the user id.
 */
package com.dalrolor.wjxny.view;

import static com.dalrolor.wjxny.view.ShopPages.nextOrNull;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My favourites (from "me"): the page for the user, reloaded on return; a favourite opens its details. */
public class MyCollectActivityTest extends ServerTestCase {

    @Test
    public void loadsPageAndOpensFavourite() throws Exception {
        logIn("1", "张三", "13800000001");
        // Only create() runs here, so the first assertion sees the URL loaded during creation,
        // before any resume.
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).create();
        WebView page = controller.get().findViewById(R.id.wv_mc);
        assertEquals("https://app.shop.example/html/myCollection-fc.html?app=android&id=1&mid=", url(page));
        controller.start().resume().visible();
        assertEquals("javascript:ajaxFn('1')", url(page));

        // Takes the first favourite the server holds for the user. ToCom must pass its id on as
        // "sid".
        String favourite = server.shop.favourites("1").iterator().next();
        js(page).ToCom(favourite);
        Intent details = nextOrNull();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(favourite, details.getStringExtra("sid"));
        // ProDet opens a project and passes its id on as "id".
        js(page).ProDet("7");
        Intent project = nextOrNull();
        assertEquals(PsParticularsActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("7", project.getStringExtra("id"));
    }
}
