/*
 * Every path goes through handle, which counts the request, decodes the form body and lets answer
 * fill a data object or return an error. The reply is always HTTP 200 JSON: ret 1 and msg ok, with
 * data only when it is non-empty, or ret 0 with the error. Before its path is looked at, a request
 * needs a positive numeric game_id and a non-empty app_key, and a number that fails to parse
 * counts as 0. Static maps shared by all requests hold state: /login/guest keeps one account per
 * device and maps each new token to its uid, and /pay/order accepts only such a uid and token
 * pair. The first order that passes its checks clears the paid flag.
 */
package com.selvora.stubs;

// Stand-in for the YJ platform server (a game sign-in and billing service that can't be had):
// HTTP on 127.0.0.1, every answer computed from the request; orders are unpaid unless a test's
// own call set the next one paid.

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class YJServerStub {

    private static HttpServer server;
    private static final Map<String, JsonObject> GUESTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> ACTIVATED = new ConcurrentHashMap<>();
    private static final Map<Integer, String[]> NOTICES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();
    private static volatile String latestVersion;
    private static volatile boolean forceUpdate;
    private static volatile boolean nextOrderPaid;
    private static volatile Map<String, String> lastRole;
    private static int orders;

    private YJServerStub() {
    }

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", YJServerStub::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** A notice for a scene; restrict blocks login. A null content removes it. */
    public static void publishNotice(int scene, String content, boolean restrict) {
        if (content == null) {
            NOTICES.remove(scene);
        } else {
            NOTICES.put(scene, new String[]{content, restrict ? "1" : "0"});
        }
    }

    /** The game's newest version (null for none). */
    public static void publishVersion(String version, boolean force) {
        latestVersion = version;
        forceUpdate = force;
    }

    /** The next order is answered paid. */
    public static void setNextOrderPaid() {
        nextOrderPaid = true;
    }

    /** The last role submitted. */
    public static Map<String, String> lastRole() {
        return lastRole;
    }

    /** How many requests reached a path (null: all paths). */
    public static int count(String path) {
        return path == null ? COUNTS.values().stream().mapToInt(Integer::intValue).sum()
                : COUNTS.getOrDefault(path, 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        COUNTS.merge(path, 1, Integer::sum);
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        String error = answer(path, p, data);
        JsonObject out = new JsonObject();
        out.addProperty("ret", error == null ? 1 : 0);
        out.addProperty("msg", error == null ? "ok" : error);
        if (error == null && data.size() > 0) {
            out.add("data", data);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Fills data and returns null, or returns the error message. */
    private static String answer(String path, Map<String, String> p, JsonObject data) {
        String device = p.getOrDefault("device_id", "");
        if (num(p.get("game_id")) <= 0 || p.getOrDefault("app_key", "").isEmpty()) {
            return "unknown game";
        }
        switch (path) {
            case "/game/info":
                data.addProperty("oaid_secret_key", "oaid-" + p.get("game_id") + "-" + p.get("app_key"));
                return null;
            case "/float/info":
                data.addProperty("h5sdk", false);
                data.addProperty("hideWin", num(p.get("channel_id")) != 67);
                return null;
            case "/login/type":
                data.addProperty("login_type", num(p.get("channel_id")) == 67 ? 1 : 2);
                return null;
            case "/game/activate":
                data.addProperty("upload", ACTIVATED.putIfAbsent(device, true) == null);
                return null;
            case "/role/submit":
                lastRole = p;
                return null;
            case "/game/contact":
            case "/device/upload":
                return null;
            case "/notice":
                String[] notice = NOTICES.get((int) num(p.get("scene")));
                if (notice != null) {
                    data.addProperty("content", notice[0]);
                    data.addProperty("restrict", Integer.parseInt(notice[1]));
                }
                return null;
            case "/game/version":
                String latest = latestVersion;
                boolean update = latest != null && !latest.equals(p.get("game_version"));
                data.addProperty("update", update);
                if (update) {
                    data.addProperty("force", forceUpdate);
                    data.addProperty("version", latest);
                    data.addProperty("url", "http://127.0.0.1/download/" + p.get("game_id") + "/" + latest);
                }
                return null;
            case "/login/guest":
                return guest(device, data);
            case "/pay/type":
                if (num(p.get("login_type")) <= 0) {
                    return "unknown login type";
                }
                data.addProperty("h5", true);
                return null;
            case "/pay/order":
                return order(p, data);
            default:
                return "no such request";
        }
    }

    /** The device's guest account, made on its first sign-in, with a fresh session and token. */
    private static String guest(String device, JsonObject data) {
        if (device.isEmpty()) {
            return "no device id";
        }
        JsonObject account = GUESTS.computeIfAbsent(device, d -> {
            JsonObject a = new JsonObject();
            String uid = String.valueOf(100000 + GUESTS.size() + 1);
            a.addProperty("uid", uid);
            a.addProperty("uname", "guest" + uid);
            a.addProperty("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
            return a;
        });
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account.get("uid").getAsString());
        account.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        data.addProperty("sessionid", UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString());
        data.addProperty("token", token);
        data.addProperty("realname", 0);
        return null;
    }

    private static synchronized String order(Map<String, String> p, JsonObject data) {
        if (!p.getOrDefault("uid", "").equals(SESSIONS.get(p.getOrDefault("token", "")))) {
            return "未登录";
        }
        if (p.getOrDefault("open_key", "").isEmpty() || num(p.get("price")) <= 0) {
            return "参数错误";
        }
        data.addProperty("order_id", "YJ" + (++orders));
        data.addProperty("cp_order_id", p.get("cp_order_id"));
        data.addProperty("amount", num(p.get("price")));
        data.addProperty("paid", nextOrderPaid);
        nextOrderPaid = false;
        return null;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
