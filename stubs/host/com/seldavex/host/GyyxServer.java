/*
 * Stand-in for the GYYX SDK's account server (a host program, not rebuilt here): an HTTP server on
 * 127.0.0.1 at the port of the manifest's gyyx_server_url setting. It keeps accounts and tokens in
 * memory, answers form posts with {"code":0,"message":..,"data":{..}} (another code on a refusal),
 * and writes each request to its gateway log, which it prints and tests read; the codes it sends
 * (SMS, picture checks) go to that log too. It serves the agreement pages as HTML.
 */
package com.seldavex.host;

import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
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
import java.util.Set;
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
            String url = setting("gyyx_server_url");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("account server stand-in cannot start", e);
        }
        server.createContext("/", GyyxServer::handle);
        server.start();
    }

    /** The app's setting (manifest meta-data) of that name: the server is set up for this app. */
    static String setting(String name) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                    "com.seldavex.game", PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
        String query = exchange.getRequestURI().getRawQuery();
        for (String field : (query == null ? body : query + "&" + body).split("&")) {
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
        exchange.getResponseHeaders().set("Content-Type",
                (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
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

    // --- GYYX recharge: the recharge screen posts its order here ---------------------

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

    // The login screens' other paths: the allowed register types, saved tokens, SMS codes
    // and picture checks, phone, visitor and vendor logins, account register, the agreement pages.
    // A code sent to a phone is good once; a second code asked for a phone while one is still
    // unused needs a picture check first (need_captcha), whose cookie and code the next ask carries.

    private static final String ALL_REGISTER_TYPES = "phone,account,visitors,wechat,qq,weibo";
    private static volatile String registerTypes = ALL_REGISTER_TYPES;
    /** The accounts made by phone, visitor and vendor logins, which have no password. */
    static final Set<String> passwordless = ConcurrentHashMap.newKeySet();
    /** phone -> the unused code last sent to it */
    static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** picture check cookie -> the code its picture shows */
    static final Map<String, String> pictureCodes = new ConcurrentHashMap<>();
    /** device id -> its visitor account */
    static final Map<String, String> visitors = new ConcurrentHashMap<>();
    /** a vendor's sign-in answer -> "vendor app id/vendor user" */
    static final Map<String, String> vendorCodes = new ConcurrentHashMap<>();
    /** Digits 0-9 as 3x5 dots, row by row from the top left, for the picture check. */
    private static final int[] DIGITS = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};

    static {
        ROUTES.put("/api/account/register_types",
                form -> reply(0, "ok", new JSONObject().put("allowed_register_type", registerTypes)));
        ROUTES.put("/api/account/token/check", GyyxServer::tokenCheck);
        ROUTES.put("/api/account/token/login", form -> tokens.containsKey(form.getOrDefault("token", ""))
                ? loginReply(tokens.get(form.get("token")), false) : reply(1, "please log in again", null));
        ROUTES.put("/api/sms/send", GyyxServer::sendCode);
        ROUTES.put("/api/captcha", GyyxServer::captcha);
        ROUTES.put("/api/account/sms_login", GyyxServer::smsLogin);
        ROUTES.put("/api/account/visitor_login", GyyxServer::visitorLogin);
        ROUTES.put("/api/account/third_login", GyyxServer::thirdLogin);
        ROUTES.put("/api/account/register", GyyxServer::register);
        ROUTES.put("/agreement/user", form -> page("User agreement", form));
        ROUTES.put("/agreement/privacy", form -> page("Privacy policy", form));
    }

    /** A test's fixture: the register types the server allows the app, or null for all. */
    public static void setRegisterTypes(String types) {
        registerTypes = types == null ? ALL_REGISTER_TYPES : types;
    }

    /**
     * What a vendor's sign-in answers (an auth code or access token) when the vendor's user signs in
     * to the vendor app of that id; the server exchanges it once, for the vendor app it is set up for.
     */
    public static String vendorCode(String vendorAppId, String user) {
        String code = UUID.randomUUID().toString().replace("-", "");
        vendorCodes.put(code, vendorAppId + "/" + user);
        return code;
    }

    /** Answers each of the tokens that still holds with its account. */
    private static String tokenCheck(Map<String, String> form) throws JSONException {
        JSONObject valid = new JSONObject();
        for (String token : form.getOrDefault("tokens", "").split(",")) {
            if (tokens.containsKey(token)) {
                valid.put(token, tokens.get(token));
            }
        }
        return reply(0, "ok", valid);
    }

    // ---- Visitor upgrade and the real-name check ----
    /** The real-name check for upgrades: "0" off, "1" may be skipped, "2" required; a test's setting. */
    public static String realNamePolicy = "0";

    static {
        ROUTES.put("/api/account/visitor/realname", form -> reply(0, "ok", new JSONObject()
                .put("realname_code", realNamePolicy).put("login_type", "visitor").put("request_type", "upgrade")));
        ROUTES.put("/api/account/realname", GyyxServer::realName);
        ROUTES.put("/api/account/visitor/upgrade/phone", form -> form.getOrDefault("sms_code", "")
                .equals(sentCodes.get(form.get("phone"))) ? upgrade(form, form.get("phone"))
                : reply(1, "wrong SMS code", null));
        ROUTES.put("/api/account/visitor/upgrade/account", form -> upgrade(form, form.get("account")));
    }

    /** A test's fixture: the device's visitor login (the quick login), as the login screen asks for it. */
    public static String visitorLogin(String deviceId) throws JSONException {
        return visitorLogin(Map.of("device_id", deviceId));
    }

    /** Sends a code to the phone (for the form's type). */
    private static String sendCode(Map<String, String> form) throws JSONException {
        String phone = form.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return reply(1, "wrong phone number", null);
        }
        return sendSms(phone, form);
    }

    /**
     * Sends a new code to the phone; the gateway log shows it as "sms phone code". A second code while
     * one is unused needs the form to carry a picture check's cookie and code.
     */
    private static String sendSms(String phone, Map<String, String> form) throws JSONException {
        String picture = pictureCodes.remove(form.getOrDefault("cookie", ""));
        if (sentCodes.containsKey(phone) && (picture == null || !picture.equals(form.get("code")))) {
            return reply(0, "picture check first", new JSONObject().put("need_captcha", true));
        }
        sentCodes.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        note("sms " + phone + " " + sentCodes.get(phone));
        return reply(0, "ok", new JSONObject().put("phone_mask", phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    /** A new picture check: its cookie; the code its picture shows goes to the log as "captcha cookie code". */
    public static String newCaptcha() {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        pictureCodes.put(cookie, String.format("%04d", ThreadLocalRandom.current().nextInt(10000)));
        note("captcha " + cookie + " " + pictureCodes.get(cookie));
        return cookie;
    }

    /** A new picture check: its cookie and its picture. */
    private static String captcha(Map<String, String> form) throws JSONException {
        String cookie = newCaptcha();
        String code = pictureCodes.get(cookie);
        BufferedImage image = new BufferedImage(16 * code.length() + 4, 28, BufferedImage.TYPE_INT_RGB);
        Graphics picture = image.getGraphics();
        picture.setColor(Color.WHITE);
        for (int i = 0; i < code.length(); i++) {
            for (int dot = 0; dot < 15; dot++) {
                if ((DIGITS[code.charAt(i) - '0'] >> (14 - dot) & 1) == 1) {
                    picture.fillRect(4 + 16 * i + dot % 3 * 4, 4 + dot / 3 * 4, 4, 4);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return reply(0, "ok", new JSONObject().put("cookie", cookie)
                .put("image", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /** The phone's code logs in the account bound to it, else its own account, made on its first login. */
    private static String smsLogin(Map<String, String> form) throws JSONException {
        String phone = form.getOrDefault("phone", "");
        if (!sentCodes.remove(phone, form.getOrDefault("code", ""))) {
            return reply(1, "wrong verification code", null);
        }
        String bound = phones.get(phone);
        return bound != null ? loginReply(bound, false) : loginReply(phone, passwordless.add(phone));
    }

    /** The device's visitor account, made on its first visitor login. */
    private static String visitorLogin(Map<String, String> form) throws JSONException {
        String device = form.getOrDefault("device_id", "");
        if (device.isEmpty() || device.equals("null")) {
            return reply(1, "no device id", null);
        }
        String account = visitors.computeIfAbsent(device, d -> "visitor_" + UUID.randomUUID().toString().substring(0, 8));
        return loginReply(account, passwordless.add(account));
    }

    /** Exchanges a vendor's sign-in answer for the login of its account "type_user". */
    private static String thirdLogin(Map<String, String> form) throws JSONException {
        String type = form.getOrDefault("type", "");
        String signIn = vendorCodes.remove(form.getOrDefault("code", ""));
        String appId = setting("gyyx_" + type + "_app_id");
        if (signIn == null || appId == null || !signIn.startsWith(appId + "/")) {
            return reply(1, "the " + type + " sign-in was refused", null);
        }
        String account = type + "_" + signIn.substring(appId.length() + 1);
        return loginReply(account, passwordless.add(account));
    }

    private static String register(Map<String, String> form) throws JSONException {
        String account = form.getOrDefault("account", "");
        if (account.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            return reply(1, "account and password must not be empty", null);
        }
        if (passwordless.contains(account) || passwords.putIfAbsent(account, form.get("password")) != null) {
            return reply(1, "account already exists", null);
        }
        return loginReply(account, true);
    }

    /** An agreement page of the app the server is set up for. */
    private static String page(String title, Map<String, String> form) throws JSONException {
        if (!setting("gyyx_app_id").equals(form.get("appId"))) {
            return reply(404, "no such app", null);
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>The " + title.toLowerCase() + " of this game.</p></body></html>";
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
        if (account == null || passwords.containsKey(account) || passwordless.contains(account)) {
            return reply(1, "account already exists: " + account, null);
        }
        visitors.values().remove(visitor);
        passwordless.remove(visitor);
        passwords.put(account, form.get("password"));
        tokens.replaceAll((token, owner) -> owner.equals(visitor) ? account : owner);
        return reply(0, "ok", new JSONObject().put("account", account));
    }

    // Password recovery and phone binding. An account's SMS codes go to the phone bound to it.

    /** phone -> the account it is bound to */
    static final Map<String, String> phones = new ConcurrentHashMap<>();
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
        return sendSms(phone, form);
    }

    private static String passwordReset(Map<String, String> form) throws JSONException {
        String phone = phoneOf(form.getOrDefault("account", ""));
        if (phone == null) {
            return reply(1, "no such account", null);
        }
        if (form.getOrDefault("password", "").isEmpty()) {
            return reply(1, "the new password must not be empty", null);
        }
        if (!sentCodes.remove(phone, form.getOrDefault("code", ""))) {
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
        return refusal != null ? reply(1, refusal, null) : sendSms(form.get("phone"), form);
    }

    private static String phoneBind(Map<String, String> form) throws JSONException {
        String refusal = bindRefusal(form);
        if (refusal != null) {
            return reply(1, refusal, null);
        }
        if (!sentCodes.remove(form.get("phone"), form.getOrDefault("code", ""))) {
            return reply(1, "wrong verification code", null);
        }
        String account = accountOf(form.get("token"));
        phones.values().remove(account);
        phones.put(form.get("phone"), account);
        return reply(0, "ok", null);
    }
}
