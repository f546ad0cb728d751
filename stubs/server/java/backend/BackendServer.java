// Stand-in for the app's backend (appapi.php), which cannot be had: a JDK-only HTTP server on this
// machine with its state in memory, seeded from seed.json beside it. It answers the endpoints the
// app calls, computing each answer from its state and the request, and takes the driver's side of an
// order (Driver/Accept, Arrive, Start, Finish) as requests of its own. Order states: 1 waiting,
// 2 accepted, 3 arrived, 4 under way, 5 to pay, 6 paid, 99 cancelled.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private static BackendServer running;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<JSONObject> cards = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    public final List<JSONObject> recharges = new ArrayList<>();
    /** A test's own answer to an endpoint ("Customer_Name"); null makes the endpoint fail with 503. */
    public final Map<String, String> answers = new HashMap<>();
    /** Every request answered, as "Customer_Name" followed by its parameters in order of name. */
    public final List<String> log = new ArrayList<>();
    private int nextId;

    public static class Member {
        public String user_id, mobile, images = "", status = "1";
        public double money;
        public int points;
        public final List<JSONObject> coupons = new ArrayList<>();
    }

    public static class Order {
        public String order_id, order_sn, user_id, city_id, driver_id = "", start_address, start_building,
                end_address, end_building, loc_x, loc_y, car_model, order_type, is_subscribe,
                subscribe_time, pay_type = "", cancel_reason = "", star = "", evaluate = "";
        public double extra_fee, km, minutes, total;
        public int status = 1;
        public long create_time;
        public JSONObject couponUsed;
    }

    /** Starts the server once for this class loader and points the app's host setting at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
            System.setProperty("wuwu.host", running.url());
        }
        return running;
    }

    private BackendServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends a request of the backend's own, such as the driver's "appapi.php/Driver/Accept", and returns the answer. */
    public String request(String path, String form) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Back to the seed data: no members, orders, codes or uploads. */
    public synchronized void reset() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        smsCodes.clear();
        members.clear();
        orders.clear();
        drivers.clear();
        files.clear();
        cards.clear();
        feedback.clear();
        recharges.clear();
        answers.clear();
        log.clear();
        for (Object d : seed.getJSONArray("drivers")) {
            drivers.put(((JSONObject) d).getString("driver_id"), (JSONObject) d);
        }
        for (Object c : seed.getJSONArray("coupon_cards")) {
            JSONObject card = (JSONObject) ((JSONObject) c).clone();
            card.put("used", false);
            cards.add(card);
        }
        nextId = 100;
    }

    public synchronized Member member(String mobile) {
        for (Member m : members.values()) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    /** The parameters of the last request to the endpoint, or null. */
    public synchronized String last(String endpoint) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(endpoint + " ")) return log.get(i).substring(endpoint.length() + 1);
        }
        return null;
    }

    /** How many requests the endpoint has answered. */
    public synchronized long count(String endpoint) {
        return log.stream().filter(l -> l.startsWith(endpoint + " ")).count();
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] image;
                synchronized (this) {
                    image = files.get(path.substring(1));
                }
                send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String[] parts = path.replaceAll("/+", "/").split("/");
            String name = parts.length >= 2 ? parts[parts.length - 2] + "_" + parts[parts.length - 1] : "";
            JSONObject answer;
            Method m = findEndpoint(name);
            if (m == null) {
                answer = fail("未知接口 " + path);
                send(ex, 404, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                log.add(name + " " + new java.util.TreeMap<>(p));
                if (answers.containsKey(name)) {
                    String own = answers.get(name);
                    send(ex, own == null ? 503 : 200, "application/json; charset=utf-8",
                            own == null ? new byte[0] : own.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer = (JSONObject) m.invoke(this, p);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Method findEndpoint(String name) {
        for (Method m : BackendServer.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) return m;
        }
        return null;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject ok(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", "1");
        o.put("msg", msg);
        return o;
    }

    private static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", "0");
        o.put("msg", msg);
        return o;
    }

    private static String money(double v) {
        return String.valueOf(Math.round(v * 100) / 100.0);
    }

    /** The request's page (from 1) of pagesize rows. */
    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        int size = (int) Math.max(1, num(p.get("pagesize")));
        int from = (int) Math.max(0, num(p.get("page")) - 1) * size;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static double num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- account ----

    JSONObject Customer_SendMs(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{11}")) return fail("手机号码不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return ok("验证码已发送");
    }

    JSONObject Customer_Login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!smsCodes.containsKey(mobile)) return fail("请先获取验证码");
        if (!smsCodes.get(mobile).equals(p.get("code"))) return fail("验证码不正确，请重新输入！");
        Member m = member(mobile);
        if (m == null) {
            m = new Member();
            m.user_id = String.valueOf(nextId++);
            m.mobile = mobile;
            members.put(m.user_id, m);
        }
        JSONObject o = ok("登录成功");
        JSONObject d = new JSONObject(true);
        d.put("user_id", m.user_id);
        d.put("mobile", m.mobile);
        d.put("money", money(m.money));
        d.put("images", m.images);
        d.put("points", String.valueOf(m.points));
        d.put("status", m.status);
        o.put("data", d);
        return o;
    }

    JSONObject Customer_GetRegion(Map<String, String> p) {
        JSONArray provinces = new JSONArray();
        for (Object o : seed.getJSONArray("regions")) {
            JSONObject prov = (JSONObject) o;
            JSONObject out = new JSONObject(true);
            out.put("region_id", prov.getString("region_id"));
            out.put("region_name", prov.getString("region_name"));
            JSONArray cities = new JSONArray();
            for (Object c : prov.getJSONArray("city_list")) {
                JSONObject city = new JSONObject(true);
                city.put("region_id", ((JSONObject) c).getString("region_id"));
                city.put("region_name", ((JSONObject) c).getString("region_name"));
                cities.add(city);
            }
            out.put("city_list", cities);
            provinces.add(out);
        }
        JSONObject o = ok("");
        o.put("data", provinces);
        return o;
    }

    JSONObject Customer_CityIsOpenService(Map<String, String> p) {
        for (Object o : seed.getJSONArray("regions")) {
            for (Object c : ((JSONObject) o).getJSONArray("city_list")) {
                JSONObject city = (JSONObject) c;
                if (city.getString("region_id").equals(p.get("city_id")) && city.getBooleanValue("open")) {
                    return ok("已开通服务");
                }
            }
        }
        return fail("所在城市暂未开通服务");
    }

    /** Free drivers of the type within 5 km of the point (loc_x longitude, loc_y latitude), nearest first. */
    JSONObject Customer_DriverList(Map<String, String> p) {
        double lng = num(p.get("loc_x")), lat = num(p.get("loc_y"));
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject d : drivers.values()) {
            if (!d.getString("type").equals(p.get("type")) || busy(d.getString("driver_id"))) continue;
            double metres = distance(lat, lng, d.getDoubleValue("lat"), d.getDoubleValue("lng"));
            if (metres > 5000) continue;
            JSONObject o = new JSONObject(true);
            o.put("driver_id", d.getString("driver_id"));
            o.put("mobile", d.getString("mobile"));
            o.put("images", "");
            o.put("loc_x", String.valueOf(d.getDoubleValue("lng")));
            o.put("loc_y", String.valueOf(d.getDoubleValue("lat")));
            o.put("distance", String.valueOf(Math.round(metres)));
            near.add(o);
        }
        near.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        JSONObject o = ok("");
        o.put("data", near);
        return o;
    }

    private boolean busy(String driverId) {
        for (Order o : orders.values()) {
            if (driverId.equals(o.driver_id) && o.status >= 2 && o.status <= 4) return true;
        }
        return false;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- ordering ----

    private JSONObject fare(String carModel) {
        JSONObject f = seed.getJSONObject("fares").getJSONObject(carModel == null ? "1" : carModel);
        return f == null ? seed.getJSONObject("fares").getJSONObject("1") : f;
    }

    /** start price + km x per-km price + minutes x per-minute price. */
    private double fare(String carModel, double km, double minutes) {
        JSONObject f = fare(carModel);
        return f.getDoubleValue("start_price") + km * f.getDoubleValue("km_price") + minutes * f.getDoubleValue("minute_price");
    }

    /** The member's unused coupon worth most, or null. */
    private JSONObject bestCoupon(Member m) {
        JSONObject best = null;
        long now = System.currentTimeMillis();
        for (JSONObject c : m.coupons) {
            if (c.getBooleanValue("used") || c.getLongValue("end_time") < now) continue;
            if (best == null || c.getDoubleValue("price") > best.getDoubleValue("price")) best = c;
        }
        return best;
    }

    JSONObject Customer_GetEstimatePrice(Map<String, String> p) {
        JSONObject o = ok("");
        o.put("estimate_price", money(fare(p.get("car_model"), num(p.get("kim")), num(p.get("minute")))));
        Member m = members.get(p.get("user_id"));
        JSONObject coupon = m == null ? null : bestCoupon(m);
        o.put("coupon_price", coupon == null ? "" : coupon.getString("price"));
        return o;
    }

    JSONObject Customer_AddOrder(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("请先登录");
        if (p.getOrDefault("end_address", "").isEmpty()) return fail("请选择目的地");
        for (Order other : orders.values()) {
            if (other.user_id.equals(m.user_id) && other.status >= 1 && other.status <= 4) return fail("您还有未完成的行程");
        }
        Order o = new Order();
        o.order_id = String.valueOf(nextId++);
        o.order_sn = today() + o.order_id;
        o.user_id = m.user_id;
        o.city_id = p.get("city_id");
        o.start_address = p.get("start_address");
        o.start_building = p.get("start_building");
        o.end_address = p.get("end_address");
        o.end_building = p.get("end_building");
        o.loc_x = p.get("loc_x");
        o.loc_y = p.get("loc_y");
        o.car_model = p.get("car_model");
        o.order_type = p.get("order_type");
        o.is_subscribe = p.get("is_subscribe");
        o.subscribe_time = p.get("subscribe_time");
        o.extra_fee = num(p.get("extra_fee"));
        o.create_time = System.currentTimeMillis();
        orders.put(o.order_id, o);
        JSONObject answer = ok("下单成功");
        answer.put("order_id", o.order_id);
        return answer;
    }

    JSONObject Customer_GetIsAcceptOrder(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null) return fail("订单不存在");
        if (o.status >= 2 && o.status != 99) return ok("司机已接单");
        return fail(o.status == 99 ? "订单已取消" : "等待司机接单");
    }

    JSONObject Customer_CancelOrder(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null || !o.user_id.equals(p.get("user_id"))) return fail("订单不存在");
        if (o.status == 99) return fail("订单已取消");
        if (o.status >= 4) return fail("行程已开始，不能取消");
        o.status = 99;
        o.cancel_reason = p.getOrDefault("cancel_reason", "0");
        return ok("取消订单成功");
    }

    JSONObject Customer_MyOrderDetail(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null) return fail("订单不存在");
        JSONObject driver = drivers.get(o.driver_id);
        JSONObject d = new JSONObject(true);
        d.put("order_id", o.order_id);
        d.put("order_sn", o.order_sn);
        d.put("driver_id", o.driver_id);
        d.put("user_id", o.user_id);
        d.put("order_type", o.order_type);
        d.put("order_status", String.valueOf(o.status));
        d.put("pay_status", o.status == 6 ? "1" : "0");
        d.put("pay_type", o.pay_type);
        d.put("total_fee", money(o.total));
        d.put("up_fee", money(o.extra_fee));
        d.put("create_time", String.valueOf(o.create_time));
        d.put("is_evaluate", o.star.isEmpty() ? "0" : "1");
        d.put("cancel_reason", o.cancel_reason);
        if (driver != null) {
            d.put("driver_tel", driver.getString("mobile"));
            d.put("driver_mobile", driver.getString("mobile"));
            d.put("real_name", driver.getString("real_name"));
            d.put("driver_name", driver.getString("real_name"));
            d.put("plate_number", driver.getString("plate_number"));
            d.put("driver_img", driver.getString("images"));
            d.put("star", driver.getString("star"));
        }
        JSONObject answer = ok("");
        answer.put("star", o.star);
        answer.put("evaluate", o.evaluate);
        answer.put("data", d);
        return answer;
    }

    /** The fare's parts: the coupon comes off first, the balance pays next, the rest is goto_pay. */
    private JSONObject payParts(Order o) {
        Member m = members.get(o.user_id);
        JSONObject f = fare(o.car_model);
        double coupon = o.couponUsed == null ? 0 : Math.min(o.total, o.couponUsed.getDoubleValue("price"));
        double due = o.total - coupon;
        double balance = o.status == 6 ? due : Math.min(m.money, due);
        JSONObject d = new JSONObject(true);
        d.put("order_id", o.order_id);
        d.put("order_sn", o.order_sn);
        d.put("order_status", String.valueOf(o.status));
        d.put("kim", money(o.km));
        d.put("minute", money(o.minutes));
        d.put("kim_fee", money(o.km * f.getDoubleValue("km_price")));
        d.put("minute_fee", money(o.minutes * f.getDoubleValue("minute_price")));
        d.put("extra_fee", money(o.extra_fee));
        d.put("coupon_fee", money(coupon));
        d.put("total_fee", money(o.total));
        d.put("balance_pay", money(balance));
        d.put("goto_pay", money(o.status == 6 ? 0 : due - balance));
        return d;
    }

    JSONObject Customer_GoToPay(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null || !o.user_id.equals(p.get("user_id"))) return fail("订单不存在");
        JSONObject answer = ok("");
        answer.put("data", payParts(o));
        return answer;
    }

    // ---- trips and payment ----

    /** type 1: under way (1-4), 3: to pay (5), 2: finished or cancelled (6, 99); newest first, page from 1. */
    JSONObject Customer_MyOrderList(Map<String, String> p) {
        String type = p.getOrDefault("type", "1");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.user_id.equals(p.get("user_id"))) continue;
            boolean wanted = type.equals("1") ? o.status <= 4 : type.equals("3") ? o.status == 5 : o.status >= 6;
            if (wanted) mine.add(0, o);
        }
        JSONArray rows = new JSONArray();
        for (Order o : page(mine, p)) {
            JSONObject r = new JSONObject(true);
            r.put("order_id", o.order_id);
            r.put("order_sn", o.order_sn);
            r.put("driver_id", o.driver_id);
            r.put("order_type", o.order_type);
            r.put("start_building", o.start_building);
            r.put("end_building", o.end_building);
            r.put("order_status", String.valueOf(o.status));
            r.put("total_fee", money(o.total));
            r.put("start_address", o.start_address);
            r.put("end_address", o.end_address);
            r.put("create_time", String.valueOf(o.create_time));
            r.put("is_evaluate", o.star.isEmpty() ? "0" : "1");
            rows.add(r);
        }
        if (rows.isEmpty()) return fail("暂无订单");
        JSONObject answer = ok("");
        answer.put("data", rows);
        return answer;
    }

    JSONObject Customer_Evaluate(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null || !o.user_id.equals(p.get("user_id"))) return fail("订单不存在");
        if (o.status != 6) return fail("订单未完成，不能评价");
        if (!o.star.isEmpty()) return fail("该订单已评价");
        if (num(p.get("star")) <= 0) return fail("请打分");
        o.star = p.get("star");
        o.evaluate = p.getOrDefault("content", "");
        return ok("评价成功");
    }

    /** pay_type 4 balance (only when it covers the rest), 1 cash, 2 Alipay, 3 WeChat; the last two stay unpaid here. */
    JSONObject Customer_OrderSettlement(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null || !o.user_id.equals(p.get("user_id"))) return fail("订单不存在");
        if (o.status == 6) return fail("该订单已支付");
        if (o.status != 5) return fail("订单未完成不能支付");
        Member m = members.get(o.user_id);
        JSONObject parts = payParts(o);
        double balance = parts.getDoubleValue("balance_pay"), rest = parts.getDoubleValue("goto_pay");
        String type = p.getOrDefault("pay_type", "");
        if (type.equals("4") && rest > 0) return fail("余额不足，请选择其他支付方式");
        if (type.equals("4") || type.equals("1")) {
            m.money = Math.round((m.money - balance) * 100) / 100.0;
            m.points += Math.round(o.total);
            o.status = 6;
            o.pay_type = type;
            return ok(type.equals("1") ? "现金支付成功" : "余额支付成功");
        }
        JSONObject answer = ok("");
        if (type.equals("2")) {
            answer.put("order_sn", o.order_sn);
        } else if (type.equals("3")) {
            answer.put("data", prepay(o.order_sn));
        } else {
            return fail("请选择支付方式");
        }
        return answer;
    }

    private JSONObject prepay(String orderSn) {
        JSONObject d = new JSONObject(true);
        d.put("appid", "YOUR_WX_APP_ID");
        d.put("mch_id", "1000000001");
        d.put("prepay_id", "wx" + orderSn);
        d.put("nonceStr", Long.toHexString(random.nextLong()));
        d.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return d;
    }

    // ---- wallet ----

    JSONObject Customer_GetUserMoney(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("用户不存在");
        JSONObject o = ok("");
        o.put("money", money(m.money));
        o.put("points", String.valueOf(m.points));
        return o;
    }

    /** A recharge order for the amount and method; Alipay (1) gets its order_sn, WeChat its prepay fields. */
    JSONObject Pay_recharge(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("用户不存在");
        if (num(p.get("money")) <= 0) return fail("充值金额不正确");
        JSONObject r = new JSONObject(true);
        r.put("order_sn", "CZ" + today() + (nextId++));
        r.put("user_id", m.user_id);
        r.put("money", money(num(p.get("money"))));
        r.put("pay_type", p.getOrDefault("pay_type", "1"));
        r.put("paid", false);
        recharges.add(r);
        JSONObject o = ok("");
        o.put("order_sn", r.getString("order_sn"));
        if (!"1".equals(r.getString("pay_type"))) o.putAll(prepay(r.getString("order_sn")));
        return o;
    }

    private JSONObject newCoupon(Member m, String name, String price, int days) {
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(nextId++));
        c.put("coupon_sn", "Q" + c.getString("id"));
        c.put("coupon_name", name);
        c.put("price", price);
        c.put("start_time", String.valueOf(now));
        c.put("end_time", String.valueOf(now + days * 86400000L));
        c.put("receive_time", String.valueOf(now));
        c.put("used", false);
        m.coupons.add(c);
        return c;
    }

    /** 1000 points become a 10 yuan coupon for 30 days. */
    JSONObject Customer_IntegralExchange(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("用户不存在");
        int points = (int) num(p.get("points"));
        if (points < 1000 || m.points < points) return fail("您的积分不足");
        m.points -= points;
        newCoupon(m, "积分兑换券", String.valueOf(points / 100), 30);
        JSONObject o = ok("兑换成功");
        o.put("points", String.valueOf(m.points));
        return o;
    }

    /** The member's unused coupons, newest first, page from 1. */
    JSONObject Customer_CouponList(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("用户不存在");
        List<JSONObject> unused = new ArrayList<>();
        for (JSONObject c : m.coupons) if (!c.getBooleanValue("used")) unused.add(0, c);
        List<JSONObject> rows = page(unused, p);
        JSONObject o = ok(rows.isEmpty() ? "没有更多优惠券了" : "");
        o.put("data", rows);
        return o;
    }

    /** Binds a coupon card by its code (card_sn) and password (coupon_sn), once only. */
    JSONObject Customer_BindCoupon(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("用户不存在");
        for (JSONObject card : cards) {
            if (!card.getString("card_sn").equals(p.get("card_sn"))) continue;
            if (!card.getString("password").equals(p.get("coupon_sn"))) break;
            if (card.getBooleanValue("used")) return fail("该优惠券已被兑换");
            card.put("used", true);
            newCoupon(m, card.getString("coupon_name"), card.getString("price"), card.getIntValue("days"));
            return ok("兑换成功");
        }
        return fail("兑换码或密码错误");
    }

    // ---- profile and info ----

    /** Stores the Base64 image as the member's avatar and answers the path it is served at. */
    JSONObject Customer_UploadImages(Map<String, String> p) {
        Member m = members.get(p.get("user_id"));
        if (m == null) return fail("用户不存在");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(p.getOrDefault("images", ""));
        } catch (IllegalArgumentException e) {
            return fail("图片格式不正确");
        }
        if (image.length == 0) return fail("图片不能为空");
        String path = "uploads/avatar_" + m.user_id + "_" + (nextId++) + ".jpg";
        files.put(path, image);
        m.images = path;
        JSONObject o = ok("上传成功");
        o.put("url", path);
        return o;
    }

    JSONObject Customer_Feedback(Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return fail("内容不能为空");
        feedback.add(content);
        return ok("感谢您的反馈");
    }

    JSONObject Customer_AboutUsAgreementRule(Map<String, String> p) {
        JSONObject page = seed.getJSONObject("about").getJSONObject(p.getOrDefault("type", ""));
        if (page == null) return fail("暂无该内容");
        JSONObject o = ok("");
        o.put("data", page);
        return o;
    }

    /** The notices, newest first, page from 1; create_time in milliseconds. */
    JSONObject Customer_NoticeList(Map<String, String> p) {
        List<JSONObject> all = new ArrayList<>();
        for (Object n : seed.getJSONArray("notices")) {
            JSONObject notice = (JSONObject) ((JSONObject) n).clone();
            notice.put("create_time", notice.getString("create_time"));
            notice.put("is_read", "0");
            all.add(0, notice);
        }
        JSONObject o = ok("");
        o.put("data", page(all, p));
        return o;
    }

    // ---- the driver's side ----

    Order driverOrder(Map<String, String> p, int from) {
        Order o = orders.get(p.get("order_id"));
        return o != null && o.status == from ? o : null;
    }

    /** The driver named, else the nearest free driver of the order's type, takes the order. */
    JSONObject Driver_Accept(Map<String, String> p) {
        Order o = driverOrder(p, 1);
        if (o == null) return fail("订单不能接");
        String chosen = p.get("driver_id");
        double best = Double.MAX_VALUE;
        for (JSONObject d : drivers.values()) {
            if (chosen != null || busy(d.getString("driver_id")) || !d.getString("type").equals(o.order_type)) continue;
            double metres = distance(num(o.loc_y), num(o.loc_x), d.getDoubleValue("lat"), d.getDoubleValue("lng"));
            if (metres < best) {
                best = metres;
                o.driver_id = d.getString("driver_id");
            }
        }
        if (chosen != null) o.driver_id = chosen;
        if (o.driver_id.isEmpty()) return fail("附近没有空闲司机");
        o.status = 2;
        return ok("已接单");
    }

    JSONObject Driver_Arrive(Map<String, String> p) {
        Order o = driverOrder(p, 2);
        if (o == null) return fail("订单状态不对");
        o.status = 3;
        return ok("已到达");
    }

    JSONObject Driver_Start(Map<String, String> p) {
        Order o = driverOrder(p, 3);
        if (o == null) return fail("订单状态不对");
        o.status = 4;
        return ok("行程开始");
    }

    /** Ends the trip after km and minutes: the fare plus the tip, less the member's best coupon. */
    JSONObject Driver_Finish(Map<String, String> p) {
        Order o = driverOrder(p, 4);
        if (o == null) return fail("订单状态不对");
        o.km = num(p.get("km"));
        o.minutes = num(p.get("minutes"));
        o.total = Math.round((fare(o.car_model, o.km, o.minutes) + o.extra_fee) * 100) / 100.0;
        o.couponUsed = bestCoupon(members.get(o.user_id));
        if (o.couponUsed != null) o.couponUsed.put("used", true);
        o.status = 5;
        JSONObject answer = ok("行程结束");
        answer.put("data", payParts(o));
        return answer;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
