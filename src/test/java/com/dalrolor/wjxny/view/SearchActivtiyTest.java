/*
 * Each test opens a fresh search screen and drives it the way a user would: it taps a hot-word
 * chip, or types into the search box and presses the keyboard's search key. It then checks which
 * fragment is showing, the rows that fragment lists, and the intent each row or "more" link
 * starts. Most expected rows are worked out from the server's own records through matching(), so
 * the checks follow the data. The hot words and the first news and goods rows are fixed values.
 * The last test checks the rows' ViewHolder on its own.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.fragments.GlobalFragment;
import com.dalrolor.wjxny.fragments.NotSearchFragment;
import com.dalrolor.wjxny.magnaAdapter.ViewHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search: hot words, the global results with their sections and "more", or the recommendations. */
public class SearchActivtiyTest extends LifeTestCase {

    private SearchActivtiy search;

    @Before
    public void openSearch() {
        // Every test starts from a newly opened screen, so no search text or results carry over
        // from one test to the next.
        search = open(SearchActivtiy.class, new Intent());
    }

    /**
     * Firing IME_ACTION_SEARCH on the box is what runs the search, so setting the text alone would
     * change nothing on screen.
     */
    private void type(String word) {
        EditText et = (EditText) search.findViewById(R.id.et_ss);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The loop keeps the last fragment in the manager's list that is both visible and has a view.
     * The one-slot array lets the lambda store its answer, because a lambda can only capture an
     * effectively final variable.
     */
    private Fragment shown() throws InterruptedException {
        Fragment[] shown = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null) {
                    shown[0] = f;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The records whose key holds the word, as the stand-in's search matches them. */
    private static List<JSONObject> matching(List<JSONObject> records, String key, String word) {
        // The match is a plain case-sensitive substring test. optString gives "" for a missing
        // key, so a record without that key matches only an empty word.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : records) {
            if (r.optString(key).contains(word)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Taps the given row and returns the intent that the tap started.
     */
    private static Intent tapped(AdapterView<?> list, int i) throws InterruptedException {
        tapRow(list, i);
        return next();
    }

    @Test
    public void hotWordShowsSectionsAndMore() throws Exception {
        ViewGroup chips = (ViewGroup) search.findViewById(R.id.fl_group);
        // The chips load after the screen opens, so the test waits for all five before reading the
        // first two words.
        waitFor(() -> chips.getChildCount() == 5);
        assertEquals("光伏", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("电站", ((TextView) chips.getChildAt(1)).getText().toString());
        // A chip click copies its word into the box and searches at once, which swaps the hot-word
        // panel ll_remen for the global results.
        chips.getChildAt(0).performClick();
        assertEquals("光伏", ((EditText) search.findViewById(R.id.et_ss)).getText().toString());
        assertEquals(GlobalFragment.class, shown().getClass());
        assertEquals(View.GONE, search.findViewById(R.id.ll_remen).getVisibility());

        AdapterView<?> news = rows(search, R.id.mlv_ss_xwzx, 3);
        assertEquals("国家能源局发布光伏扶贫实施方案", text(row(news, 0), R.id.tv_news_title));
        Intent article = tapped(news, 1);
        assertEquals(MessageParticularsActivity.class.getName(), article.getComponent().getClassName());
        // Row 1 starts the article whose id is "2": the extra carries the record's id, not the
        // row's position.
        assertEquals("2", article.getStringExtra("id"));
        AdapterView<?> goods = rows(search, R.id.mlv_ss_bkcp, 3);
        assertEquals("9", tapped(goods, 2).getStringExtra("sid"));

        // The news "more" link passes the whole result as a serialized Info along with type 2 and
        // the section title, so the next screen can show the same results without searching again.
        search.findViewById(R.id.tv_ss_xwzx).performClick();
        Intent more = next();
        assertEquals(LookMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("type", -1));
        assertEquals("最新资讯", more.getStringExtra("title"));
        assertEquals("夏季光伏电站运维要点", ((Info) more.getSerializableExtra("list")).news.get(2).title);
        // The goods "more" link goes to a different screen, and the Info it passes still holds all
        // three goods.
        search.findViewById(R.id.tv_ss_bkcp).performClick();
        more = next();
        assertEquals(MoldbabyProductActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(3, ((Info) more.getSerializableExtra("list")).goods.size());

        List<JSONObject> projects = matching(server.stations.projects(), "title", "光伏");
        // The projects section is expected only when some project title contains the word, so the
        // check holds whatever projects the server has.
        assertEquals(projects.isEmpty() ? View.GONE : View.VISIBLE, search.findViewById(R.id.ll_ss_ddxm).getVisibility());
    }

    @Test
    public void typedWordsFindProjectsThenStationData() throws Exception {
        // Taking the first two characters of the first project's title guarantees at least one
        // match. A title shorter than two characters would make substring throw.
        String word = server.stations.projects().get(0).getString("title").substring(0, 2);
        List<JSONObject> projects = matching(server.stations.projects(), "title", word);
        type(word);
        assertEquals(GlobalFragment.class, shown().getClass());
        // At most three rows are listed. For example, 5 matches give 3 rows with the tv_ss_ddxm
        // link visible, and 2 matches give 2 rows with the link GONE.
        AdapterView<?> found = rows(search, R.id.mlv_ss_ddxm, Math.min(3, projects.size()));
        assertEquals(projects.size() > 3 ? View.VISIBLE : View.GONE, search.findViewById(R.id.tv_ss_ddxm).getVisibility());
        Intent project = tapped(found, 0);
        assertEquals(PsParticularsActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(projects.get(0).getString("id"), project.getStringExtra("id"));

        // a second search refills the results shown
        JSONObject station = server.stations.stationData().get(0);
        String name = station.getString("name");
        List<JSONObject> stations = matching(server.stations.stationData(), "name", name);
        type(name);
        AdapterView<?> data = (AdapterView<?>) search.findViewById(R.id.mlv_ss_sjjk);
        // The adapter may still hold rows from the first search, so a count above zero is not
        // enough; the test waits for the first row to carry the new name.
        waitFor(() -> data.getAdapter().getCount() > 0 && name.equals(text(row(data, 0), R.id.tv_psd_name)));
        assertEquals(Math.min(3, stations.size()), data.getAdapter().getCount());
        Intent details = tapped(data, 0);
        assertEquals(PsDataParticularsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(station.getString("id"), details.getStringExtra("id"));
        assertEquals(name, details.getStringExtra("name"));
    }

    @Test
    public void nothingFoundShowsRecommendedProjects() throws Exception {
        // A blank box only raises the prompt toast and no search runs, so the next search still
        // starts from the hot-word screen.
        type("  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type("氢燃料电池");
        assertEquals(NotSearchFragment.class, shown().getClass());
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.not_ss_listview);
        // At least two rows are needed because row 1 is tapped, and at most four recommendations
        // are shown.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(list.getAdapter().getCount() <= 4);
        String title = text(row(list, 1), R.id.tv_xm_name);
        Intent project = tapped(list, 1);
        assertEquals(PsParticularsActivity.class.getName(), project.getComponent().getClassName());
        // The tapped row's title is looked up among the server's projects, so the id can be
        // checked without knowing in advance which projects get recommended.
        assertEquals(matching(server.stations.projects(), "title", title).get(0).getString("id"),
                project.getStringExtra("id"));
    }

    /** The rows' holder, given another item view, finds that view's children and not the first one's. */
    @Test
    public void holderFindsChildrenOfItsCurrentItemView() {
        ViewHolder holder = ViewHolder.get(search, null, null, R.layout.search_item_view, 0);
        View first = View.inflate(search, R.layout.search_item_view, null);
        // Both views inflate the same layout and so share their ids; only assertSame can tell the
        // two children apart.
        View second = View.inflate(search, R.layout.search_item_view, null);
        holder.setItemView(first);
        assertSame(first.findViewById(R.id.tv_hot_ss), holder.getChildView(R.id.tv_hot_ss));
        holder.setItemView(second);
        assertSame(second.findViewById(R.id.tv_hot_ss), holder.getChildView(R.id.tv_hot_ss));
    }
}
