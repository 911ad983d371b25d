// Part of the server stand-in (the app's backend cannot be had): accounts.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Users (seed.json "users"), business managers and the invitation QR image (seed.json "accounts"):
 * log in, register, forgot password, profile and its changes, avatar upload, SMS codes, image captcha,
 * business manager.
 */
public final class Accounts {

    /**
     * Keeps users and business managers in memory, loaded from the server's seed data, plus the
     * SMS codes sent, and registers one JSON handler per API path with the server, along with a
     * raw handler for uploads. Each handler reads request fields with optString and answers with a
     * state or msg number: 1 on success, other numbers for each refusal. Registration, password
     * reset, profile changes and manager binding change the user records in place, and a new user
     * gets an id one above the highest numeric id so far. The captcha draws four random digits as
     * seven-segment strokes into a PNG that is kept in the server's file map, and the answer goes
     * back in the response. Avatar uploads are cut out of the multipart body by searching for the
     * boundary bytes and are stored in the same map. The test accessors read this shared state
     * under the server's lock, as the upload handler does.
     */
    private static final String PHONE = "1\\d{10}";
    /** Seven-segment digits 0-9 for the captcha picture (bit 0 top, then clockwise, bit 6 middle). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final StubServer server;
    private final Random random = new SecureRandom();
    /** Users by id, as seed.json and later requests left them. */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Business managers by id. */
    private final Map<String, JSONObject> managers = new LinkedHashMap<>();
    /** SMS codes sent, by mobile + "/" + type (0 register, 1 password, 2 forgot password, 3 new phone, 4 old phone). */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The text of the last image captcha made. */
    private String captcha;
    private int captchas;
    private int uploads;

    Accounts(StubServer server) throws JSONException {
        this.server = server;
        for (JSONObject u : server.seedList("users")) {
            users.put(u.getString("id"), u);
        }
        JSONArray m = server.seed.getJSONObject("accounts").getJSONArray("managers");
        for (int i = 0; i < m.length(); i++) {
            managers.put(m.getJSONObject(i).getString("id"), m.getJSONObject(i));
        }
        server.route("/Api/Login/SignIn", this::signIn);
        server.route("/Api/Login/reg.html", this::reg);
        server.route("/Api/Login/ForgotPassword", this::forgotPassword);
        server.route("/Api/Public/is_mobile.html", this::isMobile);
        server.route("/Api/Public/verify_img.html", this::verifyImg);
        server.route("/Api/Public/mobilecode.html", this::mobileCode);
        server.route("/Api/Public/verificationmobilecode.html", this::verifyMobileCode);
        server.route("/Api/Member/info.html", this::info);
        server.route("/Api/Member/changeinfo.html", this::changeinfo);
        server.route("/Api/Member/MyManager.html", this::myManager);
        server.route("/Api/Member/ReplaceMyManager.html", this::replaceMyManager);
        server.route("/Api/Public/downloadcode", this::downloadCode);
        // 头像上传是 multipart 表单，不是 JSON，由 uploadify 自己读取请求
        server.rawRoute("/Api/Public/uploadify", this::uploadify);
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

    /** For tests: the SMS code last sent to this mobile for this type, or null (what the user reads on the phone). */
    public String smsCode(String mobile, String type) {
        synchronized (server) {
            return smsCodes.get(mobile + "/" + type);
        }
    }

    /** For tests: the text of the last image captcha (what the user reads on the picture). */
    public String captcha() {
        synchronized (server) {
            return captcha;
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

    private JSONObject managerByCode(String code) throws JSONException {
        for (JSONObject m : managers.values()) {
            if (m.getString("code").equalsIgnoreCase(code)) {
                return m;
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

    /** 注册：mobile + password + code（邀请码，可为空）；3 手机号已存在，4 邀请码不存在 */
    private JSONObject reg(JSONObject data) throws JSONException {
        String mobile = data.optString("mobile");
        String password = data.optString("password");
        String code = data.optString("code").trim();
        if (!mobile.matches(PHONE) || password.isEmpty()) {
            return StubServer.state(2);
        }
        if (userByMobile(mobile) != null) {
            return StubServer.state(3);
        }
        JSONObject manager = code.isEmpty() ? null : managerByCode(code);
        if (!code.isEmpty() && manager == null) {
            return StubServer.state(4);
        }
        int id = 0;
        for (String k : users.keySet()) {
            id = Math.max(id, Integer.parseInt(k));
        }
        String now = StubServer.now();
        JSONObject u = new JSONObject().put("id", String.valueOf(id + 1)).put("username", mobile)
                .put("password", password).put("nickname", mobile.substring(0, 3) + "****" + mobile.substring(7))
                .put("thumb", "").put("addtime", now).put("manager_id", manager == null ? "" : manager.getString("id"))
                .put("mobile", mobile).put("optime", now);
        users.put(u.getString("id"), u);
        return StubServer.state(1);
    }

    /** 忘记密码：mobile + password；3 手机号不存在 */
    private JSONObject forgotPassword(JSONObject data) throws JSONException {
        JSONObject u = userByMobile(data.optString("mobile"));
        if (u == null) {
            return StubServer.state(3);
        }
        if (data.optString("password").isEmpty()) {
            return StubServer.state(2);
        }
        u.put("password", data.getString("password"));
        u.put("optime", StubServer.now());
        return StubServer.state(1);
    }

    /** 手机号是否已注册：1 未注册，2 已注册 */
    private JSONObject isMobile(JSONObject data) throws JSONException {
        return StubServer.state(userByMobile(data.optString("mobile")) == null ? 1 : 2);
    }

    /** 图形验证码：新的 4 位数字，图片（七段数码样式，不依赖字体）放在本服务器上；答案随应答给出（客户端自己比对） */
    private JSONObject verifyImg(JSONObject data) throws JSONException {
        String code = String.format("%04d", random.nextInt(10000));
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3E8));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setStroke(new BasicStroke(3));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x808080)));
            int segments = SEGMENTS[code.charAt(i) - '0'];
            int x = 12 + i * 22, y = 6 + random.nextInt(5), w = 12, h = 24;
            int[][] lines = {{x, y, x + w, y}, {x + w, y, x + w, y + h / 2}, {x + w, y + h / 2, x + w, y + h}, {x, y + h, x + w, y + h},
                    {x, y + h / 2, x, y + h}, {x, y, x, y + h / 2}, {x, y + h / 2, x + w, y + h / 2}};
            for (int s = 0; s < 7; s++) {
                if ((segments >> s & 1) != 0) {
                    g.drawLine(lines[s][0], lines[s][1], lines[s][2], lines[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return new JSONObject().put("state", 0);
        }
        String path = "/Uploads/verify/" + (++captchas) + ".png";
        server.files.put(path, png.toByteArray());
        captcha = code;
        return new JSONObject().put("state", 1).put("src", server.abs(path)).put("code", code);
    }

    /** 发送短信验证码：mobile + type；代替短信网关，验证码打印在服务器日志里 */
    private JSONObject mobileCode(JSONObject data) throws JSONException {
        String mobile = data.optString("mobile");
        String type = data.optString("type");
        if (!mobile.matches(PHONE) || !type.matches("[0-4]")) {
            return StubServer.state(2);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        System.out.println("SMS to " + mobile + " (type " + type + "): 您的验证码是" + code);
        return StubServer.state(1);
    }

    /** 校验短信验证码：mobile + type + code */
    private JSONObject verifyMobileCode(JSONObject data) throws JSONException {
        String sent = smsCodes.get(data.optString("mobile") + "/" + data.optString("type"));
        return StubServer.state(sent != null && sent.equals(data.optString("code")) ? 1 : 2);
    }

    /** 个人资料：id */
    private JSONObject info(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("id"));
        return u == null ? StubServer.state(2) : StubServer.lists(userOut(u));
    }

    /** 修改资料：id + nickname / password / mobile / thumb；新手机号须未被别人注册 */
    private JSONObject changeinfo(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("id"));
        if (u == null) {
            return StubServer.state(2);
        }
        if (data.has("mobile")) {
            JSONObject other = userByMobile(data.getString("mobile"));
            if (!data.getString("mobile").matches(PHONE) || (other != null && other != u)) {
                return StubServer.state(2);
            }
        }
        for (String key : new String[]{"nickname", "password", "mobile", "thumb"}) {
            if (data.has(key)) {
                u.put(key, data.getString(key));
            }
        }
        // 本服务器上的图片只记路径
        if (data.has("thumb") && data.getString("thumb").startsWith(server.url() + "/")) {
            u.put("thumb", data.getString("thumb").substring(server.url().length()));
        }
        u.put("optime", StubServer.now());
        return StubServer.state(1);
    }

    /** 我的业务经理：mid；没有绑定时 data 为空数组 */
    private JSONObject myManager(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("mid"));
        if (u == null) {
            return StubServer.msg(2, "");
        }
        JSONObject m = managers.get(u.getString("manager_id"));
        if (m == null) {
            return StubServer.msg(1, new JSONArray());
        }
        return StubServer.msg(1, new JSONObject().put("code", m.getString("code")).put("jobnumber", m.getString("jobnumber"))
                .put("mobile", m.getString("mobile")).put("name", m.getString("name")).put("thumb", server.abs(m.getString("thumb"))));
    }

    /** 添加或更换业务经理：mid + code（邀请码）；3 邀请码不存在 */
    private JSONObject replaceMyManager(JSONObject data) throws JSONException {
        JSONObject u = users.get(data.optString("mid"));
        if (u == null) {
            return StubServer.state(2);
        }
        JSONObject m = managerByCode(data.optString("code").trim());
        if (m == null) {
            return StubServer.state(3);
        }
        u.put("manager_id", m.getString("id"));
        u.put("optime", StubServer.now());
        return StubServer.state(1);
    }

    /** 下载二维码：type 1 为安卓 */
    private JSONObject downloadCode(JSONObject data) throws JSONException {
        if (!"1".equals(data.optString("type"))) {
            return StubServer.msg(2, "");
        }
        return StubServer.msg(1, new JSONObject().put("android", server.abs(server.seed.getJSONObject("accounts").getString("downloadcode"))));
    }

    /**
     * 上传文件（multipart，文件字段 file_box1）：文件保存在本服务器上，之后按地址原样返回。
     * 应答 {"status":"1","img":"<地址>"}；没有文件时 status 为 0。
     */
    private void uploadify(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = null;
        String name = "";
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0 && file == null) {
                int head = at + delimiter.length;
                int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
                int next = indexOf(body, delimiter, head);
                if (start < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
                if (headers.contains("name=\"file_box1\"") && next - 2 > start + 4) {
                    file = java.util.Arrays.copyOfRange(body, start + 4, next - 2);
                    int f = headers.indexOf("filename=\"");
                    name = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                }
                at = next;
            }
        }
        String answer;
        synchronized (server) {
            System.out.println(ex.getRequestMethod() + " /Api/Public/uploadify " + name + " (" + (file == null ? 0 : file.length) + " bytes)");
            try {
                if (file == null) {
                    answer = new JSONObject().put("status", "0").put("img", "").toString();
                } else {
                    String ext = name.matches(".*\\.(png|jpg|jpeg|gif)") ? name.substring(name.lastIndexOf('.')) : ".png";
                    String path = "/Uploads/avatar/" + (++uploads) + ext;
                    server.files.put(path, file);
                    answer = new JSONObject().put("status", "1").put("img", server.abs(path)).toString();
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
