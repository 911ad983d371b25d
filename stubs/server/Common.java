// Part of the server stand-in (the app's backend cannot be had): the paths several areas share.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Regions (citylist), the service phone and the banners, from seed.json "regions", "telephone", "ads". */
public final class Common {

    /**
     * Serves regions, the service phone and ad banners from the server's seed data. citylist
     * counts a region as a city when its parent's up_id is "1". It lists one parent's children, or
     * every city when whole is 1, and separately lists the hot cities.
     */
    private final StubServer server;
    private final List<JSONObject> regions;

    Common(StubServer server) throws JSONException {
        this.server = server;
        regions = server.seedList("regions");
        server.route("/Api/Public/citylist", this::citylist);
        server.route("/Api/Public/telephone", data -> StubServer.msg(1, server.seed.getString("telephone")));
        server.route("/Api/Lists/ads", this::ads);
    }

    /** The region with this id, or null. */
    public JSONObject region(String id) {
        for (JSONObject r : regions) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** 地区：up_id 的下一级（"1" 为省一级）；whole=1 时为所有城市；hot 为热门城市 */
    private JSONObject citylist(JSONObject data) throws JSONException {
        String upId = data.optString("up_id", "1");
        boolean whole = "1".equals(data.optString("whole"));
        JSONArray lists = new JSONArray();
        JSONArray hot = new JSONArray();
        for (JSONObject r : regions) {
            JSONObject parent = region(r.getString("up_id"));
            boolean city = parent != null && "1".equals(parent.getString("up_id"));
            if (whole ? city : r.getString("up_id").equals(upId)) {
                lists.put(out(r));
            }
            if (city && "1".equals(r.optString("hot"))) {
                hot.put(out(r));
            }
        }
        return StubServer.msg(1, new JSONObject().put("lists", lists).put("hot", hot));
    }

    private static JSONObject out(JSONObject r) throws JSONException {
        return new JSONObject().put("id", r.getString("id")).put("name", r.getString("name"))
                .put("sort", r.getString("sort")).put("up_id", r.getString("up_id"));
    }

    /** 轮播图：cat_id 一类的广告，图片为本服务器上的地址 */
    private JSONObject ads(JSONObject data) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject ad : server.seedList("ads")) {
            if (ad.getString("cat_id").equals(data.optString("cat_id"))) {
                out.put(new JSONObject().put("id", ad.getString("id")).put("image", server.abs(ad.getString("image")))
                        .put("url", ad.getString("url")));
            }
        }
        return StubServer.msg(1, out);
    }
}
