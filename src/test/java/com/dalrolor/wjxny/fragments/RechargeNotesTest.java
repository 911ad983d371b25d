/*
 * Robolectric tests for the recharge-notes dialog that each top-up sub-tab opens, and for its
 * service-phone link. One test first waits until the sub-tab has loaded its notes and phone. It
 * then opens the dialog on the phone-credit, data and fuel-card sub-tabs in turn, checking each
 * tab's own wording and the dial intent. The other test points the app at an address where nothing
 * loads. It checks that the dialogs still open with empty content and that the fuel-card amount
 * buttons still work.
 */
package com.dalrolor.wjxny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.view.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recharge notes and the service phone on the three top-up sub-tabs. */
public class RechargeNotesTest extends LifeTestCase {

    /**
     * Opens the notes behind one sub-tab's link and dials the service phone from inside the
     * dialog. words is a phrase expected only in that tab's notes.
     */
    private static void notesAndCall(MainActivity main, int link, String words) throws Exception {
        // The wait must come first: clicked earlier, the dialog shows empty content, as the second
        // test shows.
        loaded(subTab(main), "info_data", "phone");
        main.findViewById(link).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("充值说明", text(dialog.getWindow().getDecorView(), R.id.tv_czsm_title));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_czsm_content).contains(words));
        // The phone view is looked up in the dialog, not the activity, because it lives in the
        // dialog's layout.
        dialog.findViewById(R.id.tv_czsm_phone).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL dials directly rather than opening the dialler with the number filled in.
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void notesAndServicePhoneOnEachTopUp() throws Exception {
        MainActivity main = lifeTab(0);
        notesAndCall(main, R.id.tv_hfcz_czsm, "付款后一般10分钟内到账");
        // Switching sub-tabs swaps the fragment; settle lets that and its loading run before the
        // next link is looked up.
        main.findViewById(R.id.btn_mian2).performClick();
        settle();
        notesAndCall(main, R.id.tv_llcz_czsm, "流量为全国通用流量");
        main.findViewById(R.id.btn_mian4).performClick();
        settle();
        notesAndCall(main, R.id.tv_refuelling_czsm, "每月充值金额500元起");
    }

    @Test
    public void notesAndAmountWithNothingLoaded() throws Exception {
        // No server answers at this address, so nothing is ever loaded.
        System.setProperty("wjxny.server", "http://127.0.0.1:1");
        MainActivity main = lifeTab(0);
        main.findViewById(R.id.tv_hfcz_czsm).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("充值说明", text(dialog.getWindow().getDecorView(), R.id.tv_czsm_title));
        // With nothing loaded the dialog still opens, with the title from resources and empty
        // content.
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.tv_czsm_content));
        main.findViewById(R.id.btn_mian2).performClick();
        settle();
        main.findViewById(R.id.tv_llcz_czsm).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.btn_mian4).performClick();
        settle();
        main.findViewById(R.id.tv_refuelling_czsm).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.iv_add).performClick();
        main.findViewById(R.id.iv_jian).performClick();
        // The amount works without the server: 500 + 100 = 600, then 600 − 100 = 500.
        assertEquals("500", text(main, R.id.tv_gwc_que_count));
    }
}
