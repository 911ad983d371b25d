/*
 * Covers the help screens, which are WebView pages that call back through Recird with an id and a
 * url keyword. The screen maps each keyword to a screen: "common" gives the project list,
 * "question" a titled screen, "quserAn" the answer page and "search" issue search. The call
 * buttons place a call to the service phone once it has loaded. Issue search refuses an empty
 * query and lists the matching issue titles, and each answer opens with its own page.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Help: common issues, issue search, troubleshooting, the power-station help list, about us. */
public class CommonIssueActivityTest extends LifeTestCase {

    /** Waits for the service phone, then taps the call button: the call it places. */
    private static String dialled(Activity screen, int button) throws InterruptedException {
        loaded(screen, "phone");
        screen.findViewById(button).performClick();
        Intent call = next();
        // The call must be ACTION_CALL, so it dials directly instead of opening the dialler; its
        // data string is the tel URI that is compared.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    /**
     * Builds the JSON a page sends, for example {"id":"5","url":"quserAn"}, passes it to the
     * bridge's Recird and returns the next intent started.
     */
    private static Intent recird(Activity screen, int webView, String id, String url) throws InterruptedException {
        js(screen, webView).Recird("{\"id\":\"" + id + "\",\"url\":\"" + url + "\"}");
        return next();
    }

    @Test
    public void commonIssuesDialAndOpenTheHelpScreens() throws Exception {
        logIn("1", "张三", "13800000001");
        CommonIssueActivity help = open(CommonIssueActivity.class, new Intent());
        assertEquals("https://app.shop.example/html/com_pro.html?app=android&id=1&mid=", url(help, R.id.wv_ci));
        assertEquals("tel:400-800-1234", dialled(help, R.id.btn_ci_lxkf));

        Intent projects = recird(help, R.id.wv_ci, "1", "common");
        assertEquals(PowerStationProjectActivity.class.getName(), projects.getComponent().getClassName());
        assertEquals("电站项目", projects.getStringExtra("title"));
        assertEquals("生活服务", recird(help, R.id.wv_ci, "2", "question").getStringExtra("title"));
        // For "quserAn" the id from the page is passed on as the "id" extra unchanged.
        assertEquals("5", recird(help, R.id.wv_ci, "5", "quserAn").getStringExtra("id"));
        assertEquals(IssueSearchActivity.class.getName(), recird(help, R.id.wv_ci, "", "search").getComponent().getClassName());

        // The project list shows its title from the intent extra, and its page URL puts the id the
        // help page sent into sid.
        PowerStationProjectActivity list = open(PowerStationProjectActivity.class, projects);
        assertEquals("电站项目", text(list, R.id.title_title1));
        assertEquals("https://app.shop-backend.example/html/commonProblem-fc.html?app=android&id=1&mid=&sid=1",
                url(list, R.id.wv_ps_project));
        assertEquals("tel:400-800-1234", dialled(list, R.id.btn_ps_lxkf));
        Intent answer = recird(list, R.id.wv_ps_project, "2", "quserAn");
        assertEquals(TroubleShootingActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("2", answer.getStringExtra("id"));
    }

    @Test
    public void issueSearchFindsByTitleAndOpensTheAnswer() throws Exception {
        IssueSearchActivity search = open(IssueSearchActivity.class, new Intent());
        EditText et = (EditText) search.findViewById(R.id.et_ws);
        // An empty query only shows the prompt toast and starts no search.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        et.setText("充值");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count passed to rows is the number of matches expected; four issue titles contain
        // the term.
        AdapterView<?> found = rows(search, R.id.lv_ws_content, 4);
        assertEquals("话费充值多久到账？", text(row(found, 0), R.id.tv_wt_content));
        // The row at position 1 is the issue with id "4", which is passed on as the "id" extra.
        tapRow(found, 1);
        Intent answer = next();
        assertEquals(TroubleShootingActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("4", answer.getStringExtra("id"));
        TroubleShootingActivity page = open(TroubleShootingActivity.class, answer);
        // No one is logged in during this test, so the answer page URL has an empty id and carries
        // the issue as sid=4.
        assertEquals("https://app.energy-portal.example/html/questionAnswer-fc.html?app=android&id=&mid=&sid=4",
                url(page, R.id.wv_wtjd));
        assertEquals("tel:400-800-1234", dialled(page, R.id.btn_wtjd_lxkf));

        // only the help centre's own issues (type 0) are searched
        et.setText("商户");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(search, R.id.lv_ws_content, 0);
    }

    @Test
    public void aboutUsLoadsItsPage() {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        // The about page URL carries no query parameters.
        assertEquals("https://app.company.example/html/about-fc.html", url(about, R.id.wv_au));
    }
}
