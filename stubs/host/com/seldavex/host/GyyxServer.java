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
import java.util.Random;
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

    private static String accountLogin(Map<String, String> form) throws JSONException {
        String password = passwords.get(form.getOrDefault("account", ""));
        if (password == null || !password.equals(form.get("password"))) {
            return reply(1, "wrong account or password", null);
        }
        return loginReply(form.get("account"), false);
    }

    // Password recovery and phone binding (issue 6). An account's SMS codes go to the phone bound to
    // it; a code is good once. A second code asked for while one is still unused needs a picture
    // check first (a cookie and its code, as the picture check screen answers them).

    /** phone -> the account it is bound to */
    static final Map<String, String> phones = new ConcurrentHashMap<>();
    /** phone -> the unused SMS code last sent to it */
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** picture check cookie -> the code its picture shows */
    static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static {
        ROUTES.put("/api/password/send_code", GyyxServer::passwordSendCode);
        ROUTES.put("/api/password/reset", GyyxServer::passwordReset);
        ROUTES.put("/api/phone/send_code", GyyxServer::phoneSendCode);
        ROUTES.put("/api/phone/bind", GyyxServer::phoneBind);
    }

    /** A test's fixture: the phone is bound to the account. */
    public static void bindPhone(String phone, String account) {
        phones.put(phone, account);
    }

    /** The account a phone is bound to, or null. */
    public static String accountOfPhone(String phone) {
        return phones.get(phone);
    }

    /** A new picture check: its cookie; the code its picture shows goes to the log as "captcha cookie code". */
    public static String newCaptcha() {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        captchas.put(cookie, String.format("%04d", RANDOM.nextInt(10000)));
        note("captcha " + cookie + " " + captchas.get(cookie));
        return cookie;
    }

    /** Sends a new code to the phone; the gateway log shows it as "sms phone code". */
    private static String sendSms(String phone) throws JSONException {
        smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        note("sms " + phone + " " + smsCodes.get(phone));
        return reply(0, "ok", new JSONObject().put("phone_mask", phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    /** The phone bound to the account, or the input itself when it is a bound phone; else null. */
    private static String phoneOf(String accountOrPhone) {
        for (Map.Entry<String, String> bound : phones.entrySet()) {
            if (bound.getKey().equals(accountOrPhone) || bound.getValue().equals(accountOrPhone)) {
                return bound.getKey();
            }
        }
        return null;
    }

    private static String passwordSendCode(Map<String, String> form) throws JSONException {
        String account = form.getOrDefault("account", "");
        String phone = phoneOf(account);
        if (phone == null) {
            return reply(1, passwords.containsKey(account) ? "no phone is bound to this account" : "no such account", null);
        }
        String picture = captchas.remove(form.getOrDefault("cookie", ""));
        if (smsCodes.containsKey(phone) && (picture == null || !picture.equals(form.get("code")))) {
            return reply(0, "picture check first", new JSONObject().put("need_captcha", true));
        }
        return sendSms(phone);
    }

    private static String passwordReset(Map<String, String> form) throws JSONException {
        String phone = phoneOf(form.getOrDefault("account", ""));
        if (phone == null) {
            return reply(1, "no such account", null);
        }
        if (form.getOrDefault("password", "").isEmpty()) {
            return reply(1, "the new password must not be empty", null);
        }
        if (!smsCodes.remove(phone, form.getOrDefault("code", ""))) {
            return reply(1, "wrong verification code", null);
        }
        passwords.put(phones.get(phone), form.get("password"));
        return reply(0, "ok", null);
    }

    /** Why the logged-in account (by its token) may not bind the phone, or null. */
    private static String bindRefusal(Map<String, String> form) {
        String account = accountOf(form.get("token"));
        String owner = phones.get(form.getOrDefault("phone", ""));
        if (account == null) {
            return "please log in again";
        }
        if (!form.getOrDefault("phone", "").matches("1\\d{10}")) {
            return "wrong phone number";
        }
        return owner == null || owner.equals(account) ? null : "this phone is bound to another account";
    }

    private static String phoneSendCode(Map<String, String> form) throws JSONException {
        String refusal = bindRefusal(form);
        return refusal != null ? reply(1, refusal, null) : sendSms(form.get("phone"));
    }

    private static String phoneBind(Map<String, String> form) throws JSONException {
        String refusal = bindRefusal(form);
        if (refusal != null) {
            return reply(1, refusal, null);
        }
        if (!smsCodes.remove(form.get("phone"), form.getOrDefault("code", ""))) {
            return reply(1, "wrong verification code", null);
        }
        String account = accountOf(form.get("token"));
        phones.values().remove(account);
        phones.put(form.get("phone"), account);
        return reply(0, "ok", null);
    }
}
