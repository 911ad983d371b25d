/*
 * Walks the insurance tab. It covers the four-row list and the car-insurance web page, whose
 * JavaScript callback opens a product. The product page sends a logged-out user to log in and a
 * logged-in user either to an outside link or to the application form, depending on the product.
 * The form test calls the page's JSTool methods directly, as the page's script would. It checks
 * the validation toasts, the three-level place picker writing its answer back with a javascript:
 * URL, and the application stored on the server.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.view.AutoInsuranceActivity;
import com.dalrolor.wjxny.view.AutoInsuranceParticularsActivity;
import com.dalrolor.wjxny.view.LoginActivity;
import com.dalrolor.wjxny.view.MainActivity;
import com.dalrolor.wjxny.view.MyInsureActivity;
import com.dalrolor.wjxny.view.MyInsureSucceedActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Insurance: the list, the car-insurance page, a product's details and apply, the application form. */
public class InsuranceFragmentTest extends LifeTestCase {

    /**
     * Opens the product screen from the intent and checks two things: the page URL carries the
     * user id (empty when logged out) and the product sid, and mixed plain-http content is never
     * allowed. It then waits in loaded before returning the screen.
     */
    private static AutoInsuranceParticularsActivity product(Intent intent, String user, String sid) throws Exception {
        AutoInsuranceParticularsActivity detail = open(AutoInsuranceParticularsActivity.class, intent);
        assertEquals("https://api.energy-app.example/html/Insurance_msg.html?app=android&id=" + user + "&mid=&sid=" + sid,
                url(detail, R.id.wv_aip));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(detail, R.id.wv_aip));
        loaded(detail, "links");
        return detail;
    }

    @Test
    public void listCarInsuranceAndProductLink() throws Exception {
        MainActivity main = lifeTab(R.id.btn_mian3);
        AdapterView<?> list = rows(main, R.id.lv_bx, 4);
        assertEquals("车险", text(row(list, 0), R.id.tv_ii_title));
        assertEquals("光伏组件、逆变器因自然灾害、盗抢受损赔付", text(row(list, 3), R.id.tv_ii_content));
        tapRow(list, 0);
        Intent car = next();
        // The first list row carries sid 2.
        assertEquals("2", car.getStringExtra("sid"));
        AutoInsuranceActivity page = open(AutoInsuranceActivity.class, car);
        assertEquals("车险", text(page, R.id.title_title1));
        assertEquals("https://api.energy-app.example/html/Insurance_qb.html?app=android", url(page, R.id.wv_ai));
        // Calls the page callback the way the page's script would, with product id 3 and its
        // title.
        js(page, R.id.wv_ai).ToHtml("3", "家庭财产险");
        Intent home = next();
        // The default of -1 would show that the flag extra was missing; the product intent carries
        // 1.
        assertEquals(1, home.getIntExtra("flag", -1));
        // Nobody is logged in yet, so the id part of the product URL is empty.
        AutoInsuranceParticularsActivity detail = product(home, "", "3");
        assertEquals("家庭财产险", text(detail, R.id.title_title1));

        detail.findViewById(R.id.btn_wytz).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ddd", false));
        logIn("1", "张三", "13800000001");
        detail.findViewById(R.id.btn_wytz).performClick();
        Intent link = next();
        // Once logged in, product 3 opens its link through an ACTION_VIEW intent instead of the
        // form.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://m.insurer.example/home?from=wjxny", link.getDataString());
    }

    private static void pick(PopupWindow pop, String name) throws InterruptedException {
        // The pop uses one list for provinces, then cities, then districts. Each pick therefore
        // waits until the list holds the wanted name before tapping it.
        AdapterView<?> places = (AdapterView<?>) pop.getContentView().findViewById(R.id.lv_address_content);
        // Stays -1 if the name never shows up within waitFor's limit.
        int[] at = {-1};
        waitFor(() -> {
            // The adapter is null until the first level arrives, so it is checked on every pass.
            for (int i = 0; places.getAdapter() != null && i < places.getAdapter().getCount(); i++) {
                if (text(row(places, i), R.id.tv_address).equals(name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        tapRow(places, at[0]);
    }

    @Test
    public void applyForSolarInsurance() throws Exception {
        logIn("1", "张三", "13800000001");
        MainActivity main = lifeTab(R.id.btn_mian3);
        tapRow(rows(main, R.id.lv_bx, 4), 3);
        // Row 3 is product 5. For a logged-in user it leads to the form instead of a link.
        AutoInsuranceParticularsActivity detail = product(next(), "1", "5");
        detail.findViewById(R.id.btn_wytz).performClick();
        MyInsureActivity form = open(MyInsureActivity.class, next());
        assertEquals("https://app.service.example/html/Insurance_my.html?app=android", url(form, R.id.wv_tb));
        JSTool page = js(form, R.id.wv_tb);
        // An empty name is rejected before anything else is checked.
        page.SubmitFn("{\"name\":\"\",\"tel\":\"13800000001\",\"address\":\"玄武大道699号\"}");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        page.SubmitFn("{\"name\":\"张三\",\"tel\":\"13800000001\",\"address\":\"玄武大道699号\"}");
        // A name is given but no area has been picked yet. The "address" in the JSON is only the
        // street; the area is chosen separately in the pop.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // AddFn opens the place pop. settle() lets it show and load its first level.
        page.AddFn();
        settle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pick(pop, "江苏省");
        pick(pop, "南京市");
        pick(pop, "玄武区");
        // After the third level the screen joins the three names, passes them to the page's AddFn
        // with a javascript: URL and closes the pop.
        assertEquals("javascript:AddFn('江苏省 南京市 玄武区')", url(form, R.id.wv_tb));
        assertFalse(pop.isShowing());
        page.SubmitFn("{\"name\":\"张三\",\"tel\":\"13800000001\",\"address\":\"玄武大道699号\"}");
        assertEquals(MyInsureSucceedActivity.class.getName(), next().getComponent().getClassName());
        // Exactly one application is stored for user 1, with the picked area in "city" and the
        // typed street in "address".
        List<JSONObject> kept = server.life.applications("1");
        assertEquals(1, kept.size());
        assertEquals("江苏省 南京市 玄武区", kept.get(0).getString("city"));
        assertEquals("玄武大道699号", kept.get(0).getString("address"));
    }
}
