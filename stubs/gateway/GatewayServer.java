// Stand-in for the MTOP gateway (the product's backend): a local HTTP server that answers MTOP calls from answers.json.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

/**
 * Serves, on 127.0.0.1:
 * <ul>
 * <li>POST {@code /{api}/{version}/} with the data JSON as body, or GET with it in the {@code data}
 * query parameter: the reply {@code {"api","v","ret":["SUCCESS::调用成功"],"data":{...}}} with the
 * {@code data} that answers.json holds under {@code apis.<api>}; an API it does not hold gets
 * {@code FAIL_SYS_API_NOT_FOUNDED::API不存在}.</li>
 * <li>The APIs named in {@code logins} (API name to kind: password, sms, smsSend, registerSmsSend,
 * register, token, autoLogin, logout, sim and simRegister: the number-auth token in accessCode/vendorToken) are checked against {@code accounts} (loginId, password,
 * smsCode, accountId, employeeId, nick). A good login opens a session: a new sid (and a login token)
 * kept in memory (a logout closes the session its x-sid, or else its sessionId parameter, names); the answer is the API's {@code apis} entry with ${sid}, ${token}, ${loginId},
 * ${accountId}, ${employeeId}, ${nick}, ${smsSid}, ${now}, ${gateway} (this server's URL) and each
 * name of answers.json's {@code vars} (its value there, null included, or the system property gateway.&lt;name&gt;) filled
 * in; other APIs get the same for the session their x-sid names, and ${data.NAME} for each field of the call's data. A wrong password, code or token gets a
 * FAIL_BIZ_ code and a data object {code, action:"TOAST", success:false, message, errorCode,
 * errorMessage}.</li>
 * <li>Any other call that carries an {@code x-sid} header this server did not hand out (or has
 * closed) gets {@code FAIL_SYS_SESSION_EXPIRED}.</li>
 * <li>GET {@code /h5/*}: a small HTML page.</li>
 * </ul>
 * answers.json is read from the class path as {@code /gateway/answers.json}.
 */
public class GatewayServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ANSWERS_RESOURCE = "/gateway/answers.json";
    private static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject apis;
    private final JSONObject logins;
    /** Placeholder values from answers.json's "vars"; a system property gateway.<name> overrides one. */
    private final JSONObject settings;
    private final String registerSmsCode;
    private final PrivateKey passwordKey;
    /** Accounts by loginId (the file's accounts plus those registered while running). */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    /** Open sessions: sid to loginId. Kept for the whole process, as a back end keeps them across restarts. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Login tokens handed out with a session: token to loginId. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final AtomicLong nextAccountId = new AtomicLong(2088000000009001L);

    private GatewayServer(int port) throws IOException {
        JSONObject answers = loadAnswers();
        JSONObject apiAnswers = answers.getJSONObject("apis");
        apis = apiAnswers != null ? apiAnswers : new JSONObject();
        JSONObject loginKinds = answers.getJSONObject("logins");
        logins = loginKinds != null ? loginKinds : new JSONObject();
        JSONObject settingValues = answers.getJSONObject("vars");
        settings = settingValues != null ? settingValues : new JSONObject();
        registerSmsCode = answers.getString("registerSmsCode");
        passwordKey = readPrivateKey(answers.getString("passwordPrivateKey"));
        JSONArray list = answers.getJSONArray("accounts");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject account = list.getJSONObject(i);
                if (account != null && account.getString("loginId") != null) {
                    accounts.put(account.getString("loginId"), account);
                }
            }
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "gateway-server");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at this port; 0 takes any free port. */
    public static GatewayServer start(int port) {
        try {
            return new GatewayServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("gateway cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for -Dmtop.gateway. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on the port given as the first argument (default 18080) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GatewayServer gateway = start(port);
        System.out.println("MTOP gateway stand-in listening on " + gateway.url());
    }

    private static JSONObject loadAnswers() throws IOException {
        InputStream in = GatewayServer.class.getResourceAsStream(ANSWERS_RESOURCE);
        if (in == null) {
            throw new IllegalStateException(ANSWERS_RESOURCE + " is not on the class path");
        }
        try {
            return JSON.parseObject(new String(readAll(in), UTF8));
        } finally {
            in.close();
        }
    }

    private static PrivateKey readPrivateKey(String base64) {
        if (base64 == null || base64.trim().length() == 0) {
            return null;
        }
        try {
            byte[] der = Base64.getMimeDecoder().decode(base64);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException("passwordPrivateKey in answers.json is no PKCS#8 RSA key", e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // Every GET under /h5/ gets one small placeholder page that only shows the escaped path,
        // whereas a real site serves the page that the path names.
        if ("GET".equals(method) && path.startsWith("/h5/")) {
            send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(UTF8));
            return;
        }
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        // Any two-segment path counts as api and version, and no sign, app key or timestamp is
        // checked, unlike a real signed gateway, which refuses unsigned calls.
        if (parts.length != 2 || parts[0].length() == 0 || !("POST".equals(method) || "GET".equals(method))) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(UTF8));
            return;
        }
        String api = parts[0];
        String version = parts[1];
        JSONObject data = readData(exchange, method);
        JSONObject reply = answer(api, version, data, exchange.getRequestHeaders().getFirst("x-sid"));
        send(exchange, 200, "application/json; charset=utf-8",
                JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(UTF8));
    }

    private static JSONObject readData(HttpExchange exchange, String method) throws IOException {
        String text;
        if ("GET".equals(method)) {
            text = queryParam(exchange.getRequestURI().getRawQuery(), "data");
        } else {
            text = new String(readAll(exchange.getRequestBody()), UTF8);
        }
        if (text == null || text.trim().length() == 0) {
            return new JSONObject();
        }
        try {
            JSONObject data = JSON.parseObject(text);
            return data != null ? data : new JSONObject();
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static String queryParam(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(URLDecoder.decode(key, "UTF-8"))) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The reply envelope for one call. */
    JSONObject answer(String api, String version, JSONObject data, String sid) {
        // The version is only echoed back: every version of an API gets the same apis entry, while
        // a real gateway answers each api and version on its own.
        String kind = logins.getString(api);
        if (kind != null) {
            return login(api, version, kind, data, sid);
        }
        // Sessions here never time out. A sid stays good until a logout names it or the process
        // ends, unlike a real back end, whose sessions expire.
        if (sid != null && sid.length() > 0 && !sessions.containsKey(sid)) {
            return envelope(api, version, "FAIL_SYS_SESSION_EXPIRED", "Session过期", new JSONObject());
        }
        if (!apis.containsKey(api)) {
            return envelope(api, version, "FAIL_SYS_API_NOT_FOUNDED", "API不存在", new JSONObject());
        }
        Map<String, Object> vars = baseVars();
        String loginId = sid == null ? null : sessions.get(sid);
        if (loginId != null) {
            putAccountVars(vars, accounts.get(loginId), sid, null);
        }
        Map<String, String> params = new HashMap<String, String>();
        flatten(data, params);
        for (Map.Entry<String, String> param : params.entrySet()) {
            vars.put("data." + param.getKey(), param.getValue());
        }
        return success(api, version, vars);
    }

    private JSONObject login(String api, String version, String kind, JSONObject data, String sid) {
        Map<String, String> params = new HashMap<String, String>();
        flatten(data, params);
        String loginId = first(params, "loginId", "loginAccount", "account", "mobile", "phone", "userName", "mobileNum", "email");
        JSONObject account = loginId == null ? null : accounts.get(loginId);
        if ("logout".equals(kind)) {
            String closing = sid != null ? sid : params.get("sessionId");
            if (closing != null) {
                sessions.remove(closing);
            }
            return success(api, version, baseVars());
        }
        if ("autoLogin".equals(kind)) {
            String token = first(params, "autoLoginToken", "token", "loginToken", "refreshToken");
            String owner = sid != null ? sessions.get(sid) : null;
            if (owner == null && token != null) {
                owner = tokens.get(token);
            }
            if (owner == null || accounts.get(owner) == null) {
                return envelope(api, version, "FAIL_SYS_SESSION_EXPIRED", "Session过期", new JSONObject());
            }
            return openSession(api, version, accounts.get(owner));
        }
        if ("token".equals(kind)) {
            String token = first(params, "havanaSsoToken", "cnToken", "token", "loginToken", "autoLoginToken");
            String owner = token == null ? null : tokens.get(token);
            if (owner == null || accounts.get(owner) == null) {
                return failure(api, version, "FAIL_BIZ_TOKEN_INVALID", "登录凭证无效", 2004);
            }
            return openSession(api, version, accounts.get(owner));
        }
        if ("registerSmsSend".equals(kind)) {
            if (loginId == null) {
                return failure(api, version, "FAIL_BIZ_PARAM_ERROR", "请输入手机号", 2000);
            }
            if (account != null) {
                return failure(api, version, "FAIL_BIZ_ACCOUNT_EXIST", "该手机号已注册", 2005);
            }
            return smsSent(api, version, loginId);
        }
        if ("register".equals(kind)) {
            String code = first(params, "smsCode", "checkCode", "verifyCode", "code");
            if (loginId == null) {
                return failure(api, version, "FAIL_BIZ_PARAM_ERROR", "请输入手机号", 2000);
            }
            if (account != null) {
                return failure(api, version, "FAIL_BIZ_ACCOUNT_EXIST", "该手机号已注册", 2005);
            }
            if (registerSmsCode == null || !registerSmsCode.equals(code)) {
                return failure(api, version, "FAIL_BIZ_SMS_CODE_ERROR", "验证码错误", 2003);
            }
            return openSession(api, version, createAccount(loginId, params));
        }
        if ("sim".equals(kind) || "simRegister".equals(kind)) {
            // The number-auth token is just the phone number in Base64 and counts if it decodes to
            // five or more digits, whereas a real one is issued and verified by the carrier's
            // service.
            String number = simNumber(first(params, "accessCode", "vendorToken"));
            if (number == null) {
                return failure(api, version, "FAIL_BIZ_TOKEN_INVALID", "登录凭证无效", 2004);
            }
            account = accounts.get(number);
            loginId = number;
        }
        if ("simRegister".equals(kind)) {
            if (account != null) {
                return failure(api, version, "FAIL_BIZ_ACCOUNT_EXIST", "该手机号已注册", 2005);
            }
            return openSession(api, version, createAccount(loginId, params));
        }
        if (account == null) {
            return failure(api, version, "FAIL_BIZ_ACCOUNT_NOT_EXIST", "账号不存在", 2001);
        }
        if ("sim".equals(kind)) {
            return openSession(api, version, account);
        }
        if ("smsSend".equals(kind)) {
            return smsSent(api, version, loginId);
        }
        if ("sms".equals(kind)) {
            String code = first(params, "smsCode", "checkCode", "verifyCode", "code");
            if (code == null || !code.equals(account.getString("smsCode"))) {
                return failure(api, version, "FAIL_BIZ_SMS_CODE_ERROR", "验证码错误", 2003);
            }
            return openSession(api, version, account);
        }
        if ("password".equals(kind)) {
            String password = password(params);
            if (password == null || !password.equals(account.getString("password"))) {
                return failure(api, version, "FAIL_BIZ_PASSWORD_ERROR", "账号或密码错误", 2002);
            }
            return openSession(api, version, account);
        }
        return envelope(api, version, "FAIL_SYS_SERVICE_INNER_FAULT", "未知的登录类型: " + kind, new JSONObject());
    }

    private JSONObject createAccount(String loginId, Map<String, String> params) {
        JSONObject created = new JSONObject();
        created.put("loginId", loginId);
        created.put("password", password(params));
        created.put("smsCode", registerSmsCode);
        created.put("accountId", String.valueOf(nextAccountId.getAndIncrement()));
        created.put("nick", loginId);
        // Registered accounts live only in this map and vanish when the process ends, so the same
        // number can register again after a restart, unlike a real back end, which keeps them.
        accounts.put(loginId, created);
        return created;
    }

    /** The SIM number that a number-auth stand-in token (the number, Base64) names, or null. */
    private static String simNumber(String token) {
        try {
            String number = token == null ? null : new String(Base64.getDecoder().decode(token), UTF8);
            return number != null && number.matches("\\d{5,}") ? number : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The password sent; an RSA-encrypted one (pwdEncrypted) is decrypted with passwordPrivateKey. */
    private String password(Map<String, String> params) {
        String password = first(params, "password", "pwd", "loginPassword");
        // Decryption runs only if answers.json holds a key. Without one, the sent ciphertext is
        // compared as it is, whereas a real server decrypts it first.
        if (password != null && "true".equals(params.get("pwdEncrypted")) && passwordKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, passwordKey);
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), UTF8);
            } catch (Exception e) {
                return null;
            }
        }
        return password;
    }

    /**
     * No text message is sent: the reply only carries a fresh smsSid, and the sms kind then
     * accepts the account's fixed smsCode (registerSmsCode after registration) every time, while a
     * real service texts a new code that expires.
     */
    private JSONObject smsSent(String api, String version, String loginId) {
        Map<String, Object> vars = baseVars();
        vars.put("loginId", loginId);
        vars.put("smsSid", UUID.randomUUID().toString().replace("-", ""));
        return success(api, version, vars);
    }

    private JSONObject openSession(String api, String version, JSONObject account) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        String loginId = account.getString("loginId");
        sessions.put(sid, loginId);
        // Tokens are never removed, even by logout, and never expire, so token and autoLogin
        // accept an old token for as long as the process runs, whereas a real back end expires
        // them.
        tokens.put(token, loginId);
        Map<String, Object> vars = baseVars();
        putAccountVars(vars, account, sid, token);
        return success(api, version, vars);
    }

    /** ${now}, ${gateway} (this server's URL) and the account placeholders, unset. */
    private Map<String, Object> baseVars() {
        Map<String, Object> vars = new HashMap<String, Object>();
        vars.put("now", System.currentTimeMillis());
        vars.put("gateway", url());
        for (String key : settings.keySet()) {
            String set = System.getProperty("gateway." + key);
            vars.put(key, set != null ? set : settings.get(key));
        }
        for (String key : new String[]{"sid", "token", "loginId", "accountId", "employeeId", "nick", "smsSid"}) {
            vars.put(key, null);
        }
        return vars;
    }

    private static void putAccountVars(Map<String, Object> vars, JSONObject account, String sid, String token) {
        if (account == null) {
            return;
        }
        vars.put("sid", sid);
        vars.put("token", token);
        vars.put("loginId", account.getString("loginId"));
        vars.put("accountId", account.getString("accountId"));
        vars.put("employeeId", account.getString("employeeId"));
        vars.put("nick", account.getString("nick"));
    }

    private JSONObject success(String api, String version, Map<String, Object> vars) {
        // Each API answers with its one template from answers.json, varying only by the filled
        // placeholders, whereas the real API computes its data per call.
        Object template = apis.get(api);
        Object data;
        if (template == null) {
            JSONObject plain = new JSONObject();
            for (String key : new String[]{"sid", "token", "accountId", "nick"}) {
                if (vars.get(key) != null) {
                    plain.put(key, vars.get(key));
                }
            }
            data = plain;
        } else {
            data = fill(JSON.parse(JSON.toJSONString(template)), vars);
        }
        return envelope(api, version, "SUCCESS", "调用成功", data);
    }

    private static JSONObject failure(String api, String version, String code, String message, int number) {
        JSONObject data = new JSONObject();
        data.put("code", number);
        data.put("action", "TOAST");
        data.put("success", false);
        data.put("message", message);
        data.put("errorCode", code);
        data.put("errorMessage", message);
        return envelope(api, version, code, message, data);
    }

    private static JSONObject envelope(String api, String version, String code, String message, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("api", api);
        reply.put("v", version);
        JSONArray ret = new JSONArray();
        ret.add(code + "::" + message);
        reply.put("ret", ret);
        reply.put("data", data);
        return reply;
    }

    /** Replaces ${name} in strings: a string that is only one placeholder takes the value as it is. */
    private static Object fill(Object node, Map<String, Object> vars) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                entry.setValue(fill(entry.getValue(), vars));
            }
            return object;
        }
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, fill(array.get(i), vars));
            }
            return array;
        }
        if (node instanceof String) {
            String text = (String) node;
            if (text.startsWith("${") && text.endsWith("}") && text.indexOf("${", 2) < 0) {
                String name = text.substring(2, text.length() - 1);
                if (vars.containsKey(name)) {
                    return vars.get(name);
                }
            }
            for (Map.Entry<String, Object> entry : vars.entrySet()) {
                Object value = entry.getValue();
                text = text.replace("${" + entry.getKey() + "}", value == null ? "" : String.valueOf(value));
            }
            return text;
        }
        return node;
    }

    /** Collects every string/number value by key, also inside values that are JSON object text. */
    private static void flatten(Object node, Map<String, String> out) {
        if (node instanceof Map) {
            for (Object o : ((Map<?, ?>) node).entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                Object value = entry.getValue();
                if (value instanceof String && ((String) value).trim().startsWith("{")) {
                    try {
                        value = JSON.parseObject((String) value);
                    } catch (RuntimeException e) {
                        // not JSON after all: keep the text
                    }
                }
                if (value instanceof Map) {
                    flatten(value, out);
                } else if (value != null && !out.containsKey(String.valueOf(entry.getKey()))) {
                    out.put(String.valueOf(entry.getKey()), String.valueOf(value));
                }
            }
        }
    }

    private static String first(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    private static String page(String path) {
        String safe = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Station</title></head>"
                + "<body><h1>Station</h1><p>" + safe + "</p></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
