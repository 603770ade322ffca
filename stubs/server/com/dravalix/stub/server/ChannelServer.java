/*
 * Stand-in for the channel account server that com.dalrevex.network.UnionHttpApi talks to: every
 * path under /union/ of StandInServer. Each request is a JSON POST (common fields plus the call's
 * own, the user's token in the Authorization header); each answer is {code, msg, data}, code 0 for
 * success. Everything is computed from the requests and kept in memory: accounts registered keep
 * their password, SMS codes are issued per phone (the console start prints each as the text message
 * the phone receives) and checked, tokens map to users, real-name takes the birth date from the ID
 * number, orders are created unpaid and become paid only through a test's own markPaid call.
 * GET /union/page/... serves the web pages and icons the answers name.
 */
package com.dravalix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

public class ChannelServer {

    private static final String PREFIX = "/union/";
    private static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;
    private static final int VISITOR_SECONDS = 3600;
    private static final int MINOR_DAY_SECONDS = 3600;

    // What tests reach is kept in the JVM's system properties, so that every class loader's copy
    // of this class (Robolectric loads one per sandbox) sees the same values as the handlers.
    private static final Map<String, String> SMS = shared("sms", ConcurrentHashMap::new);
    private static final Set<String> PAID = shared("paid", ConcurrentHashMap::newKeySet);
    private static final Map<String, List<String>> LOGS = shared("logs", ConcurrentHashMap::new);
    private static final Map<String, Integer> UPDATE = shared("update", ConcurrentHashMap::new);

    // Handled on the server's one thread only.
    private static final Map<String, User> users = new HashMap<>();        // user_id -> user
    private static final Map<String, String> accounts = new HashMap<>();   // username -> user_id
    private static final Map<String, String> phones = new HashMap<>();     // phone -> user_id
    private static final Map<String, String> thirdIds = new HashMap<>();   // "type:id" -> user_id
    private static final Map<String, String> tokens = new HashMap<>();     // token -> user_id
    private static final Map<String, Long> tokenTimes = new HashMap<>();   // token -> issued at
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static String base;

    private static class User {
        String id;
        String username;
        String password;
        String phone;
        String type;
        String birth; // yyyyMMdd once real-named
        boolean vipSeen;
        int visitorSeconds;
        int daySeconds;
        String day;
    }

    /** Adds the channel paths under /union/ to the stand-in server. */
    public static void register(HttpServer http) {
        http.createContext(PREFIX, ChannelServer::handle);
    }

    /** The only way an order becomes paid. */
    public static void markPaid(String orderId) {
        PAID.add(orderId);
    }

    /** The last code sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return SMS.get(phone);
    }

    /** The bodies received so far of the logs of a kind ("sdk", "point", "network") or of the role reports ("role"). */
    public static List<String> logs(String type) {
        List<String> list = LOGS.get(type);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    /** Publishes a new app version; with force, versions below it must update. */
    public static void publishUpdate(int versionCode, boolean force) {
        UPDATE.put("update_version", versionCode);
        if (force) {
            UPDATE.put("force_update_version", versionCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String name, Supplier<T> create) {
        Map<String, Object> all = (Map<String, Object>) System.getProperties()
                .computeIfAbsent(ChannelServer.class.getName(), k -> new ConcurrentHashMap<String, Object>());
        return (T) all.computeIfAbsent(name, k -> create.get());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX;
        if (path.startsWith("page/")) {
            page(exchange, path.substring("page/".length()));
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        int status = 200;
        try {
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            answer = answer(path, body, text, exchange.getRequestHeaders().getFirst("Authorization"));
            if (answer == null) {
                status = 404;
                answer = fail(404, "接口不存在");
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = fail(1001, "请求格式错误");
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String path, JsonObject body, String text, String token) {
        if (path.startsWith("log/")) {
            LOGS.computeIfAbsent(path.substring("log/".length()), k -> Collections.synchronizedList(new ArrayList<>())).add(text);
            return ok(null);
        }
        switch (path) {
            case "config":
                return config(body);
            case "app/update":
                return update();
            case "user/random-name":
                return randomName();
            case "user/register":
                return register(body);
            case "user/third-login":
                return thirdLogin(body);
            case "sms/send":
                return sendSms(body);
            case "user/sms-login":
                return smsLogin(body);
        }
        User user = userOf(token);
        if (user == null) {
            return path.matches("user/.*|role/.*|push/.*|order/.*") ? fail(1005, "登录已失效，请重新登录") : null;
        }
        switch (path) {
            case "user/token":
                release(token);
                return ok(userJson(user, issue(user), false));
            case "user/logout":
                release(token);
                return ok(null);
            case "user/info":
                return ok(info(user));
            case "user/bind-phone":
                return bindPhone(user, token, body);
            case "user/real-name":
                return realName(user, token, body);
            case "user/addiction":
                return addiction(user, body);
            case "user/red-dot":
                return redDot(user);
            case "user/vip-click":
                user.vipSeen = true;
                return ok(new JsonObject());
            case "user/center":
                return center(user, token);
            case "role/report":
                LOGS.computeIfAbsent("role", k -> Collections.synchronizedList(new ArrayList<>())).add(text);
                return ok(null);
            case "push/register":
                return ok(null);
            case "order/create":
                return createOrder(user, body);
            case "order/query":
                JsonObject order = orders.get(str(body, "order_id"));
                return order == null ? fail(1007, "订单不存在") : ok(orderState(order));
            case "order/query-by-user":
                return queryByUser(user);
        }
        return null;
    }

    private static JsonObject config(JsonObject body) {
        String gameKey = str(body, "game_key");
        if (gameKey.isEmpty()) {
            return fail(1001, "缺少 game_key");
        }
        JsonObject cfg = new JsonObject();
        cfg.addProperty("cs_url", base + "page/cs");
        cfg.addProperty("gt_url", base + "page/gt");
        cfg.addProperty("xk_url", base + "page/xk");
        cfg.addProperty("game_url", base);
        cfg.addProperty("agreement_terms_url", base + "page/terms");
        cfg.addProperty("privacy_agreement_url", base + "page/privacy");
        cfg.addProperty("service_agreement_url", base + "page/service");
        cfg.addProperty("is_show_privacy", 1);
        cfg.addProperty("can_register_common", true);
        cfg.addProperty("can_visitor_login", true);
        cfg.addProperty("can_phone_login", true);
        cfg.addProperty("can_cn_goat_login", true);
        cfg.addProperty("can_change_phone", true);
        cfg.addProperty("is_show_phone_privacy", 1);
        cfg.addProperty("is_show_store_privacy", 1);
        cfg.addProperty("is_show_oaid_privacy", 1);
        cfg.addProperty("is_app_permission", true);
        cfg.addProperty("game_cluster", "cluster-" + gameKey);
        cfg.addProperty("network_report_url", base + "log/network");
        return ok(cfg);
    }

    private static JsonObject update() {
        JsonObject update = new JsonObject();
        update.addProperty("update_version", UPDATE.getOrDefault("update_version", 0));
        update.addProperty("force_update_version", UPDATE.getOrDefault("force_update_version", 0));
        update.addProperty("content", "修复已知问题，优化游戏体验");
        update.addProperty("url", base + "page/download");
        return ok(update);
    }

    private static JsonObject randomName() {
        String username;
        do {
            username = "u" + (10000000 + random.nextInt(90000000));
        } while (accounts.containsKey(username));
        JsonObject data = new JsonObject();
        data.addProperty("username", username);
        data.addProperty("password", UUID.randomUUID().toString().substring(0, 8));
        return ok(data);
    }

    private static JsonObject register(JsonObject body) {
        String username = str(body, "username");
        String password = str(body, "password");
        if (!username.matches("[A-Za-z0-9_]{6,20}")) {
            return fail(1001, "账号需为6-20位字母、数字或下划线");
        }
        if (password.length() < 6 || password.length() > 20) {
            return fail(1001, "密码需为6-20位");
        }
        if (accounts.containsKey(username)) {
            return fail(1002, "账号已存在");
        }
        User user = create("account", username);
        user.password = password;
        accounts.put(username, user.id);
        return ok(userJson(user, issue(user), true));
    }

    private static JsonObject thirdLogin(JsonObject body) {
        String type = str(body, "type");
        JsonObject params;
        try {
            params = JsonParser.parseString(str(body, "params")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(1001, "登录参数错误");
        }
        if ("goat".equals(type)) {
            User user = users.get(accounts.get(str(params, "account")));
            if (user == null || !str(params, "password").equals(user.password)) {
                return fail(1003, "账号或密码错误");
            }
            return ok(userJson(user, issue(user), false));
        }
        // Visitors are known by the device; other ways by the id or token their service gave.
        String id = "visitor".equalsIgnoreCase(type) ? str(body, "device_id")
                : !str(params, "open_id").isEmpty() ? str(params, "open_id")
                : !str(params, "token").isEmpty() ? str(params, "token") : str(params, "code");
        if (type.isEmpty() || id.isEmpty()) {
            return fail(1001, "登录参数错误");
        }
        String key = type.toLowerCase() + ":" + id;
        boolean created = !thirdIds.containsKey(key);
        if (created) {
            thirdIds.put(key, create(type.toLowerCase(), type.toLowerCase() + "_" + (10000000 + random.nextInt(90000000))).id);
        }
        User user = users.get(thirdIds.get(key));
        return ok(userJson(user, issue(user), created));
    }

    private static JsonObject sendSms(JsonObject body) {
        String phone = str(body, "phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail(1001, "手机号格式错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        SMS.put(phone, code);
        if (Boolean.getBoolean("host.session")) {
            System.out.println("sms> " + phone + " " + code); // the phone is the console's (Host)
        }
        return ok(null, "验证码已发送");
    }

    /** A code is good once, for the phone it was sent to. */
    private static boolean checkSms(String phone, String code) {
        return !code.isEmpty() && SMS.remove(phone, code);
    }

    private static JsonObject smsLogin(JsonObject body) {
        String phone = str(body, "phone");
        if (!checkSms(phone, str(body, "code"))) {
            return fail(1004, "验证码错误或已失效");
        }
        boolean created = !phones.containsKey(phone);
        if (created) {
            User user = create("phone", phone);
            user.phone = phone;
            phones.put(phone, user.id);
        }
        User user = users.get(phones.get(phone));
        return ok(userJson(user, issue(user), created));
    }

    private static JsonObject bindPhone(User user, String token, JsonObject body) {
        String phone = str(body, "phone");
        String owner = phones.get(phone);
        if (owner != null && !owner.equals(user.id)) {
            return fail(1008, "该手机号已绑定其他账号");
        }
        if (!checkSms(phone, str(body, "code"))) {
            return fail(1004, "验证码错误或已失效");
        }
        if (user.phone != null) {
            phones.remove(user.phone);
        }
        user.phone = phone;
        phones.put(phone, user.id);
        return ok(userJson(user, token, false), "绑定手机成功");
    }

    private static JsonObject realName(User user, String token, JsonObject body) {
        String name = str(body, "real_name");
        String idNumber = str(body, "id_number").toUpperCase();
        if (name.length() < 2) {
            return fail(1001, "请输入真实姓名");
        }
        if (!idNumber.matches("\\d{17}[\\dX]") || age(idNumber.substring(6, 14)) < 0) {
            return fail(1006, "身份证号码格式错误");
        }
        user.birth = idNumber.substring(6, 14);
        return ok(userJson(user, token, false), "实名认证成功");
    }

    /** Whole years since the birth date yyyyMMdd; -1 when it is no date or in the future. */
    private static int age(String birth) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(format.parse(birth));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        if (born.get(Calendar.YEAR) < 1900 || born.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        born.set(Calendar.YEAR, now.get(Calendar.YEAR));
        return now.before(born) ? age - 1 : age;
    }

    /** Play time rules: visitors (not real-named) get one hour in all, minors one hour a day. */
    private static JsonObject addiction(User user, JsonObject body) {
        int seconds = body.has("play_seconds") ? body.get("play_seconds").getAsInt() : 0;
        if (user.birth == null) {
            user.visitorSeconds += seconds;
            return user.visitorSeconds >= VISITOR_SECONDS
                    ? fail(2006, "游客体验时长已用完，请完成实名认证后继续游戏")
                    : fail(2011, "您尚未实名认证，游客体验时长为1小时，请尽快完成实名认证");
        }
        if (age(user.birth) >= 18) {
            return ok(null);
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(user.day)) {
            user.day = today;
            user.daySeconds = 0;
        }
        user.daySeconds += seconds;
        return user.daySeconds >= MINOR_DAY_SECONDS ? fail(2008, "根据防沉迷规定，未成年人今日游戏时长已用完") : ok(null);
    }

    private static JsonObject redDot(User user) {
        boolean vip = paidTotal(user, false) > 0;
        JsonObject dot = new JsonObject();
        dot.addProperty("has_customer_red_dot", false);
        dot.addProperty("has_vip", vip);
        dot.addProperty("has_vip_red_dot", vip && !user.vipSeen);
        dot.addProperty("vip_url", base + "page/vip");
        return ok(dot);
    }

    private static JsonObject center(User user, String token) {
        JsonObject center = info(user);
        center.addProperty("token", token);
        JsonArray icons = new JsonArray();
        icons.add(icon("binding", "绑定手机", 0, "", "binding", "binding_unbound"));
        icons.add(icon("customer", "官方客服", 0, "", "customer", "customer_dot"));
        icons.add(icon("vip", "会员服务", 0, "", "vip", "vip_dot"));
        icons.add(icon("setting", "账号设置", 0, "", "setting"));
        icons.add(icon("game_guide", "游戏攻略", 2, base + "page/guide", "game_guide"));
        center.add("icons", icons);
        JsonObject article = new JsonObject();
        article.addProperty("code", "article");
        article.addProperty("title", "新手指引");
        article.addProperty("url", base + "page/article");
        JsonArray articles = new JsonArray();
        articles.add(article);
        center.add("articles", articles);
        return ok(center);
    }

    private static JsonObject icon(String code, String func, int type, String link, String... images) {
        JsonObject icon = new JsonObject();
        icon.addProperty("code", code);
        icon.addProperty("func", func);
        icon.addProperty("type", type);
        icon.addProperty("link", link);
        icon.addProperty("h_pic", "");
        icon.addProperty("v_pic", "");
        JsonArray list = new JsonArray();
        for (String image : images) {
            list.add(base + "page/icon/" + image + ".png");
        }
        icon.add("icon_list", list);
        return icon;
    }

    private static JsonObject createOrder(User user, JsonObject body) {
        String payWay = str(body, "pay_way");
        double amount;
        try {
            amount = Double.parseDouble(str(body, "amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (str(body, "sku_id").isEmpty() || amount <= 0 || !payWay.matches("Wechat|Alipay|Now|cmb|nowcode")) {
            return fail(1001, "订单参数错误");
        }
        if (user.birth == null) {
            return fail(2000, "根据国家规定，充值前需完成实名认证");
        }
        int age = age(user.birth);
        double month = paidTotal(user, true) + amount;
        if (age < 8) {
            return fail(2001, "根据国家规定，未满8周岁的用户不能充值");
        } else if (age < 16 && amount > 50) {
            return fail(2002, "未满16周岁的用户单次充值金额不得超过50元");
        } else if (age < 16 && month > 200) {
            return fail(2003, "未满16周岁的用户每月充值金额累计不得超过200元");
        } else if (age < 18 && amount > 100) {
            return fail(2004, "未满18周岁的用户单次充值金额不得超过100元");
        } else if (age < 18 && month > 400) {
            return fail(2005, "未满18周岁的用户每月充值金额累计不得超过400元");
        }
        String orderId = "U" + System.currentTimeMillis() + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("skuId", str(body, "sku_id"));
        order.addProperty("skuDesc", str(body, "sku_id"));
        order.addProperty("payWay", payWay);
        order.addProperty("amount", amount);
        order.addProperty("currency", str(body, "currency"));
        order.addProperty("user_id", user.id);
        order.addProperty("cp_order_id", str(body, "cp_order_id"));
        order.addProperty("month", new SimpleDateFormat("yyyyMM").format(new Date()));
        order.addProperty("reported", false);
        orders.put(orderId, order);

        JsonObject answer = new JsonObject();
        for (String key : new String[]{"orderId", "skuId", "skuDesc", "amount", "currency"}) {
            answer.add(key, order.get(key));
        }
        String sign = UUID.randomUUID().toString().replace("-", "");
        if ("Wechat".equals(payWay) || "cmb".equals(payWay)) {
            JsonObject data = new JsonObject();
            if ("Wechat".equals(payWay)) {
                data.addProperty("appid", str(body, "app_id"));
                data.addProperty("partnerid", "1900000000");
                data.addProperty("prepayid", "wx" + orderId);
                data.addProperty("package", "Sign=WXPay");
                data.addProperty("noncestr", sign.substring(0, 16));
                data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.addProperty("sign", sign);
            } else {
                data.addProperty("user_name", "gh_cmb_cashier");
                data.addProperty("path", "pages/pay/index?order_id=" + orderId);
            }
            answer.add("pay_way_data", data);
        } else if ("Alipay".equals(payWay)) {
            answer.addProperty("pay_way_data", "out_trade_no=" + orderId + "&total_amount=" + amount
                    + "&subject=" + str(body, "sku_id") + "&sign=" + sign);
        } else if ("Now".equals(payWay)) {
            answer.addProperty("pay_way_data", "mhtOrderNo=" + orderId + "&mhtOrderAmt=" + Math.round(amount * 100)
                    + "&payChannelType=" + (str(body, "custom_data").contains("Alipay") ? "12" : "13") + "&mhtSignature=" + sign);
        } else {
            answer.addProperty("pay_way_data", base + "page/paycode?order_id=" + orderId);
        }
        return ok(answer);
    }

    /** The order as the client reads it; a paid order is to be reported once. */
    private static JsonObject orderState(JsonObject order) {
        boolean paid = PAID.contains(order.get("orderId").getAsString());
        JsonObject state = new JsonObject();
        for (String key : new String[]{"orderId", "skuId", "skuDesc", "payWay", "amount", "currency"}) {
            state.add(key, order.get(key));
        }
        state.addProperty("status", paid ? "complete" : "unpaid");
        state.addProperty("reportedStatus", paid && order.get("reported").getAsBoolean() ? 0 : 1);
        if (paid) {
            order.addProperty("reported", true);
        }
        return state;
    }

    private static JsonObject queryByUser(User user) {
        JsonObject latest = null;
        for (JsonObject order : orders.values()) {
            if (order.get("user_id").getAsString().equals(user.id)) {
                latest = order;
                // The oldest paid order not yet reported goes first.
                if (PAID.contains(order.get("orderId").getAsString()) && !order.get("reported").getAsBoolean()) {
                    return ok(orderState(order));
                }
            }
        }
        JsonObject none = latest == null ? new JsonObject() : orderState(latest);
        none.addProperty("reportedStatus", 0);
        return ok(none);
    }

    private static double paidTotal(User user, boolean thisMonth) {
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        double total = 0;
        for (JsonObject order : orders.values()) {
            if (order.get("user_id").getAsString().equals(user.id) && PAID.contains(order.get("orderId").getAsString())
                    && (!thisMonth || month.equals(order.get("month").getAsString()))) {
                total += order.get("amount").getAsDouble();
            }
        }
        return total;
    }

    private static User create(String type, String username) {
        User user = new User();
        user.id = String.valueOf(10001 + users.size());
        user.type = type;
        user.username = username;
        users.put(user.id, user);
        return user;
    }

    private static String issue(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        tokenTimes.put(token, System.currentTimeMillis());
        return token;
    }

    /** Whether the token is one this server issued to the user and still valid (the platform server asks). */
    static boolean issued(String token, String userId) {
        User user = userOf(token);
        return user != null && user.id.equals(userId);
    }

    private static void release(String token) {
        tokens.remove(token);
        tokenTimes.remove(token);
    }

    private static User userOf(String token) {
        if (token == null || !tokens.containsKey(token)) {
            return null;
        }
        if (System.currentTimeMillis() - tokenTimes.get(token) > TOKEN_TTL) {
            release(token);
            return null;
        }
        return users.get(tokens.get(token));
    }

    private static JsonObject info(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.id);
        info.addProperty("username", user.username);
        info.addProperty("nick", "玩家" + user.id);
        info.addProperty("avatar", base + "page/icon/avatar.png");
        info.addProperty("phone", user.phone == null ? "" : user.phone.substring(0, 3) + "****" + user.phone.substring(7));
        info.addProperty("authentication", user.birth != null);
        info.addProperty("adult", user.birth != null && age(user.birth) >= 18);
        return info;
    }

    private static JsonObject userJson(User user, String token, boolean created) {
        JsonObject json = info(user);
        json.remove("phone");
        json.remove("adult");
        long timestamp = System.currentTimeMillis() / 1000;
        json.addProperty("token", token);
        json.addProperty("source_token", token);
        json.addProperty("alias_id", Long.parseLong(user.id));
        json.addProperty("email", "");
        json.addProperty("user_type", user.type);
        json.addProperty("timestamp", timestamp);
        json.addProperty("sign", UUID.nameUUIDFromBytes((user.id + "&" + timestamp + "&" + token).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        json.addProperty("create", created);
        json.addProperty("reset", false);
        JsonArray bindList = new JsonArray();
        if (user.password != null) {
            bindList.add("account");
        }
        if (user.phone != null) {
            bindList.add("phone");
        }
        if (!"account".equals(user.type) && !"phone".equals(user.type)) {
            bindList.add(user.type);
        }
        json.add("bind_list", bindList);
        return json;
    }

    private static void page(HttpExchange exchange, String name) throws IOException {
        if (name.startsWith("icon/")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(name.hashCode()).getRGB();
            for (int i = 0; i < 48 * 48; i++) {
                image.setRGB(i % 48, i / 48, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        }
        Map<String, String> titles = new HashMap<>();
        titles.put("privacy", "隐私协议");
        titles.put("terms", "隐私条款");
        titles.put("service", "服务条款");
        titles.put("cs", "官方客服");
        titles.put("vip", "会员服务");
        titles.put("guide", "游戏攻略");
        titles.put("article", "新手指引");
        titles.put("paycode", "扫码支付");
        titles.put("download", "下载新版本");
        String title = titles.getOrDefault(name, name);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "success");
    }

    private static JsonObject ok(JsonElement data, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
