/*
 * Tests open the real project-search screen through Robolectric, type into its box and press
 * search. They then read back the PowerStation ids in its list and its heading. The expected ids
 * come from the test server's fixed project data: "南京" matches 11 and 16, and a word with no match
 * brings up 11, 13, 16 and 18 as recommendations.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.ServerTestCase;
import com.dalrolor.wjxny.entity.PowerStation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Project search from the projects tab's title: matches, or the recommendations when nothing matches. */
public class TypeSearchActivityTest extends ServerTestCase {

    private TypeSearchActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any search.
        activity = Robolectric.buildActivity(TypeSearchActivity.class).setup().get();
    }

    private void search(String text) {
        EditText et = activity.findViewById(R.id.et_ts);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.my_ts_listview)).getAdapter();
        // Before the first search the adapter may be null, which yields an empty list instead of a
        // crash.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ids.add(((PowerStation) adapter.getItem(i)).id);
        }
        return ids;
    }

    private String heading() {
        return ((TextView) activity.findViewById(R.id.tv_ss_retule)).getText().toString();
    }

    @Test
    public void findsProjectsByTitleAndOpensOne() throws Exception {
        search("南京");
        waitFor(() -> ids().size() == 2);
        assertEquals(List.of("11", "16"), ids());
        assertEquals("搜索结果如下：", heading());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_not_ss).getVisibility());
        ListView lv = activity.findViewById(R.id.my_ts_listview);
        // The click passes the view, position 1 and id 1 for the second row, which opens project
        // "16".
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsParticularsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("16", next.getStringExtra("id"));
    }

    @Test
    public void noMatchShowsRecommendationsAndBlankAsksForText() throws Exception {
        search("风电");
        // Waiting on the heading instead of the list ensures the no-match answer has arrived
        // before the panel and ids are checked.
        waitFor(() -> "为您推荐".equals(heading()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_not_ss).getVisibility());
        assertEquals(List.of("11", "13", "16", "18"), ids());
        // The blank search comes last, after the list checks, and it only raises the prompt toast.
        search("   ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
