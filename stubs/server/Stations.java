// Part of the server stand-in (the app's backend cannot be had): power-station projects and station data.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Power-station projects and station data (seed.json "stations"): the project list with its area,
 * capacity and status filters, title search and recommendations; the station data list with its three
 * sorts; invest requests. A project stores its province / city / area as region ids of
 * /Api/Public/citylist (Common) and is sent with their names.
 */
public final class Stations {

    private final StubServer server;
    private final int pageSize;
    private final List<JSONObject> projects;
    private final List<JSONObject> stationData;
    /** Invest requests as they came: mid, pid, the manager's mobile given, time. */
    private final List<JSONObject> invests = new ArrayList<>();

    Stations(StubServer server) throws JSONException {
        this.server = server;
        JSONObject seed = server.seed.getJSONObject("stations");
        pageSize = seed.getInt("pagesize");
        projects = list(seed.getJSONArray("projects"));
        stationData = list(seed.getJSONArray("stationdata"));
        server.route("/Api/Project/lists", this::projectLists);
        server.route("/Api/StationDataApi/lists.html", this::stationLists);
        server.route("/Api/Project/invest", this::invest);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** The stored projects (region ids, not names), for the home and search routes; call under the server's lock. */
    public List<JSONObject> projects() {
        synchronized (server) {
            return Collections.unmodifiableList(projects);
        }
    }

    /** The stored station data records, for the home and search routes; call under the server's lock. */
    public List<JSONObject> stationData() {
        synchronized (server) {
            return Collections.unmodifiableList(stationData);
        }
    }

    /** For tests: copies of the invest requests taken so far. */
    public List<JSONObject> invests() {
        synchronized (server) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : invests) {
                try {
                    out.add(new JSONObject(o.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return out;
        }
    }

    /** A project as PowerStationImpl reads it (16 fields): region names, thumb as a full URL. */
    JSONObject projectOut(JSONObject p) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"address", "addtime", "capacity", "content", "description", "hot", "id",
                "optime", "progress", "s_id", "state", "title"}) {
            o.put(key, p.getString(key));
        }
        o.put("province", regionName(p.getString("province")));
        o.put("city", regionName(p.getString("city")));
        o.put("area", regionName(p.getString("area")));
        o.put("thumb", server.abs(p.getString("thumb")));
        return o;
    }

    /** A station data record as PowerStationDataImpl reads it (14 fields), thumb as a full URL. */
    JSONObject stationOut(JSONObject s) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"addtime", "capacity", "currentpower", "hot", "id", "name", "optime", "s_id",
                "state", "value_dayincome", "value_edaytotal", "value_etotal", "value_totalincome"}) {
            o.put(key, s.getString(key));
        }
        o.put("thumb", server.abs(s.getString("thumb")));
        return o;
    }

    private String regionName(String id) throws JSONException {
        JSONObject r = server.common.region(id);
        return r == null ? "" : r.getString("name");
    }

    private static JSONObject byId(List<JSONObject> records, String id) {
        for (JSONObject r : records) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** page "" is the first page; anything else not a positive whole number is -1. */
    private static int page(String page) {
        if (page.isEmpty()) {
            return 1;
        }
        return page.matches("[1-9]\\d{0,5}") ? Integer.parseInt(page) : -1;
    }

    private <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static double num(JSONObject r, String key) {
        return Double.parseDouble(r.optString(key).replaceAll("[a-zA-Z%]", ""));
    }

    /** Newest first (addtime), the lists' order when no sort is asked. */
    private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject r) -> r.optString("addtime")).reversed();

    /**
     * 电站项目：rl 装机容量排序（1 由高到低，2 由低到高，"" 不排序），zt 状态（1 筹备中，2 发电中，0 或 "" 全部），
     * city 城市 id（"" 或 "0" 全部），title 标题关键字，page 页码。rand 为推荐（热门）项目。参数不合法时 msg 0。
     */
    private JSONObject projectLists(JSONObject data) throws JSONException {
        String rl = data.optString("rl");
        String zt = data.optString("zt");
        String city = data.optString("city");
        String title = data.optString("title").trim();
        int page = page(data.optString("page"));
        if (!rl.matches("|1|2") || !zt.matches("|0|1|2") || page < 1) {
            return StubServer.msg(0, new JSONArray());
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : projects) {
            if ((zt.isEmpty() || "0".equals(zt) || zt.equals(p.getString("state")))
                    && (city.isEmpty() || "0".equals(city) || city.equals(p.getString("city")))
                    && p.getString("title").contains(title)) {
                hits.add(p);
            }
        }
        hits.sort(NEWEST);
        if (!rl.isEmpty()) {
            Comparator<JSONObject> byCapacity = Comparator.comparingDouble(p -> num(p, "capacity"));
            hits.sort("1".equals(rl) ? byCapacity.reversed() : byCapacity);
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : pageOf(hits, page)) {
            out.put(projectOut(p));
        }
        JSONArray rand = new JSONArray();
        for (JSONObject p : projects) {
            if ("1".equals(p.getString("hot"))) {
                rand.put(projectOut(p));
            }
        }
        return new JSONObject().put("msg", 1).put("data", out).put("rand", rand);
    }

    /**
     * 电站数据：fdl 当日发电量、pac 功率、dxsj 等效时间（累计发电量 / 装机容量），各为 0 由高到低、1 由低到高、"" 不排序；
     * 同时给出时依次为第一、二、三排序键。page 页码。参数不合法时 msg 0。
     */
    private JSONObject stationLists(JSONObject data) throws JSONException {
        String[] keys = {"fdl", "pac", "dxsj"};
        int page = page(data.optString("page"));
        Comparator<JSONObject> order = null;
        for (String key : keys) {
            String dir = data.optString(key);
            if (!dir.matches("|0|1") || page < 1) {
                return StubServer.msg(0, new JSONArray());
            }
            if (dir.isEmpty()) {
                continue;
            }
            Comparator<JSONObject> c = Comparator.comparingDouble(s -> "fdl".equals(key) ? num(s, "value_edaytotal")
                    : "pac".equals(key) ? num(s, "currentpower") : num(s, "value_etotal") / num(s, "capacity"));
            c = "0".equals(dir) ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        List<JSONObject> all = new ArrayList<>(stationData);
        all.sort(NEWEST);
        if (order != null) {
            all.sort(order);
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : pageOf(all, page)) {
            out.put(stationOut(s));
        }
        return StubServer.msg(1, out);
    }

    /**
     * 我要投资：mid 用户 id，pid 所看的项目或电站数据的 id；记下投资意向，答复其投资经理的手机号。
     * 用户或 pid 不存在时 state 2。
     */
    private JSONObject invest(JSONObject data) throws JSONException {
        String mid = data.optString("mid");
        String pid = data.optString("pid");
        JSONObject record = byId(projects, pid);
        if (record == null) {
            record = byId(stationData, pid);
        }
        if (!server.accounts.users.containsKey(mid) || record == null) {
            return StubServer.state(2);
        }
        String mobile = record.getString("manager");
        invests.add(new JSONObject().put("mid", mid).put("pid", pid).put("mobile", mobile).put("addtime", StubServer.now()));
        return StubServer.lists(new JSONObject().put("mobile", mobile));
    }
}
