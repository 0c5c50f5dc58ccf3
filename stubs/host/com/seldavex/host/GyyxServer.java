/*
 * Stand-in for the GYYX SDK's account server (a host program, not rebuilt here): an HTTP server on
 * 127.0.0.1 at the port of the manifest's gyyx_server_url setting. It keeps accounts and tokens in
 * memory, answers form posts with {"code":0,"message":..,"data":{..}} (another code on a refusal),
 * and writes each request to its gateway log, which it prints and tests read.
 */
package com.seldavex.host;

import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public final class GyyxServer {
    /** A route answers a request's form fields with a reply from {@link #reply}. */
    interface Route {
        String answer(Map<String, String> form) throws JSONException;
    }

    /** The paths the server answers: add a route here. */
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/api/account/login", GyyxServer::accountLogin);
        ROUTES.put("/api/statistics/point", form -> reply(0, "ok", new JSONObject()));
    }

    /** Each request as "path {field=value, ...}" (fields sorted), and what the server sent aside. */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** token -> account */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private static HttpServer server;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            String url = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                    "com.seldavex.game", PackageManager.GET_META_DATA).metaData.getString("gyyx_server_url");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        } catch (IOException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("account server stand-in cannot start", e);
        }
        server.createContext("/", GyyxServer::handle);
        server.start();
    }

    /** A test's fixture: an account that exists on the server. */
    public static void createAccount(String account, String password) {
        passwords.put(account, password);
    }

    /** The account a token was issued to, or null. */
    public static String accountOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        note(path + " " + form);
        Route route = ROUTES.get(path);
        String answer;
        try {
            answer = route == null ? reply(404, "no such path: " + path, null) : route.answer(form);
        } catch (JSONException e) {
            answer = "{\"code\":500,\"message\":\"server error\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Writes a line to the gateway log and prints it. */
    static void note(String line) {
        log.add(line);
        System.out.println("gyyx server: " + line);
    }

    static String reply(int code, String message, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toString();
    }

    /** A new token for the account and the login answer that carries it. */
    static String loginReply(String account, boolean isRegister) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return reply(0, "ok", new JSONObject().put("account", account).put("token", token)
                .put("user_mask", "mask-" + account).put("is_register", isRegister));
    }

    // --- GYYX recharge (issue 8): the recharge screen posts its order here ---------------------

    /** Off by default: an order answers unpaid until a test's own call turns paying on. */
    private static volatile boolean paying;

    static {
        ROUTES.put("/api/pay/recharge", GyyxServer::recharge);
    }

    /** A test's own switch: true pays each order posted from now on. */
    public static void setPaying(boolean on) {
        paying = on;
    }

    private static String recharge(Map<String, String> form) throws JSONException {
        if (!paying) {
            return reply(1, "order not paid", null);
        }
        return reply(0, "ok", new JSONObject().put("order_id", form.get("order_id")).put("pay_type", form.get("pay_type")));
    }

    // --- end of GYYX recharge ----------------------------------------------------------------

    private static String accountLogin(Map<String, String> form) throws JSONException {
        String password = passwords.get(form.getOrDefault("account", ""));
        if (password == null || !password.equals(form.get("password"))) {
            return reply(1, "wrong account or password", null);
        }
        return loginReply(form.get("account"), false);
    }
}
