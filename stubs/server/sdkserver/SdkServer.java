/*
 * A small in-memory stand-in for the SDK's server, used by the tests and the example. It runs
 * in-process on 127.0.0.1 (a free port) with the JDK's HttpServer and speaks the SDK's protocol:
 * a form field token_str = AESUtils.encrypt(json with "func"), answered by
 * {"code":1|0,"msg":"...","data":AESUtils.encrypt(json)}.
 */
package sdkserver;

import com.kakao.sdk.user.UserApiClient;
import com.navercorp.nid.NaverIdLoginSDK;
import com.sh.androidptsdk.utils.AESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SdkServer {

    /** One account on the server; tests read its fields. */
    public static class Account {
        public int playerId;
        public String name;
        public String password;
        public String email = "";
        public String phone = "";
        /** "normal" for own accounts, else the provider name. */
        public String loginType;
        /** The token of the last answer that carried this account. */
        public String token = "";
        public int isVerify;
        public String realName = "";
        public String realId = "";
    }

    private static final String FB_PAGE = "https://www.facebook.com/sdk.game.fans";

    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> providerAccounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final List<JSONObject> googleCallbacks = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private List<String> loginTypes = Arrays.asList("tourist", "facebook", "google", "line", "naver", "kakao");
    private List<String> cs = Arrays.asList("Email: support@sdk-game.example", "Phone: +1 555 0100");
    private String alertEmail = "0";
    private int newAccountVerify = 1;
    private int nextPlayerId = 10001;
    private int nextOrder = 1;
    private HttpServer http;
    private String baseUrl;

    /** Starts on a free port of 127.0.0.1 and returns the base URL "http://127.0.0.1:PORT". */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** "1" makes every account answer ask the SDK to bind an email (default "0"). */
    public synchronized void setAlertEmail(String isAlertEmail) {
        alertEmail = isAlertEmail;
    }

    /** is_verify of accounts created from now on (default 1). */
    public synchronized void setNewAccountVerify(int isVerify) {
        newAccountVerify = isVerify;
    }

    /** The login_type list of the dynamic info. */
    public synchronized void setLoginTypes(String... types) {
        loginTypes = Arrays.asList(types);
    }

    /** The customer-service lines of the dynamic info. */
    public synchronized void setCs(String... lines) {
        cs = Arrays.asList(lines);
    }

    /** Creates an own account directly, as a registration would. */
    public synchronized Account addAccount(String name, String password) {
        return newAccount(name, password, "normal");
    }

    /** The account with this name, bound email or bound phone; null when none. */
    public synchronized Account account(String name) {
        return find(name);
    }

    /** The last code sent to this email, phone or account; null when none was sent. */
    public synchronized String lastCode(String target) {
        return sentCodes.get(target);
    }

    /** Requests seen for a func ("icon", "login", "order", ...); the Google callback counts under its path. */
    public synchronized int count(String func) {
        Integer n = counts.get(func);
        return n == null ? 0 : n;
    }

    /** The decrypted requests of /single/callback/google (original_json and the device fields). */
    public synchronized List<JSONObject> googleCallbacks() {
        return new ArrayList<>(googleCallbacks);
    }

    /** The decrypted requests of accepted orders, each with the order_num given. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        String body;
        byte[] png = null;
        if ("POST".equals(ex.getRequestMethod())) {
            body = answer(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (path.equals("/single/agreement")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>User agreement</h1><p>Play fair and keep your account safe.</p></body></html>";
        } else if (path.equals("/single/pay")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>Pay order</h1><p>" + ex.getRequestURI().getQuery() + "</p></body></html>";
        } else if (path.matches("/static/(bg|float|float_hide|sm)_logo\\.png")) {
            // Placeholder PNGs kept beside this file, on the test classpath.
            type = "image/png";
            body = "";
            png = SdkServer.class.getResourceAsStream(path.substring("/static/".length())).readAllBytes();
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = png != null ? png : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decrypts the token_str of a form body, runs the request and returns the JSON answer. */
    private synchronized String answer(String path, String form) {
        try {
            String token = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("token_str=")) {
                    token = URLDecoder.decode(pair.substring("token_str=".length()), "UTF-8");
                }
            }
            JSONObject req = new JSONObject(AESUtils.Decrypt(token));
            String func = req.optString("func", path);
            counts.merge(func, 1, Integer::sum);
            switch (path) {
                case "/single/player":
                    return player(func, req).toString();
                case "/single/res":
                    return ("icon".equals(func) ? ok("success", dynamicInfo()) : fail("unknown func " + func)).toString();
                case "/single/charge":
                    return ("order".equals(func) ? order(req) : fail("unknown func " + func)).toString();
                case "/single/callback/google":
                    googleCallbacks.add(req);
                    return ok("success", null).toString();
                default:
                    return fail("unknown path " + path).toString();
            }
        } catch (JSONException | IOException e) {
            return "{\"code\":0,\"msg\":\"bad request\"}";
        }
    }

    private JSONObject player(String func, JSONObject req) throws JSONException {
        String name = req.optString("account");
        String code = req.optString("code");
        Account a = find(name);
        switch (func) {
            case "create": {
                String guest;
                do {
                    guest = "guest" + (100000 + random.nextInt(900000));
                } while (find(guest) != null);
                return ok("success", new JSONObject().put("account", guest).put("password", randomPassword()));
            }
            case "register": {
                String type = req.optString("type", "1");
                if (name.isEmpty() || req.optString("password").isEmpty()) {
                    return fail("account and password are required");
                }
                if (a != null) {
                    return fail("account already exists");
                }
                if (!type.equals("1") && !checkCode(name, code)) {
                    return fail("wrong verification code");
                }
                Account n = newAccount(name, req.optString("password"), "normal");
                if (type.equals("3")) {
                    n.email = name;
                } else if (type.equals("2")) {
                    n.phone = name;
                }
                return ok("register success", data(n, 1));
            }
            case "login":
                if (a == null) {
                    return fail("account does not exist");
                }
                if (!a.password.equals(req.optString("password"))) {
                    return fail("wrong password");
                }
                return ok("login success", data(a, 0));
            case "code":
            case "forgetPassword": {
                String target = req.optString("phone").isEmpty() ? name : req.optString("phone");
                if (target.isEmpty()) {
                    return fail("email or phone is required");
                }
                if (func.equals("forgetPassword") && find(target) == null) {
                    return fail("account does not exist");
                }
                String sent = String.format("%06d", random.nextInt(1000000));
                codes.put(target, sent);
                sentCodes.put(target, sent);
                return ok("verification code sent", null);
            }
            case "changePassword":
                if (a == null) {
                    return fail("account does not exist");
                }
                if (!checkCode(name, code)) {
                    return fail("wrong verification code");
                }
                return setPassword(a, req.optString("new_password"));
            case "resetPassword":
                if (a == null) {
                    return fail("account does not exist");
                }
                if (!a.password.equals(req.optString("old_password"))) {
                    return fail("wrong old password");
                }
                return setPassword(a, req.optString("new_password"));
            case "bindEmail":
            case "bindPhone": {
                boolean email = func.equals("bindEmail");
                String target = req.optString(email ? "email" : "phone");
                if (a == null) {
                    return fail("account does not exist");
                }
                if (target.isEmpty() || find(target) != null) {
                    return fail("already bound to an account");
                }
                if (!checkCode(target, code)) {
                    return fail("wrong verification code");
                }
                if (email) {
                    a.email = target;
                } else {
                    a.phone = target;
                }
                return ok("bind success", null);
            }
            case "verify":
                if (a == null) {
                    return fail("account does not exist");
                }
                if (req.optString("real_name").isEmpty() || req.optString("real_id").isEmpty()) {
                    return fail("name and id card are required");
                }
                a.realName = req.optString("real_name");
                a.realId = req.optString("real_id");
                a.isVerify = 1;
                return ok("verify success", data(a, 0));
            case "facebook":
            case "google":
            case "line":
            case "naver":
            case "kakao": {
                // Facebook, Google and LINE send a user id; for Naver and Kakao the provider tells
                // whose access token it is.
                String token = req.optString("access_token");
                String id = func.equals("naver") ? NaverIdLoginSDK.userOf(token)
                        : func.equals("kakao") ? UserApiClient.userOf(token) : req.optString("userId");
                if (id == null || id.isEmpty()) {
                    return fail("no user id or unknown token");
                }
                Account p = providerAccounts.get(func + ":" + id);
                boolean created = p == null;
                if (created) {
                    p = newAccount(func + "_" + nextPlayerId, randomPassword(), func);
                    providerAccounts.put(func + ":" + id, p);
                }
                return ok("login success", data(p, created ? 1 : 0));
            }
            default:
                return fail("unknown func " + func);
        }
    }

    private JSONObject order(JSONObject req) throws JSONException {
        if (find(req.optString("account")) == null) {
            return fail("account does not exist");
        }
        String orderNum = "SDK" + System.currentTimeMillis() + (nextOrder++);
        JSONObject d = new JSONObject().put("order_num", orderNum).put("money", req.optString("money"))
                .put("player_id", req.optString("player_id"));
        if (!req.optString("product_id").isEmpty()) {
            d.put("product_id", req.optString("product_id"));
        } else {
            d.put("url", baseUrl + "/single/pay?order_num=" + orderNum);
        }
        orders.add(req.put("order_num", orderNum));
        return ok("success", d);
    }

    private JSONObject dynamicInfo() throws JSONException {
        JSONObject desc = new JSONObject().put("title", "Enjoying the game?").put("content", "Tell us on the store.")
                .put("support", "Rate now").put("next", "Not now");
        return new JSONObject()
                .put("bg_logo", baseUrl + "/static/bg_logo.png")
                .put("float_logo", baseUrl + "/static/float_logo.png")
                .put("float_hide_logo", baseUrl + "/static/float_hide_logo.png")
                .put("sm_logo", baseUrl + "/static/sm_logo.png")
                .put("phone", "+1 555 0100").put("qq", "").put("qq_group", "").put("fb_fans", FB_PAGE)
                .put("is_change", "0")
                .put("cs", new JSONArray(cs))
                .put("login_type", new JSONArray(loginTypes))
                .put("protocol", baseUrl + "/single/agreement")
                .put("extends", new JSONObject().put("fb", new JSONObject().put("jump", FB_PAGE))
                        .put("comment", new JSONObject().put("desc", desc)));
    }

    private Account newAccount(String name, String password, String loginType) {
        Account a = new Account();
        a.playerId = nextPlayerId++;
        a.name = name;
        a.password = password;
        a.loginType = loginType;
        a.isVerify = newAccountVerify;
        accounts.put(name, a);
        return a;
    }

    private Account find(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        if (accounts.containsKey(id)) {
            return accounts.get(id);
        }
        for (Account a : accounts.values()) {
            if (id.equals(a.email) || id.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** A code matches the last one sent to its target; it is used up when it does. */
    private boolean checkCode(String target, String code) {
        boolean ok = !code.isEmpty() && code.equals(codes.get(target));
        if (ok) {
            codes.remove(target);
        }
        return ok;
    }

    private JSONObject setPassword(Account a, String password) throws JSONException {
        if (password.isEmpty()) {
            return fail("new password is required");
        }
        a.password = password;
        return ok("password changed", null);
    }

    /** The account fields the SDK reads, with a fresh token. */
    private JSONObject data(Account a, int isRegister) throws JSONException {
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return new JSONObject()
                .put("player_id", a.playerId).put("account", a.name).put("password", a.password)
                .put("tick", System.currentTimeMillis() / 1000).put("token", a.token)
                .put("is_phone", a.phone.isEmpty() ? "0" : "1").put("is_verify", a.isVerify)
                .put("age", 0).put("pi", "").put("is_email", a.email.isEmpty() ? "0" : "1")
                .put("login_type", a.loginType).put("is_register", isRegister)
                .put("is_alert_email", alertEmail).put("is_open_float", "1");
    }

    private String randomPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        return sb.toString();
    }

    private static JSONObject ok(String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 1).put("msg", msg);
        return data == null ? answer : answer.put("data", AESUtils.encrypt(data.toString()));
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }
}
