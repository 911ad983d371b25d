// Part of the server stand-in (the app's backend cannot be had): accounts.
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Users (seed.json "users"): log in, profile, changes. */
public final class Accounts {

    private final StubServer server;
    /** Users by id, as seed.json and later requests left them. */
    final Map<String, JSONObject> users = new LinkedHashMap<>();

    Accounts(StubServer server) throws JSONException {
        this.server = server;
        for (JSONObject u : server.seedList("users")) {
            users.put(u.getString("id"), u);
        }
        server.route("/Api/Login/SignIn", this::signIn);
        server.route("/Api/Member/info.html", this::info);
        server.route("/Api/Member/changeinfo.html", this::changeinfo);
    }

    /** For tests: a copy of the stored user with this id, or null. */
    public JSONObject user(String id) {
        synchronized (server) {
            JSONObject u = users.get(id);
            try {
                return u == null ? null : new JSONObject(u.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The user record as LoginImpl / MyImpl read it (all nine fields). */
    JSONObject userOut(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject(u.toString());
        o.put("thumb", server.abs(u.getString("thumb")));
        return o;
    }

    JSONObject userByMobile(String mobile) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.getString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** 登录：mobile + password */
    private JSONObject signIn(JSONObject data) throws JSONException {
        JSONObject u = userByMobile(data.optString("mobile"));
        if (u == null || !u.getString("password").equals(data.optString("password"))) {
            return StubServer.state(2);
        }
        return StubServer.lists(userOut(u));
    }

    /** 个人资料：id */
    private JSONObject info(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("id"));
        return u == null ? StubServer.state(2) : StubServer.lists(userOut(u));
    }

    /** 修改资料：id + nickname / password / mobile / thumb */
    private JSONObject changeinfo(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("id"));
        if (u == null) {
            return StubServer.state(2);
        }
        for (String key : new String[]{"nickname", "password", "mobile", "thumb"}) {
            if (data.has(key)) {
                u.put(key, data.getString(key));
            }
        }
        u.put("optime", StubServer.now());
        return StubServer.state(1);
    }
}
