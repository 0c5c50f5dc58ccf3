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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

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

    // ---- Visitor login and upgrade, real-name check, SMS codes and the picture check (issue 7) ----
    /** The real-name check for upgrades: "0" off, "1" may be skipped, "2" required; a test's setting. */
    public static String realNamePolicy = "0";
    /** device id -> its visitor account */
    static final Map<String, String> visitors = new ConcurrentHashMap<>();
    /** phone -> the code last sent to it */
    static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** picture check cookie -> the code its picture shows */
    static final Map<String, String> pictureCodes = new ConcurrentHashMap<>();

    static {
        ROUTES.put("/api/account/visitor", form -> visitorLogin(form.get("deviceId")));
        ROUTES.put("/api/sms/send", GyyxServer::sendCode);
        ROUTES.put("/api/captcha", GyyxServer::captcha);
        ROUTES.put("/api/account/visitor/realname", form -> reply(0, "ok", new JSONObject()
                .put("realname_code", realNamePolicy).put("login_type", "visitor").put("request_type", "upgrade")));
        ROUTES.put("/api/account/realname", GyyxServer::realName);
        ROUTES.put("/api/account/visitor/upgrade/phone", form -> form.getOrDefault("sms_code", "")
                .equals(sentCodes.get(form.get("phone"))) ? upgrade(form, form.get("phone"))
                : reply(1, "wrong SMS code", null));
        ROUTES.put("/api/account/visitor/upgrade/account", form -> upgrade(form, form.get("account")));
    }

    /** The visitor account of a device (the quick login), logged in; also a test's fixture. */
    public static String visitorLogin(String deviceId) throws JSONException {
        visitors.put(deviceId, "visitor-" + deviceId);
        return loginReply("visitor-" + deviceId, true);
    }

    /** A phone already sent a code needs a picture check for another. */
    private static String sendCode(Map<String, String> form) throws JSONException {
        String phone = form.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return reply(1, "wrong phone number", null);
        }
        String picture = pictureCodes.remove(form.getOrDefault("cookie", ""));
        if (sentCodes.containsKey(phone) && (picture == null || !picture.equals(form.get("code")))) {
            return reply(0, "picture check", new JSONObject().put("need_captcha", true));
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        sentCodes.put(phone, code);
        note("sms " + phone + " " + code);
        return reply(0, "ok", new JSONObject().put("phone_mask", phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    /** A picture of a 4-digit code, as PNG in base64, and the cookie that names it. */
    private static String captcha(Map<String, String> form) throws JSONException {
        String cookie = UUID.randomUUID().toString();
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        pictureCodes.put(cookie, code);
        note("captcha " + cookie + " " + code);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.YELLOW);
        graphics.drawString(code, 20, 20);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new JSONException(e);
        }
        return reply(0, "ok", new JSONObject().put("cookie", cookie)
                .put("image", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /** A name and an 18-character ID number whose last character is its GB 11643 check. */
    private static String realName(Map<String, String> form) throws JSONException {
        String account = accountOf(form.get("token"));
        String name = form.getOrDefault("name", "");
        String id = form.getOrDefault("id_number", "");
        boolean valid = id.matches("\\d{17}[\\dX]");
        int sum = 0;
        for (int i = 0; valid && i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if (account == null || name.isEmpty() || !valid || "10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return reply(1, "wrong name or ID number", null);
        }
        return reply(0, "ok", new JSONObject());
    }

    /** The token's visitor account becomes the new account with the password; its tokens stay valid. */
    private static String upgrade(Map<String, String> form, String account) throws JSONException {
        String visitor = accountOf(form.get("token"));
        if (visitor == null || !visitors.containsValue(visitor)) {
            return reply(1, "only a visitor can be upgraded", null);
        }
        if (account == null || passwords.containsKey(account) || visitors.containsValue(account)) {
            return reply(1, "account already exists: " + account, null);
        }
        visitors.values().remove(visitor);
        passwords.put(account, form.get("password"));
        tokens.replaceAll((token, owner) -> owner.equals(visitor) ? account : owner);
        return reply(0, "ok", new JSONObject().put("account", account));
    }
}
