// Part of the server stand-in (the app's backend cannot be had): the goods shop: goods, favourites, addresses, orders.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The goods shop (seed.json "shop"): goods with specs, stock and a purchase limit; favourites, delivery
 * addresses and orders per user. An order is created unpaid and stays so: no payment service tells this
 * stand-in of a payment (the seed holds paid orders).
 */
public final class Shop {

    /** Goods a page of /Api/Goods/lists.html. */
    static final int PAGE_SIZE = 6;
    /** The app id the WeChat pay parameters carry (the app registers the same placeholder). */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "1900000109";

    private final StubServer server;
    /** Goods by id, as seed.json and later orders left them (stock in their specs). */
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    /** Delivery addresses, oldest first; a user's newest is the one orders go to. */
    private final List<JSONObject> addresses = new ArrayList<>();
    /** Favourite goods ids by user id. */
    private final Map<String, Set<String>> favourites = new LinkedHashMap<>();
    /** Orders, oldest first. */
    private final List<JSONObject> orders = new ArrayList<>();
    private int lastOrderId;
    private int lastAddressId;

    Shop(StubServer server) throws JSONException {
        this.server = server;
        JSONObject seed = server.seed.getJSONObject("shop");
        for (int i = 0; i < seed.getJSONArray("goods").length(); i++) {
            JSONObject g = seed.getJSONArray("goods").getJSONObject(i);
            goods.put(g.getString("id"), g);
        }
        for (int i = 0; i < seed.getJSONArray("addresses").length(); i++) {
            JSONObject a = seed.getJSONArray("addresses").getJSONObject(i);
            addresses.add(a);
            lastAddressId = Math.max(lastAddressId, a.getInt("id"));
        }
        for (int i = 0; i < seed.getJSONArray("favourites").length(); i++) {
            JSONObject f = seed.getJSONArray("favourites").getJSONObject(i);
            favouritesOf(f.getString("mid")).add(f.getString("gid"));
        }
        for (int i = 0; i < seed.getJSONArray("orders").length(); i++) {
            JSONObject o = seed.getJSONArray("orders").getJSONObject(i);
            priced(o, goods.get(o.getString("gid")), o.getString("spec_id"), o.getInt("num"));
            o.put("address", copy(addressOf(o.getString("mid"))));
            orders.add(o);
            lastOrderId = Math.max(lastOrderId, o.getInt("order_id"));
        }
        server.route("/Api/Goods/lists.html", this::lists);
        server.route("/Api/Public/is_coll", this::isColl);
        server.route("/Api/Goods/coll", this::coll);
        server.route("/Api/Public/restrictions", this::restrictions);
        server.route("/Api/Goods/myaddress", this::myaddress);
        server.route("/Api/Goods/createaddress", this::createaddress);
        server.route("/Api/Goods/createorder", this::createorder);
        server.route("/Api/Member/cancelorder", this::cancelorder);
        server.route("/Api/Member/tobepaid", this::tobepaid);
        server.route("/Api/Apppay/alipay_params_data", this::alipay);
        server.route("/Api/Apppay/weixin_params_data", this::weixin);
    }

    // ------------------------------------------------------------------ for other modules and tests

    /**
     * The stored goods records, in seed order: on sale ("state" "1") or off the shelf ("0"), with their specs,
     * stock and purchase limit ("xg"). Read them under the server's lock; {@link #goodsOut} gives the answer shape.
     */
    public List<JSONObject> goods() {
        synchronized (server) {
            return new ArrayList<>(goods.values());
        }
    }

    /** A goods record as GoodHomeImpl parses it (all twelve keys; thumb as a full URL on this server). */
    JSONObject goodsOut(JSONObject g) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"addtime", "content", "expressfee", "id", "money", "optime", "rec",
                "state", "title", "volume", "costprice"}) {
            o.put(key, g.getString(key));
        }
        return o.put("thumb", server.abs(g.getString("thumb")));
    }

    /** For tests: a copy of the goods with this id (with its specs), or null. */
    public JSONObject goods(String id) {
        synchronized (server) {
            return copy(goods.get(id));
        }
    }

    /** For tests: copies of this user's orders, oldest first. */
    public List<JSONObject> orders(String mid) {
        synchronized (server) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders) {
                if (o.optString("mid").equals(mid)) {
                    out.add(copy(o));
                }
            }
            return out;
        }
    }

    /** For tests: a copy of the address this user's orders go to, or null. */
    public JSONObject address(String mid) {
        synchronized (server) {
            return copy(addressOf(mid));
        }
    }

    /** For tests: the goods ids this user keeps as favourites. */
    public Set<String> favourites(String mid) {
        synchronized (server) {
            return new LinkedHashSet<>(favouritesOf(mid));
        }
    }

    // ------------------------------------------------------------------ routes

    /** 商品列表：page 页（每页 PAGE_SIZE 件，只列在售商品）；超出末页为空列表 */
    private JSONObject lists(JSONObject data) throws JSONException {
        int page = number(data.optString("page"));
        if (page < 1) {
            return StubServer.msg(2, new JSONArray());
        }
        JSONArray out = new JSONArray();
        int index = 0;
        for (JSONObject g : goods.values()) {
            if ("1".equals(g.getString("state")) && index++ >= (page - 1) * PAGE_SIZE && out.length() < PAGE_SIZE) {
                out.put(goodsOut(g));
            }
        }
        return StubServer.msg(1, out);
    }

    /** 是否收藏：state 1 已收藏，2 未收藏（type 1 为商品） */
    private JSONObject isColl(JSONObject data) throws JSONException {
        boolean kept = "1".equals(data.optString("type"))
                && favouritesOf(data.optString("mid")).contains(data.optString("gid"));
        return StubServer.state(kept ? 1 : 2);
    }

    /** 收藏/取消收藏：mid + gid，切换 */
    private JSONObject coll(JSONObject data) throws JSONException {
        String mid = data.optString("mid");
        String gid = data.optString("gid");
        if (user(mid) == null || !goods.containsKey(gid)) {
            return StubServer.state(2);
        }
        Set<String> kept = favouritesOf(mid);
        if (!kept.remove(gid)) {
            kept.add(gid);
        }
        return StubServer.state(1);
    }

    /** 限购：mid 已买（未取消的订单）加上 num 件不得超过商品的 xg（0 为不限） */
    private JSONObject restrictions(JSONObject data) throws JSONException {
        JSONObject g = goods.get(data.optString("gid"));
        int num = number(data.optString("num"));
        if (user(data.optString("mid")) == null || g == null || num < 1) {
            return StubServer.msg(2, new JSONObject());
        }
        return StubServer.msg(1, new JSONObject().put("state", withinLimit(data.optString("mid"), g, num) ? 1 : 2));
    }

    /** 收货地址：没有时 data 为空数组，有时为最新的那条地址（对象） */
    private JSONObject myaddress(JSONObject data) throws JSONException {
        if (user(data.optString("mid")) == null) {
            return StubServer.msg(2, new JSONArray());
        }
        JSONObject a = addressOf(data.optString("mid"));
        return a == null ? StubServer.msg(1, new JSONArray()) : StubServer.msg(1, a);
    }

    /** 新建地址：mid name tel address province city area；地区须为 citylist 中的省、其下的市、其下的区 */
    private JSONObject createaddress(JSONObject data) throws JSONException {
        String mid = data.optString("mid");
        String name = data.optString("name").trim();
        String tel = data.optString("tel").trim();
        String detail = data.optString("address").trim();
        if (user(mid) == null || name.isEmpty() || detail.isEmpty() || !tel.matches("1\\d{10}")) {
            return StubServer.state(2);
        }
        JSONObject province = region("1", data.optString("province"));
        JSONObject city = province == null ? null : region(province.getString("id"), data.optString("city"));
        JSONObject area = city == null ? null : region(city.getString("id"), data.optString("area"));
        if (area == null) {
            return StubServer.state(2);
        }
        addresses.add(new JSONObject().put("id", String.valueOf(++lastAddressId)).put("mid", mid).put("name", name)
                .put("tel", tel).put("province", province.getString("name")).put("city", city.getString("name"))
                .put("area", area.getString("name")).put("address", detail));
        return StubServer.state(1);
    }

    /**
     * 下单：mid spec_id gid num money。在售、规格属于该商品、库存够、不超限购、有收货地址才下单；
     * 金额按本店价格计（money 只是页面上的单价），扣库存，订单未支付。
     */
    private JSONObject createorder(JSONObject data) throws JSONException {
        String mid = data.optString("mid");
        JSONObject g = goods.get(data.optString("gid"));
        int num = number(data.optString("num"));
        JSONObject spec = g == null ? null : spec(g, data.optString("spec_id"));
        JSONObject address = addressOf(mid);
        if (user(mid) == null || spec == null || !"1".equals(g.getString("state")) || num < 1
                || spec.getInt("stock") < num || !withinLimit(mid, g, num) || address == null) {
            return StubServer.state(2);
        }
        spec.put("stock", spec.getInt("stock") - num);
        String id = String.valueOf(++lastOrderId);
        String time = StubServer.now();
        String number = "SP" + time.replaceAll("\\D", "") + String.format("%04d", lastOrderId);
        JSONObject o = new JSONObject().put("order_id", id).put("number", number).put("mid", mid)
                .put("gid", g.getString("id")).put("spec_id", spec.getString("id")).put("num", String.valueOf(num))
                .put("state", "0").put("addtime", time).put("address", copy(address));
        orders.add(priced(o, g, spec.getString("id"), num));
        JSONObject lists = new JSONObject().put("number", number).put("order_id", id);
        return new JSONObject().put("data", new JSONObject().put("state", 1).put("lists", lists));
    }

    /** 取消订单：mid 自己的未支付订单；删去订单，退回库存 */
    private JSONObject cancelorder(JSONObject data) throws JSONException {
        for (JSONObject o : orders) {
            if (o.getString("order_id").equals(data.optString("order_id"))
                    && o.getString("mid").equals(data.optString("mid")) && "0".equals(o.getString("state"))) {
                JSONObject spec = spec(goods.get(o.getString("gid")), o.getString("spec_id"));
                spec.put("stock", spec.getInt("stock") + o.getInt("num"));
                orders.remove(o);
                return StubServer.state(1);
            }
        }
        return StubServer.state(2);
    }

    /** 待付款订单数：count 与 msg 同级 */
    private JSONObject tobepaid(JSONObject data) throws JSONException {
        if (user(data.optString("mid")) == null) {
            return new JSONObject().put("msg", 2);
        }
        int count = 0;
        for (JSONObject o : orders) {
            if (o.getString("mid").equals(data.optString("mid")) && "0".equals(o.getString("state"))) {
                count++;
            }
        }
        return new JSONObject().put("msg", 1).put("count", count);
    }

    /** 支付宝：未支付的商品订单的 orderInfo（state、text 在顶层）；已支付或没有该订单为 state 2 */
    JSONObject alipay(JSONObject data) throws JSONException {
        JSONObject o = unpaid(data.optString("out_trade_no"));
        if (o == null) {
            return new JSONObject().put("state", 2);
        }
        JSONObject biz = new JSONObject().put("out_trade_no", o.getString("number"))
                .put("total_amount", o.getString("total")).put("subject", o.getString("title"))
                .put("product_code", "QUICK_MSECURITY_PAY");
        // Only the text before it is hashed, and the sign is a hex MD5 of that text, which differs
        // from Alipay, where sign_type RSA2 names an RSA-SHA256 signature made with the merchant's
        // private key and encoded in base64; the Alipay app checks that signature, so this string
        // cannot start a real payment.
        String text = "app_id=2016000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + StubServer.now() + "&version=1.0";
        return new JSONObject().put("state", 1).put("text", text + "&sign=" + md5(text));
    }

    /** 微信：未支付的商品订单的支付参数（state 在顶层，失败时也带 data） */
    JSONObject weixin(JSONObject data) throws JSONException {
        JSONObject o = unpaid(data.optString("out_trade_no"));
        if (o == null) {
            return new JSONObject().put("state", 2);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = md5(o.getString("number") + timestamp).substring(0, 16);
        String prepay = "wx" + timestamp + o.getString("order_id");
        // The MD5 is taken over the sorted parameters without the merchant's API key. WeChat Pay's
        // MD5 sign appends that key before hashing, so a real WeChat client would reject this
        // sign.
        String sign = md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + WX_PARTNER_ID + "&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase();
        return new JSONObject().put("state", 1).put("data", new JSONObject().put("appid", WX_APP_ID)
                .put("partnerid", WX_PARTNER_ID).put("prepayid", prepay).put("noncestr", nonce)
                .put("timestamp", timestamp).put("package", "Sign=WXPay").put("sign", sign));
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject user(String id) {
        return server.accounts.users.get(id);
    }

    private Set<String> favouritesOf(String mid) {
        return favourites.computeIfAbsent(mid, k -> new LinkedHashSet<>());
    }

    private JSONObject addressOf(String mid) {
        for (int i = addresses.size() - 1; i >= 0; i--) {
            if (addresses.get(i).optString("mid").equals(mid)) {
                return addresses.get(i);
            }
        }
        return null;
    }

    private JSONObject orderByNumber(String number) {
        for (JSONObject o : orders) {
            if (o.optString("number").equals(number)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject unpaid(String number) throws JSONException {
        JSONObject o = orderByNumber(number);
        return o != null && "0".equals(o.getString("state")) ? o : null;
    }

    private static JSONObject spec(JSONObject g, String specId) throws JSONException {
        JSONArray specs = g.getJSONArray("specs");
        for (int i = 0; i < specs.length(); i++) {
            if (specs.getJSONObject(i).getString("id").equals(specId)) {
                return specs.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether mid may buy num more of g: what mid's orders already hold plus num stays within xg (0: no limit). */
    private boolean withinLimit(String mid, JSONObject g, int num) throws JSONException {
        int limit = number(g.getString("xg"));
        int bought = 0;
        for (JSONObject o : orders) {
            if (o.getString("mid").equals(mid) && o.getString("gid").equals(g.getString("id"))) {
                bought += o.getInt("num");
            }
        }
        return limit <= 0 || bought + num <= limit;
    }

    /** Puts the goods title, spec name, unit price, express fee and total (price × num + fee) on the order. */
    private static JSONObject priced(JSONObject o, JSONObject g, String specId, int num) throws JSONException {
        JSONObject spec = spec(g, specId);
        BigDecimal price = new BigDecimal(spec.getString("price"));
        BigDecimal fee = new BigDecimal(g.getString("expressfee"));
        return o.put("title", g.getString("title")).put("gg", spec.getString("name")).put("price", price.toPlainString())
                .put("expressfee", fee.toPlainString())
                .put("total", price.multiply(BigDecimal.valueOf(num)).add(fee).setScale(2).toPlainString());
    }

    /** The region named name whose parent is upId (from the same seed regions as /Api/Public/citylist), or null. */
    private JSONObject region(String upId, String name) throws JSONException {
        for (JSONObject r : server.seedList("regions")) {
            if (r.getString("up_id").equals(upId) && r.getString("name").equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The whole number in text, or -1. */
    private static int number(String text) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
