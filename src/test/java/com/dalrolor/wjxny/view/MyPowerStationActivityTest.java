/*
 * Follows the path from MainActivity's "me" tab into the power-station screen for user "2": the
 * start intent, the page URL, the status filter popup and the JSTool bridge. The MainActivity
 * built at the start stays alive for the whole test. That lets the "dzxm" broadcast sent by
 * toprolist be seen switching its tab. The last check reads MainActivity's declared launch mode,
 * which the assertion message ties to bringing the running instance to the front.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.tool.JSTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** My power stations, from "me": its page, the status filter, and the page's calls to a project and to the projects tab of the running MainActivity. */
public class MyPowerStationActivityTest extends ServerTestCase {

    @Test
    public void opensFromMeFiltersByStatusAndLeadsToProjects() throws Exception {
        logIn("2", "李四", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "me" tab must be showing before its my-stations row can be clicked.
        main.findViewById(R.id.rb_my).performClick();
        settle();
        main.findViewById(R.id.ll_my_wddz).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPowerStationActivity.class.getName(), start.getComponent().getClassName());

        MyPowerStationActivity activity = Robolectric.buildActivity(MyPowerStationActivity.class, start).setup().get();
        WebView webView = activity.findViewById(R.id.wv_ms);
        assertEquals("https://app.solar-demo.example/html/myproject-fc.html?app=android&id=2&mid=", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.ll_xz).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView rows = pop.getContentView().findViewById(R.id.listview);
        // Picking row 2 closes the popup, sets the label to that row's status and reloads the page
        // with the filter call for status '1'.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertFalse(pop.isShowing());
        assertEquals("发电中", ((TextView) activity.findViewById(R.id.tv_xz)).getText().toString());
        assertEquals("javascript:myproject('1')", shadowOf(webView).getLastLoadedUrl());

        // Fetches the bridge registered under "JSTool" on the web view and calls it directly, as
        // page script would.
        JSTool bridge = (JSTool) shadowOf(webView).getJavascriptInterface("JSTool");
        bridge.topromsg("13");
        Intent project = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsParticularsActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("13", project.getStringExtra("id"));
        // toprolist starts MainActivity and sends "dzxm" as the latest broadcast. After settling,
        // the main screen that was already running has the projects tab checked.
        bridge.toprolist();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("dzxm", sent.get(sent.size() - 1).getAction());
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_dzxm)).isChecked());
        ActivityInfo declared = main.getPackageManager().getActivityInfo(new ComponentName(main, MainActivity.class), 0);
        // The assertion message states why the launch mode matters: the running MainActivity comes
        // to the front.
        assertEquals("the running MainActivity comes to the front", ActivityInfo.LAUNCH_SINGLE_TASK, declared.launchMode);
    }
}
