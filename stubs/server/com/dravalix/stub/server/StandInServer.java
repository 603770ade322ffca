/*
 * Stand-in for the platform server that com.lorneno.sdk.http talks to: the EVE config, login
 * verification (/authorize), the pay list (/item), platform orders (/charge) and event reports
 * (log/point). Listens on 127.0.0.1:18080 for the tests and the start. Every answer is computed from
 * the request: users are made from the username sent once the channel server vouches for its token,
 * access tokens map to them, orders are kept in memory and stay unpaid. The pay list is paylist.json
 * beside this file, read from the project dir.
 */
package com.dravalix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    public static final int PORT = 18080;
    private static final String KEY = StandInServer.class.getName();
    private static final File PAY_LIST = new File("stubs/server/com/dravalix/stub/server/paylist.json");
    private static StandInServer running;

    private final HttpServer http;
    /** Requests received per context path, e.g. "/charge". */
    private final Map<String, AtomicInteger> hits;
    /** username -> user, access_token -> user, f_orderid -> order (handled on the server's one thread). */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    @SuppressWarnings("unchecked")
    private StandInServer() throws IOException {
        // Robolectric loads this class once per sandbox; every copy shares the JVM's one server.
        hits = (Map<String, AtomicInteger>) System.getProperties().computeIfAbsent(KEY + ".hits", k -> new ConcurrentHashMap<>());
        HttpServer shared = (HttpServer) System.getProperties().get(KEY);
        if (shared != null) {
            http = shared;
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        route("/config/", this::config);
        route("/authorize", this::authorize);
        route("/item", this::item);
        route("/charge", this::charge);
        route("/log/", this::point);
        ChannelServer.register(http);
        http.start();
        System.getProperties().put(KEY, http);
    }

    /** How many requests the path has received, e.g. hits("/charge"). */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private void route(String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            handler.handle(exchange);
        });
    }

    /** GET /config/{clientId}/szdc: the service URLs, on the address the request came to. */
    private void config(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 4 || !"szdc".equals(parts[3]) || !parts[2].matches("[^:]+:[^:]+:[^:]+:[^:]+")) {
            send(exchange, 404, error("unknown client"));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject eve = new JsonObject();
        eve.addProperty("auth", base);
        eve.addProperty("pay", base);
        eve.addProperty("log", base + "log/point");
        eve.addProperty("callback", base + "callback/" + parts[2]);
        eve.addProperty("activation", "");
        eve.addProperty("notice", "");
        eve.addProperty("serverlist", "");
        send(exchange, 200, eve.toString());
    }

    /**
     * POST /authorize: username is "<platform type>:<channel uid>", password the Base64 of
     * "<channel token>:::<channel platform>": only a token the channel server issued to that uid and
     * still valid logs in. Both empty (no channel account) is the device's guest.
     */
    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String username = form.getOrDefault("username", "");
        String token = new String(Base64.getMimeDecoder().decode(form.getOrDefault("password", "")), StandardCharsets.UTF_8);
        String uid = username.substring(username.indexOf(':') + 1);
        if (!"password".equals(form.get("grant_type")) || !username.contains(":") || uid.isEmpty() != token.isEmpty()
                || !uid.isEmpty() && !ChannelServer.issued(token.split(":::")[0], uid)) {
            send(exchange, 401, error("invalid_grant"));
            return;
        }
        if (uid.isEmpty()) {
            uid = "guest-" + form.getOrDefault("device_id", "");
            username += uid;
        }
        boolean newUser = !users.containsKey(username);
        if (newUser) {
            JsonObject user = new JsonObject();
            user.addProperty("platform_uid", uid);
            user.addProperty("fed_id", String.valueOf(100000 + users.size() + 1));
            user.addProperty("create_time", System.currentTimeMillis() / 1000);
            user.addProperty("area_code", "CN");
            users.put(username, user);
        }
        JsonObject user = users.get(username);
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, user);
        JsonObject reply = user.deepCopy();
        reply.addProperty("access_token", accessToken);
        reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("new_user", newUser ? "1" : "0");
        reply.addProperty("ext_data", token.contains(":::") ? token.substring(token.indexOf(":::") + 3) : "");
        send(exchange, 200, reply.toString());
    }

    /** POST /item: the pay list of the category, for a known access_token. */
    private void item(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        JsonElement list = payList().get(form.getOrDefault("category", ""));
        if (!tokens.containsKey(form.get("access_token"))) {
            send(exchange, 401, error("invalid_token"));
        } else if (list == null) {
            send(exchange, 404, error("unknown category"));
        } else {
            send(exchange, 200, list.toString());
        }
    }

    /** POST /charge: an unpaid order for an item of the pay list, for a known access_token. */
    private void charge(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        JsonObject user = tokens.get(form.get("access_token"));
        if (user == null) {
            send(exchange, 401, error("invalid_token"));
            return;
        }
        if (!onPayList(form.get("item"))) {
            send(exchange, 404, error("unknown item"));
            return;
        }
        String orderId = "P" + user.get("fed_id").getAsString() + String.format("%04d", orders.size() + 1);
        JsonObject order = new JsonObject();
        form.remove("access_token");
        form.forEach(order::addProperty);
        order.addProperty("fed_id", user.get("fed_id").getAsString());
        order.addProperty("paid", false);
        orders.put(orderId, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("f_orderid", orderId);
        reply.addProperty("ext_data", form.getOrDefault("ext_data", ""));
        send(exchange, 200, reply.toString());
    }

    /** POST log/point: an event report ({"flowID":..}) is taken with the text "Success.". */
    private void point(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean report = exchange.getRequestURI().getPath().endsWith("/point") && body.contains("\"flowID\"");
        send(exchange, report ? 200 : 400, report ? "Success." : error("bad report"));
    }

    private static JsonObject payList() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(PAY_LIST.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static boolean onPayList(String item) throws IOException {
        for (Map.Entry<String, JsonElement> category : payList().entrySet()) {
            for (JsonElement entry : category.getValue().getAsJsonArray()) {
                if (entry.getAsJsonObject().get("product_id").getAsString().equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        String type = (body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain") + "; charset=utf-8";
        ChannelServer.send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
