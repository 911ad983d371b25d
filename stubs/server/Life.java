// Part of the server stand-in (the app's backend cannot be had): life services: top-ups, fuel cards, insurance, recharge.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Life services, from seed.json "life": number segments, phone-credit prices, data packages, fuel-card packages,
 * recharge notes and insurance products. Keeps the users' top-up orders (phone credit, data, fuel card) and
 * insurance applications. An order counts as paid only when a test's own call says so (markPaidForTest): the
 * payment services' notices can't reach this stand-in, so a recharge submission answers "unpaid" (state 3) until then.
 */
public final class Life {

    static final String HF = "话费充值", LL = "流量充值", JYK = "加油卡充值";

    private final StubServer server;
    private final JSONObject seed;
    /** Top-up orders by order number, in the order they were made. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Insurance applications, in the order they came. */
    private final List<JSONObject> applications = new ArrayList<>();

    Life(StubServer server) throws JSONException {
        this.server = server;
        seed = server.seed.getJSONObject("life");
        server.route("/Api/Bill/belonging.html", this::belonging);
        server.route("/Api/Bill/billdata.html", this::billdata);
        server.route("/Api/Bill/telcheck", data -> order(data, HF));
        server.route("/Api/Flow/defaultlists", this::defaultlists);
        server.route("/Api/Flow/flowdata", this::flowdata);
        server.route("/Api/Flow/flowcheck", data -> order(data, LL));
        server.route("/Api/Sinopec/packagelists", this::packagelists);
        server.route("/Api/Sinopec/sinopecheck", this::sinopecheck);
        for (String key : new String[]{"recharge", "recharge_ll", "recharge_jyk"}) {
            server.route("/Api/Lists/" + key, data -> notes(data, key));
        }
        server.route("/Api/Bill/telcz", data -> recharge(data, HF));
        server.route("/Api/Flow/recharge", data -> recharge(data, LL));
        // 商城的订单也走这两个路径：不是充值订单的交给 Shop
        server.route("/Api/Apppay/alipay_params_data", data -> orders.containsKey(data.optString("out_trade_no")) ? alipay(data) : server.shop.alipay(data));
        server.route("/Api/Apppay/weixin_params_data", data -> orders.containsKey(data.optString("out_trade_no")) ? weixin(data) : server.shop.weixin(data));
        server.route("/Api/Lists/Insurance", this::insurances);
        server.route("/Api/Lists/Insurance_content", this::insuranceContent);
        server.route("/Api/Lists/Insurance_insure", this::insure);
    }

    // ------------------------------------------------------------------ for tests

    /** A copy of the top-up order with this number, or null. */
    public JSONObject order(String number) {
        synchronized (server) {
            return copy(orders.get(number));
        }
    }

    /** Copies of this user's top-up orders, oldest first. */
    public List<JSONObject> orders(String mid) {
        synchronized (server) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders.values()) {
                if (o.optString("mid").equals(mid)) {
                    out.add(copy(o));
                }
            }
            return out;
        }
    }

    /** Test hook only: the payment service's notice that this order was paid (the app never reaches it). */
    public void markPaidForTest(String number) {
        synchronized (server) {
            try {
                orders.get(number).put("paid", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Copies of the insurance applications of this user. */
    public List<JSONObject> applications(String mid) {
        synchronized (server) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : applications) {
                if (a.optString("mid").equals(mid)) {
                    out.add(copy(a));
                }
            }
            return out;
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ numbers and price lists

    /** The segment (carrier and region) of an 11-digit mobile number, or null. */
    private JSONObject segment(String mobile) throws JSONException {
        JSONArray segments = seed.getJSONArray("segments");
        for (int i = 0; mobile.matches("1\\d{10}") && i < segments.length(); i++) {
            if (mobile.startsWith(segments.getJSONObject(i).getString("prefix"))) {
                return segments.getJSONObject(i);
            }
        }
        return null;
    }

    /** 归属地：mobile 的号段 → 省份、城市、运营商 */
    private JSONObject belonging(JSONObject data) throws JSONException {
        JSONObject s = segment(data.optString("mobile"));
        if (s == null) {
            return StubServer.state(2);
        }
        JSONObject out = new JSONObject();
        for (String k : new String[]{"areacode", "card", "city", "company", "province", "zip"}) {
            out.put(k, s.getString(k));
        }
        return new JSONObject().put("data", new JSONObject().put("state", 1).put("data", out));
    }

    /** 话费面额：type 1 */
    private JSONObject billdata(JSONObject data) throws JSONException {
        return "1".equals(data.optString("type")) ? StubServer.msg(1, seed.getJSONArray("prices")) : msg2();
    }

    /** 默认流量套餐（未输入号码时）：type 1 */
    private JSONObject defaultlists(JSONObject data) throws JSONException {
        return "1".equals(data.optString("type")) ? StubServer.msg(1, seed.getJSONObject("flows").getJSONArray("default")) : msg2();
    }

    /** 号码可充的流量套餐：按号码的运营商 */
    private JSONObject flowdata(JSONObject data) throws JSONException {
        JSONObject s = segment(data.optString("mobile"));
        return s == null ? StubServer.state(2) : StubServer.lists(seed.getJSONObject("flows").getJSONArray(s.getString("company")));
    }

    /** 加油卡套餐：type 0 中国石油，1 中国石化 */
    private JSONObject packagelists(JSONObject data) throws JSONException {
        JSONObject company = seed.getJSONObject("fuelcards").optJSONObject(data.optString("type"));
        if (company == null) {
            return msg2();
        }
        JSONArray out = new JSONArray();
        JSONArray packages = company.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            out.put(copy(packages.getJSONObject(i)).put("info", ""));
        }
        return StubServer.msg(1, out);
    }

    /** 充值说明：type 1 */
    private JSONObject notes(JSONObject data, String key) throws JSONException {
        return "1".equals(data.optString("type")) ? StubServer.msg(1, seed.getJSONObject("notes").getJSONObject(key)) : msg2();
    }

    private static JSONObject msg2() throws JSONException {
        return new JSONObject().put("msg", 2).put("data", new JSONArray());
    }

    /** In a price list, the entry whose key has this value, or null. */
    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ orders

    /** 话费 / 流量下单：mobile, facevalue, money, mid。面额和售价须是该号码可充的一项 */
    private JSONObject order(JSONObject data, String kind) throws JSONException {
        String mobile = data.optString("mobile");
        JSONObject s = segment(mobile);
        if (s == null || !server.accounts.users.containsKey(data.optString("mid"))) {
            return StubServer.state(2);
        }
        JSONArray list = HF.equals(kind) ? seed.getJSONArray("prices") : seed.getJSONObject("flows").getJSONArray(s.getString("company"));
        JSONObject item = find(list, "marketvalue", data.optString("facevalue"));
        if (item == null || !item.getString("money").equals(data.optString("money"))) {
            return StubServer.state(2);
        }
        String what = HF.equals(kind) ? item.getString("marketvalue") + "元话费" : item.getString("marketvalue") + "流量";
        JSONObject o = newOrder(data.getString("mid"), kind, HF.equals(kind) ? "HF" : "LL")
                .put("mobile", mobile).put("facevalue", item.getString("marketvalue")).put("money", item.getString("money"))
                .put("r_explain", mobile + " " + s.getString("province") + s.getString("company") + " " + what);
        return StubServer.lists(out(o));
    }

    /** 加油卡下单：type, cardnumber, packagename, month, money, price, mid。每月金额500元起、100元递增，money = price × month × 折扣 / 10 */
    private JSONObject sinopecheck(JSONObject data) throws JSONException {
        JSONObject company = seed.getJSONObject("fuelcards").optJSONObject(data.optString("type"));
        if (company == null || !server.accounts.users.containsKey(data.optString("mid"))
                || !data.optString("cardnumber").matches(company.getString("card"))) {
            return StubServer.state(2);
        }
        JSONObject p = find(company.getJSONArray("packages"), "packagename", data.optString("packagename"));
        int price;
        BigDecimal money;
        try {
            price = Integer.parseInt(data.optString("price"));
            money = new BigDecimal(data.optString("money"));
        } catch (NumberFormatException e) {
            return StubServer.state(2);
        }
        if (p == null || !p.getString("month").equals(data.optString("month")) || price < 500 || price % 100 != 0) {
            return StubServer.state(2);
        }
        int month = Integer.parseInt(p.getString("month"));
        BigDecimal due = new BigDecimal(price * month).multiply(new BigDecimal(p.getString("discount"))).divide(BigDecimal.TEN);
        if (due.subtract(money).abs().compareTo(new BigDecimal("0.01")) > 0) {
            return StubServer.state(2);
        }
        JSONObject o = newOrder(data.getString("mid"), JYK, "JY")
                .put("type", data.getString("type")).put("cardnumber", data.getString("cardnumber"))
                .put("packagename", p.getString("packagename")).put("month", p.getString("month")).put("price", String.valueOf(price))
                .put("facevalue", String.valueOf(price * month)).put("money", due.setScale(2).toPlainString())
                .put("r_explain", company.getString("company") + "加油卡 " + data.getString("cardnumber") + " 每月" + price + "元×" + month + "个月");
        return StubServer.lists(out(o).put("month", o.getString("month")).put("price", o.getString("price")));
    }

    private JSONObject newOrder(String mid, String kind, String prefix) throws JSONException {
        int id = orders.size() + 1;
        String number = prefix + StubServer.now().replaceAll("\\D", "") + String.format("%04d", id);
        JSONObject o = new JSONObject().put("order_id", String.valueOf(id)).put("number", number).put("mid", mid)
                .put("s_explain", kind).put("paid", false).put("recharged", false).put("addtime", StubServer.now());
        orders.put(number, o);
        return o;
    }

    /** The order as RechargeOrdersImpl reads it. */
    private static JSONObject out(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : new String[]{"facevalue", "order_id", "money", "number", "r_explain", "s_explain"}) {
            out.put(k, o.getString(k));
        }
        return out;
    }

    /**
     * 充值提交（付款之后）：orderid（订单号）, money, facevalue, mobile, pay（1 支付宝，2 微信）。
     * 订单须与提交的一致且未充过；未付款的订单答 3（充值失败，订单未支付）。
     */
    private JSONObject recharge(JSONObject data, String kind) throws JSONException {
        JSONObject o = orders.get(data.optString("orderid"));
        if (o == null || !kind.equals(o.getString("s_explain")) || o.getBoolean("recharged")) {
            return StubServer.state(2);
        }
        for (String k : new String[]{"money", "facevalue", "mobile"}) {
            if (!o.getString(k).equals(data.optString(k))) {
                return StubServer.state(2);
            }
        }
        if (!o.getBoolean("paid")) {
            return StubServer.state(3);
        }
        o.put("recharged", true).put("pay", data.optString("pay")).put("optime", StubServer.now());
        return StubServer.state(1);
    }

    // ------------------------------------------------------------------ payment parameters

    /** The order with this number, unless it is already recharged; else null. */
    private JSONObject payable(JSONObject data) throws JSONException {
        JSONObject o = orders.get(data.optString("out_trade_no"));
        return o == null || o.getBoolean("recharged") ? null : o;
    }

    /** 支付宝：订单信息串（state、text 在最外层） */
    private JSONObject alipay(JSONObject data) throws JSONException {
        JSONObject o = payable(data);
        if (o == null) {
            return new JSONObject().put("state", 2).put("text", "");
        }
        String biz = new JSONObject().put("out_trade_no", o.getString("number")).put("total_amount", o.getString("money"))
                .put("subject", o.getString("s_explain")).put("product_code", "QUICK_MSECURITY_PAY").toString();
        // The sign is the hex hashCode of biz_content alone, which differs from Alipay, where
        // sign_type RSA2 names an RSA-SHA256 signature over all the other parameters, made with
        // the merchant's private key and encoded in base64; the Alipay app checks that signature,
        // so this string cannot start a real payment.
        String text = "app_id=STANDIN_ALIPAY_APP&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + StubServer.now().replace(' ', '+')
                + "&version=1.0&sign=" + Integer.toHexString(biz.hashCode());
        return new JSONObject().put("state", 1).put("text", text);
    }

    /** 微信：调起支付的参数（state 在最外层，data 总要有） */
    private JSONObject weixin(JSONObject data) throws JSONException {
        JSONObject o = payable(data);
        if (o == null) {
            return new JSONObject().put("state", 2);
        }
        String nonce = Integer.toHexString((o.getString("number") + StubServer.now()).hashCode());
        // The sign added below is the uppercase hex hashCode of this object's JSON text, which
        // differs from WeChat Pay, where the sign is a digest of the parameters sorted by name and
        // joined with the merchant's API key; a real WeChat client checks that sign, so these
        // parameters cannot start a real payment.
        JSONObject p = new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "STANDIN_MCH")
                .put("prepayid", "wx" + o.getString("number")).put("noncestr", nonce)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
        return new JSONObject().put("state", 1).put("data", p.put("sign", Integer.toHexString(p.toString().hashCode()).toUpperCase()));
    }

    // ------------------------------------------------------------------ insurance

    /** 保险列表：type 1 */
    private JSONObject insurances(JSONObject data) throws JSONException {
        if (!"1".equals(data.optString("type"))) {
            return msg2();
        }
        JSONArray out = new JSONArray();
        JSONArray all = seed.getJSONArray("insurances");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            out.put(new JSONObject().put("id", p.getString("id")).put("catname", p.getString("catname"))
                    .put("description", p.getString("description")).put("thumb", server.abs(p.getString("thumb"))));
        }
        return StubServer.msg(1, out);
    }

    /** 保险详情：ins_id → 投保链接 */
    private JSONObject insuranceContent(JSONObject data) throws JSONException {
        JSONObject p = find(seed.getJSONArray("insurances"), "id", data.optString("ins_id"));
        return p == null ? msg2() : StubServer.msg(1, new JSONObject().put("links", p.getString("links")));
    }

    /** 我要投保：mid, name, tel, address, city，均不能为空，tel 为手机号 */
    private JSONObject insure(JSONObject data) throws JSONException {
        if (!server.accounts.users.containsKey(data.optString("mid")) || !data.optString("tel").matches("1\\d{10}")) {
            return StubServer.state(2);
        }
        for (String k : new String[]{"name", "address", "city"}) {
            if (data.optString(k).trim().isEmpty()) {
                return StubServer.state(2);
            }
        }
        applications.add(new JSONObject().put("id", String.valueOf(applications.size() + 1)).put("mid", data.getString("mid"))
                .put("name", data.getString("name")).put("tel", data.getString("tel")).put("city", data.getString("city"))
                .put("address", data.getString("address")).put("addtime", StubServer.now()));
        return StubServer.state(1);
    }
}
