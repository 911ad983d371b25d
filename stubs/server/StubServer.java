// The app's backend cannot be had; this stand-in replaces it for tests and local runs.
// A small HTTP server (JDK com.sun.net.httpserver + org.json), seeded from stubs/server/seed.json,
// that answers the app's requests in the shapes mode/*Impl parse (see notes/api.md).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** Seed data, relative to the working directory (the project root). */
    private static final String SEED = "stubs/server/seed.json";
    /** The form of the users' addtime / optime. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One path's work: takes the request's "data" object, gives the JSON answer. */
    private interface Route {
        JSONObject answer(JSONObject data) throws JSONException;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Users by id, as seed.json and later requests left them. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();

    private StubServer(HttpServer http, JSONObject seed) throws JSONException {
        this.http = http;
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            users.put(u.getString("id"), u);
        }

        // 路由表：路径 -> 处理方法
        routes.put("/Api/Login/SignIn", this::signIn);
        routes.put("/Api/Member/info.html", this::info);
        routes.put("/Api/Member/changeinfo.html", this::changeinfo);
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer server = new StubServer(http, seed);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad " + SEED, e);
        }
    }

    /** "http://127.0.0.1:<port>", the value for the wjxny.server system property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests: a copy of the stored user with this id, or null. */
    public synchronized JSONObject user(String id) {
        JSONObject u = users.get(id);
        try {
            return u == null ? null : new JSONObject(u.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("StubServer " + server.url());
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject data = dataOf(body);
        System.out.println(ex.getRequestMethod() + " " + path + " " + data);

        int status;
        String answer;
        Route route = routes.get(path);
        if (route == null) {
            status = 404;
            answer = "{\"error\":\"no such path\"}";
        } else {
            try {
                synchronized (this) {
                    answer = route.answer(data).toString();
                }
                status = 200;
            } catch (JSONException e) {
                status = 500;
                answer = JSONObject.quote(String.valueOf(e));
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The "data" object of a body {"data":{...},"checkcode":...}; {} for an empty or unreadable body. checkcode is not checked. */
    private static JSONObject dataOf(String body) {
        if (body.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** {"data":{"state":n}} */
    private static JSONObject state(int n) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("state", n));
    }

    /** {"data":{"state":1,"lists":lists}} */
    private static JSONObject lists(Object lists) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("state", 1).put("lists", lists));
    }

    /** A stored path such as /Uploads/... as a full URL on this server; other text unchanged. */
    private String abs(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ------------------------------------------------------------------ accounts

    /** The user record as LoginImpl / MyImpl read it (all nine fields). */
    private JSONObject userOut(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject(u.toString());
        o.put("thumb", abs(u.getString("thumb")));
        return o;
    }

    private JSONObject userByMobile(String mobile) throws JSONException {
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
            return state(2);
        }
        return lists(userOut(u));
    }

    /** 个人资料：id */
    private JSONObject info(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("id"));
        return u == null ? state(2) : lists(userOut(u));
    }

    /** 修改资料：id + nickname / password / mobile / thumb */
    private JSONObject changeinfo(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("id"));
        if (u == null) {
            return state(2);
        }
        for (String key : new String[]{"nickname", "password", "mobile", "thumb"}) {
            if (data.has(key)) {
                u.put(key, data.getString(key));
            }
        }
        u.put("optime", now());
        return state(1);
    }
}
