// Part of the server stand-in (the app's backend cannot be had): home, search, messages, news and help.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Home, search, messages, news and help (seed.json "infos"): news, marquee labels, each user's messages with
 * their read state, help-centre problems and hot search words; the home page's recommendations and the global
 * search over the power-station module's projects and station data, the shop's goods and the news.
 */
public final class Infos {

    /** Records a page of the home page's recommendations. */
    static final int RECOMMEND_PAGE = 4;
    /** Records a section of the global search; "is_more" says there are more. */
    static final int SECTION = 3;
    /** Records a page of the news and problem lists. */
    static final int PAGE_SIZE = 6;

    /**
     * Loads news (newest create_time first), labels, messages, problems and hot words (most
     * onclick first) from the seed's infos object and registers one handler per path.
     * Recommendations and search read the projects and station data held by server.stations and
     * the goods held by server.shop, and format them through those classes' out methods. Handlers
     * that take a user id check it against server.accounts.users. Lists are paged by page(), which
     * clamps the start to the list size, so a page past the end comes back empty. A page text that
     * is not one to nine digits, or that is below 1, is refused. Search caps each of its four
     * sections at SECTION records with an is_more flag. Only when all four sections are empty does
     * it fill rand, with the hot projects or with all projects if none is hot.
     */
    private final StubServer server;
    private final List<JSONObject> news;
    private final List<JSONObject> labels;
    private final List<JSONObject> messages;
    private final List<JSONObject> problems;
    private final List<JSONObject> hotwords;

    Infos(StubServer server) throws JSONException {
        this.server = server;
        JSONObject seed = server.seed.getJSONObject("infos");
        news = list(seed.getJSONArray("news"));
        news.sort(Comparator.comparing((JSONObject n) -> n.optString("create_time")).reversed());
        labels = list(seed.getJSONArray("labels"));
        messages = list(seed.getJSONArray("messages"));
        problems = list(seed.getJSONArray("problems"));
        hotwords = list(seed.getJSONArray("hotwords"));
        hotwords.sort(Comparator.comparingInt((JSONObject w) -> w.optInt("onclick")).reversed());
        server.route("/Api/Project/recommend", this::recommendProjects);
        server.route("/Api/StationDataApi/recommend.html", this::recommendData);
        server.route("/Api/Lists/label", this::label);
        server.route("/Api/Member/unread", this::unread);
        server.route("/Api/Member/markedasread", this::markedasread);
        server.route("/Api/Public/hotsearch", this::hotsearch);
        server.route("/Api/Public/search", this::search);
        server.route("/Api/Lists/newslists", this::newslists);
        server.route("/Api/Lists/problemlists", this::problemlists);
    }

    /** For tests: how many of this user's messages are unread. */
    public int unread(String mid) {
        synchronized (server) {
            return unreadOf(mid);
        }
    }

    // ------------------------------------------------------------------ routes

    /** 首页电站项目推荐：hot 为 1 的项目，page 页；页码不对时 msg 0 */
    private JSONObject recommendProjects(JSONObject data) throws JSONException {
        int page = number(data.optString("page"));
        if (page < 1) {
            return StubServer.msg(0, new JSONArray());
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : page(hot(server.stations.projects()), page, RECOMMEND_PAGE)) {
            out.put(server.stations.projectOut(p));
        }
        return StubServer.msg(1, out);
    }

    /** 首页电站数据推荐：hot 为 1 的电站数据，page 页；页码不对时 msg 0 */
    private JSONObject recommendData(JSONObject data) throws JSONException {
        int page = number(data.optString("page"));
        if (page < 1) {
            return StubServer.msg(0, new JSONArray());
        }
        JSONArray out = new JSONArray();
        for (JSONObject d : page(hot(server.stations.stationData()), page, RECOMMEND_PAGE)) {
            out.put(server.stations.stationOut(d));
        }
        return StubServer.msg(1, out);
    }

    /** 标签（首页跑马灯为 type 1） */
    private JSONObject label(JSONObject data) throws JSONException {
        if (data.optString("type").isEmpty()) {
            return StubServer.msg(2, new JSONArray());
        }
        JSONArray out = new JSONArray();
        for (JSONObject l : labels) {
            if (l.getString("type").equals(data.optString("type"))) {
                out.put(new JSONObject().put("id", l.getString("id")).put("title", l.getString("title")));
            }
        }
        return StubServer.msg(1, out);
    }

    /** 未读消息数：mid 为用户 id；没有这个用户时 msg 2 */
    private JSONObject unread(JSONObject data) throws JSONException {
        String mid = data.optString("mid");
        if (server.accounts.users.get(mid) == null) {
            return StubServer.msg(2, 0);
        }
        return StubServer.msg(1, unreadOf(mid));
    }

    /** 全部标为已读：mid 为用户 id；没有这个用户时 state 2 */
    private JSONObject markedasread(JSONObject data) throws JSONException {
        String mid = data.optString("mid");
        if (server.accounts.users.get(mid) == null) {
            return StubServer.state(2);
        }
        for (JSONObject m : messages) {
            if (m.getString("mid").equals(mid)) {
                m.put("read", "1");
            }
        }
        return StubServer.state(1);
    }

    /** 热门搜索词：type 一类，点击多的在前 */
    private JSONObject hotsearch(JSONObject data) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject w : hotwords) {
            if (w.getString("type").equals(data.optString("type"))) {
                out.put(new JSONObject().put("id", w.getString("id")).put("name", w.getString("name"))
                        .put("onclick", w.getString("onclick")));
            }
        }
        return StubServer.msg(1, out);
    }

    /**
     * 全局搜索：标题（电站数据为名称）含 title 的电站项目、电站数据、在售商品和资讯，每类最多 SECTION 条，
     * 还有更多时 is_more 为 1；四类都没有时 rand 为推荐的电站项目，有结果时 rand 为空。title 为空时 msg 2。
     */
    private JSONObject search(JSONObject data) throws JSONException {
        String title = data.optString("title").trim();
        if (title.isEmpty()) {
            return StubServer.msg(2, new JSONObject());
        }
        List<JSONObject> projects = new ArrayList<>();
        for (JSONObject p : server.stations.projects()) {
            if (p.getString("title").contains(title)) {
                projects.add(server.stations.projectOut(p));
            }
        }
        List<JSONObject> stations = new ArrayList<>();
        for (JSONObject d : server.stations.stationData()) {
            if (d.getString("name").contains(title)) {
                stations.add(server.stations.stationOut(d));
            }
        }
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : server.shop.goods()) {
            if ("1".equals(g.getString("state")) && g.getString("title").contains(title)) {
                goods.add(server.shop.goodsOut(g));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : news) {
            if (n.getString("title").contains(title)) {
                found.add(newsOut(n));
            }
        }
        JSONArray rand = new JSONArray();
        if (projects.isEmpty() && stations.isEmpty() && goods.isEmpty() && found.isEmpty()) {
            List<JSONObject> all = server.stations.projects();
            for (JSONObject p : hot(all).isEmpty() ? all : hot(all)) {
                rand.put(server.stations.projectOut(p));
            }
        }
        JSONObject out = new JSONObject().put("project", section(projects)).put("stationdata", section(stations))
                .put("goods", section(goods)).put("news", section(found))
                .put("rand", new JSONObject().put("is_more", "0").put("lists", rand));
        return StubServer.msg(1, out);
    }

    /** 资讯列表：type 一类，新的在前，page 页 */
    private JSONObject newslists(JSONObject data) throws JSONException {
        int page = number(data.optString("page"));
        if (page < 1) {
            return StubServer.msg(2, new JSONArray());
        }
        List<JSONObject> kind = new ArrayList<>();
        for (JSONObject n : news) {
            if (n.getString("type").equals(data.optString("type"))) {
                kind.add(n);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject n : page(kind, page, PAGE_SIZE)) {
            out.put(newsOut(n));
        }
        return StubServer.msg(1, out);
    }

    /** 问题搜索：type 一类、标题含 title（空为全部）的问题，page 页 */
    private JSONObject problemlists(JSONObject data) throws JSONException {
        int page = number(data.optString("page"));
        if (page < 1) {
            return StubServer.msg(2, new JSONArray());
        }
        String title = data.optString("title").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : problems) {
            if (p.getString("type").equals(data.optString("type")) && p.getString("title").contains(title)) {
                found.add(p);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : page(found, page, PAGE_SIZE)) {
            out.put(new JSONObject().put("create_time", p.getString("create_time")).put("id", p.getString("id"))
                    .put("title", p.getString("title")));
        }
        return StubServer.msg(1, out);
    }

    // ------------------------------------------------------------------ helpers

    private int unreadOf(String mid) {
        int count = 0;
        for (JSONObject m : messages) {
            if (m.optString("mid").equals(mid) && "0".equals(m.optString("read"))) {
                count++;
            }
        }
        return count;
    }

    private JSONObject newsOut(JSONObject n) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"id", "create_time", "info", "onclick", "rec", "title"}) {
            o.put(key, n.getString(key));
        }
        return o.put("thumb", server.abs(n.getString("thumb")));
    }

    private static JSONObject section(List<JSONObject> found) throws JSONException {
        return new JSONObject().put("is_more", found.size() > SECTION ? "1" : "0")
                .put("lists", new JSONArray(found.subList(0, Math.min(SECTION, found.size()))));
    }

    private static List<JSONObject> hot(List<JSONObject> records) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : records) {
            if ("1".equals(r.optString("hot"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> records, int page, int size) {
        int from = (int) Math.min(records.size(), (long) (page - 1) * size);
        return records.subList(from, Math.min(records.size(), from + size));
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static int number(String text) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }
}
