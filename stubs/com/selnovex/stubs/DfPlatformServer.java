// Stand-in for the DF platform server (login verification and the game's login address), which can't be had:
// a plain HTTP server on 127.0.0.1 at the port of the manifest's DF_SERVER_URL, answering from each request.
package com.selnovex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class DfPlatformServer {
    private static final String SIGN_KEY = "df-stand-in-key";
    private static HttpServer server;
    private static volatile boolean refuseNext;

    public static synchronized void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/verify", ex -> answer(ex, DfPlatformServer::verify));
        server.createContext("/login_url", ex -> answer(ex, p -> loginUrl(p, port)));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Test hook: the next verification is refused as an expired token. */
    public static void refuseNext() {
        refuseNext = true;
    }

    /** code 0 for a non-empty token, else an error code and message. */
    private static JSONObject verify(Map<String, String> p) throws Exception {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) {
            return result(1001, "token为空");
        }
        if (refuseNext) {
            refuseNext = false;
            return result(1002, "token已失效");
        }
        return result(0, "ok");
    }

    /** The game's login address and the login info signed for it. */
    private static JSONObject loginUrl(Map<String, String> p, int port) throws Exception {
        String uid = p.getOrDefault("uid", "");
        if (uid.isEmpty()) {
            return result(1003, "uid为空");
        }
        String uname = p.getOrDefault("uname", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sid = md5(p.getOrDefault("token", "") + ts).substring(0, 16);
        JSONObject data = new JSONObject()
                .put("uid", uid).put("uname", uname).put("sid", sid).put("ts", ts)
                .put("sign", md5(uid + uname + sid + ts + SIGN_KEY))
                .put("login_url", "http://127.0.0.1:" + port + "/game/index.html?channel_id="
                        + p.get("channel_id") + "&game_version=" + p.get("game_version"));
        return result(0, "ok").put("data", data);
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(HttpExchange ex) throws java.io.IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private interface Endpoint {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private static void answer(HttpExchange ex, Endpoint endpoint) throws java.io.IOException {
        byte[] out;
        int status = 200;
        try {
            out = endpoint.answer(form(ex)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
