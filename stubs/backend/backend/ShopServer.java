/*
 * Stand-in for the shop's REST backend (the real one cannot be had): a small HTTP server on the
 * loopback address of shop.baseUrl that keeps the shop's data in memory as Gson JsonObjects per
 * collection, seeded from stubs/backend/shop.json, and computes every answer from that data.
 * Tests and the start harness run it in-process: ShopServer.start() once, reset() before each test.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ShopServer {
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/1.0/";
    static final String SEED_FILE = "stubs/backend/shop.json";
    /** Wrong passwords an account may give freely; from the next wrong one on, a right captcha is needed. */
    private static final int FREE_FAILURES = 2;

    private static ShopServer running;

    /** A route's work; runs while the server's lock is held. */
    interface Handler {
        Reply handle(Req req);
    }

    /** A logged-in client. */
    static final class Session {
        final String token;
        final String installationId;

        Session(String token, String installationId) {
            this.token = token;
            this.installationId = installationId;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.open = open;
            this.handler = handler;
        }

        /** The {name} values if path fits this route's pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != parts.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    final String baseUrl;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    /** Tried in order, so a fixed segment goes before a {name} in the same place. */
    private final List<Route> routes = new ArrayList<>();

    // Guarded by this.
    private Map<String, List<JsonObject>> data = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Captcha secret -> its code, until a login try uses it. */
    private final Map<String, String> captchas = new HashMap<>();
    /** The captcha secret given out last. */
    private String latestSecret;
    /** Account id -> wrong passwords since its last login. */
    private final Map<String, Integer> failures = new HashMap<>();

    private ShopServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        reset();

        route("POST", "/1.0/users/loginForClient", true, this::login);
        route("GET", "/1.0/captcha/secret", true, this::captchaSecret);
        route("GET", "/1.0/captcha", true, this::captchaImage);
        route("POST", "/1.0/users/logoutForClient", false, this::logout);
        route("GET", "/2.0/classes/{className}/{objectId}", true, this::sdkObject);
        HomeRoutes.register(this);
        ProductRoutes.register(this);
        OrderRoutes.register(this);
        MemberRoutes.register(this);
        TradeRoutes.register(this);
        DrawerRoutes.register(this);
        SdkRoutes.register(this);

        URI uri = URI.create(baseUrl);
        http = HttpServer.create(
                new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it:
        // starting it from a daemon thread lets the JVM end when the tests or the harness end.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on the host and port of shop.baseUrl, once per JVM; returns it. */
    public static synchronized ShopServer start() {
        if (running == null) {
            try {
                running = new ShopServer(System.getProperty("shop.baseUrl", DEFAULT_BASE_URL));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Stops the running server, if any; start() starts a new one. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Reloads the seed data and forgets sessions, captchas and failure counts. */
    public synchronized void reset() {
        data = Seed.load(new File(SEED_FILE), baseUrl);
        sessions.clear();
        captchas.clear();
        failures.clear();
        latestSecret = null;
    }

    /** The code of a captcha secret not yet used by a login, or null. */
    public synchronized String captchaCode(String secret) {
        return captchas.get(secret);
    }

    /** The captcha secret given out last, or null. */
    public synchronized String latestCaptchaSecret() {
        return latestSecret;
    }

    /** Deep copies of the records of a collection (empty if there is none). */
    public synchronized List<JsonObject> all(String collection) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject o : table(collection)) {
            copies.add(copy(o));
        }
        return copies;
    }

    public synchronized boolean hasSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** The installation id that the login of this session sent. */
    public synchronized String installationId(String token) {
        return sessions.get(token).installationId;
    }

    // ---- plumbing

    void route(String method, String pattern, boolean open, Handler handler) {
        routes.add(new Route(method, pattern, open, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            synchronized (this) {
                reply = dispatch(req);
            }
        } catch (JsonParseException e) {
            reply = Reply.error(400, 107, "请求格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, 1, "服务器内部错误");
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req) {
        String[] path = req.path.substring(1).split("/");
        Route found = null;
        for (Route r : routes) {
            Map<String, String> params = r.method.equals(req.method) ? r.match(path) : null;
            if (params != null) {
                found = r;
                req.params = params;
                break;
            }
        }
        if (req.path.startsWith("/1.0/") && (found == null || !found.open)) {
            req.session = sessions.get(req.header("X-ML-Session-Token"));
            if (req.session == null) {
                return Reply.error(401, 90100, "会话已失效");
            }
        }
        if (found == null) {
            return Reply.error(404, 404, "接口不存在");
        }
        return found.handler.handle(req);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- data helpers (call with the lock held)

    /** The live list of a collection, made empty if absent. */
    List<JsonObject> table(String collection) {
        List<JsonObject> list = data.get(collection);
        if (list == null) {
            list = new ArrayList<>();
            data.put(collection, list);
        }
        return list;
    }

    /** The first record of collection whose field's string form equals value, or null. */
    JsonObject find(String collection, String field, String value) {
        for (JsonObject o : table(collection)) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** Copies of the collection's records whose id is listed in ids (none when ids is no array). */
    JsonArray join(String collection, JsonElement ids) {
        JsonArray records = new JsonArray();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject record = find(collection, "id", id.getAsString());
                if (record != null) {
                    records.add(copy(record));
                }
            }
        }
        return records;
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(Reply.GSON.toJson(o)).getAsJsonObject();
    }

    /** A field's value as a string, or null when absent or not a plain value. */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private String newSecret() {
        return new BigInteger(130, random).toString(32);
    }

    // ---- auth and captcha

    private Reply login(Req req) {
        JsonObject body = req.json();
        JsonObject account = findAccount(str(body, "email"));
        String password = str(body, "password");
        boolean passwordRight = account != null && password != null && password.equals(str(account, "password"));
        boolean captchaRight = useCaptcha(body.get("captcha"));
        if (account == null) {
            return Reply.error(400, 210, "账号或密码错误");
        }
        String id = str(account, "id");
        int wrong = failures.containsKey(id) ? failures.get(id) : 0;
        if (!passwordRight) {
            failures.put(id, ++wrong);
        }
        if (wrong > FREE_FAILURES && !captchaRight) {
            return Reply.error(400, 301, "验证码错误");
        }
        if (!passwordRight) {
            return Reply.error(400, 210, "账号或密码错误");
        }
        failures.remove(id);
        String token = newSecret();
        sessions.put(token, new Session(token, str(body, "installationId")));

        JsonObject user = copy(account);
        user.remove("password");
        user.add("roles", join("roles", account.get("roleIds")));
        user.addProperty("sessionToken", token);
        return Reply.ok(user);
    }

    /** The back-office account whose email (any case) or phone is name, or null. */
    private JsonObject findAccount(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String key = name.trim();
        for (JsonObject user : table("users")) {
            if (key.equalsIgnoreCase(str(user, "email")) || key.equals(str(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    /** Whether captcha ({"challenge","secret"}) is right; its secret is spent either way. */
    private boolean useCaptcha(JsonElement captcha) {
        if (captcha == null || !captcha.isJsonObject()) {
            return false;
        }
        String secret = str(captcha.getAsJsonObject(), "secret");
        String challenge = str(captcha.getAsJsonObject(), "challenge");
        String code = secret == null ? null : captchas.remove(secret);
        return code != null && challenge != null && code.equals(challenge.trim());
    }

    private Reply captchaSecret(Req req) {
        String secret = newSecret();
        latestSecret = secret;
        captchas.put(secret, String.format("%04d", random.nextInt(10000)));
        return Reply.empty(200).header("X-LAS-SECRET", secret);
    }

    private Reply captchaImage(Req req) {
        String code = captchas.get(req.query.get("secret"));
        if (code == null) {
            return Reply.error(404, 404, "验证码不存在或已失效");
        }
        return new Reply(200, "image/png", Captcha.png(code));
    }

    private Reply logout(Req req) {
        sessions.remove(req.session.token);
        return Reply.done();
    }

    // ---- the SDK's connectivity probe (/2.0/)

    private Reply sdkObject(Req req) {
        for (JsonObject o : table("sdkObjects")) {
            if (req.param("className").equals(str(o, "className"))
                    && req.param("objectId").equals(str(o, "objectId"))) {
                return Reply.ok(copy(o));
            }
        }
        return Reply.error(404, 118, "对象不存在");
    }
}
