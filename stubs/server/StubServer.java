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
import java.util.Map;

public final class StubServer {

    /** Seed data, relative to the working directory (the project root). */
    private static final String SEED = "stubs/server/seed.json";
    /** The form of the users' addtime / optime. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One path's work: takes the request's "data" object, gives the JSON answer. */
    interface Route {
        JSONObject answer(JSONObject data) throws JSONException;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Files kept by path (uploads, captcha and QR images), served back as they are. */
    final Map<String, byte[]> files = new HashMap<>();
    /** The whole seed file; each module reads its own keys. */
    final JSONObject seed;
    /** The modules, one an area of the app; tests read their state. */
    public final Common common;
    public final Accounts accounts;
    public final Stations stations;
    public final Shop shop;
    public final Life life;
    public final Infos infos;

    private StubServer(HttpServer http, JSONObject seed) throws JSONException {
        this.http = http;
        this.seed = seed;
        common = new Common(this);
        accounts = new Accounts(this);
        stations = new Stations(this);
        shop = new Shop(this);
        life = new Life(this);
        infos = new Infos(this);
    }

    /** Adds a path whose handler reads the raw request itself (a multipart upload). */
    void rawRoute(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Adds a path to the route table. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The seed's array under this key, as a list of objects (empty when the key is absent). */
    java.util.List<JSONObject> seedList(String key) throws JSONException {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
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
        if (route == null && (files.containsKey(path) || path.matches(".*\\.(png|jpg|jpeg|gif)"))) {
            sendImage(ex, path);
            return;
        }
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

    /** Serves an uploaded file, or a generated picture (one solid colour, from the path) for the images the data names. */
    private void sendImage(HttpExchange ex, String path) throws IOException {
        byte[] out;
        synchronized (this) {
            out = files.get(path);
        }
        if (out == null) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
            g.fillRect(0, 0, 120, 90);
            g.dispose();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", bytes);
            out = bytes.toByteArray();
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.length);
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
    static JSONObject state(int n) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("state", n));
    }

    /** {"data":{"state":1,"lists":lists}} */
    static JSONObject lists(Object lists) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("state", 1).put("lists", lists));
    }

    /** {"msg":n,"data":data} */
    static JSONObject msg(int n, Object data) throws JSONException {
        return new JSONObject().put("msg", n).put("data", data);
    }

    /** A stored path such as /Uploads/... as a full URL on this server; other text unchanged. */
    String abs(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
