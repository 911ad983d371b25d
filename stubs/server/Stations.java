// Part of the server stand-in (the app's backend cannot be had): power-station projects and station data.
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Power-station projects and station data. Provisional (issue 8): only the records and their answer shapes,
 * from seed.json "stations" {"projects", "data"}, for the home page and the global search; the power-station
 * module replaces this file.
 */
public final class Stations {

    private final StubServer server;
    private final List<JSONObject> projects = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();

    Stations(StubServer server) throws JSONException {
        this.server = server;
        JSONObject seed = server.seed.getJSONObject("stations");
        for (int i = 0; i < seed.getJSONArray("projects").length(); i++) {
            projects.add(seed.getJSONArray("projects").getJSONObject(i));
        }
        for (int i = 0; i < seed.getJSONArray("data").length(); i++) {
            data.add(seed.getJSONArray("data").getJSONObject(i));
        }
    }

    /** The stored project records, in seed order ("hot" "1": recommended). */
    public List<JSONObject> projects() {
        synchronized (server) {
            return new ArrayList<>(projects);
        }
    }

    /** The stored station-data records, in seed order ("hot" "1": recommended). */
    public List<JSONObject> stationData() {
        synchronized (server) {
            return new ArrayList<>(data);
        }
    }

    /** A project as PowerStationImpl parses it (sixteen keys; thumb as a full URL on this server). */
    JSONObject projectOut(JSONObject p) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"address", "addtime", "area", "capacity", "city", "content", "description",
                "hot", "id", "optime", "progress", "province", "s_id", "state", "title"}) {
            o.put(key, p.getString(key));
        }
        return o.put("thumb", server.abs(p.getString("thumb")));
    }

    /** A station-data record as PowerStationDataImpl parses it (fourteen keys; thumb as a full URL on this server). */
    JSONObject stationOut(JSONObject d) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"addtime", "capacity", "currentpower", "hot", "id", "name", "optime", "s_id",
                "state", "value_dayincome", "value_edaytotal", "value_etotal", "value_totalincome"}) {
            o.put(key, d.getString(key));
        }
        return o.put("thumb", server.abs(d.getString("thumb")));
    }
}
