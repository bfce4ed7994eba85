package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real one can't be had here): serves every ApiService path under
 * /mja/v250603/ with the {code, message, data} envelope, keeps all state in memory, and logs one line per
 * call. It also serves placeholder images, stored uploads, the agreement pages and the location picker.
 */
public final class StubServer {
    public static final String PREFIX = "/mja/v250603/";

    /** One app path: returns the data object (or a {@link Reply}), or throws {@link Fail}. */
    public interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** A success reply with its own message. */
    public static final class Reply {
        final String message;
        final Object data;

        public Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private int uploadSeq = 1;

    public final Users users = new Users();
    public final LoginApi login;
    public final ShopApi shop;
    public final OrderApi orders;
    public final MyApi my;
    public final PeopleApi people;
    public final PromoApi promo;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        login = new LoginApi(this);
        shop = new ShopApi(this);
        orders = new OrderApi(this);
        my = new MyApi(this);
        people = new PeopleApi(this);
        promo = new PromoApi(this);
        users.onCreate = this::seed;
    }

    /** A new user's seed data in every area. */
    private void seed(Users.User u) {
        synchronized (this) {
            orders.seed(u);
            my.seed(u);
            people.seed(u);
            promo.seed(u);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't start on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Test hook: the SMS code last made for this mobile (any purpose), or null. */
    public String lastSmsCode(String mobile) {
        return users.lastCode(mobile);
    }

    /** Test hook: lets this mobile's unused SMS codes go stale now. */
    public void expireSmsCodes(String mobile) {
        users.expireCodes(mobile);
    }

    /** Test hook: logs this mobile in without SMS (the user is made if new) and returns a fresh token. */
    public synchronized String loginToken(String mobile) {
        Users.User u = users.create(mobile);
        return users.issueToken(u);
    }

    /** An image URL on this server: a solid placeholder PNG whose colour follows the name. */
    public String img(String name) {
        return baseUrl() + "/img/" + name + ".png";
    }

    /** A page URL on this server (path like "pages/agreement.html"). */
    public String url(String path) {
        return baseUrl() + "/" + path;
    }

    /** Test hook: the next call of this app path fails (code 1, this message), later ones are served again. */
    public synchronized void failNext(String action, String message) {
        Handler h = routes.get(PREFIX + action);
        routes.put(PREFIX + action, r -> {
            routes.put(PREFIX + action, h);
            throw Fail.msg(message);
        });
    }

    /** Registers an app path: action is the part after /mja/v250603/, e.g. "Publogin/androidup". */
    public synchronized void post(String action, Handler h) {
        routes.put(PREFIX + action, h);
    }

    /** Stores an uploaded file and returns its path on this server (e.g. "/uploads/3.jpg"). */
    synchronized String storeUpload(byte[] data, String name, String type) {
        String ext = "bin";
        if (name != null && name.lastIndexOf('.') >= 0) {
            ext = name.substring(name.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
        } else if (type != null && type.contains("/")) {
            ext = type.substring(type.indexOf('/') + 1).replaceAll("[^A-Za-z0-9]", "");
        }
        String path = "/uploads/" + (uploadSeq++) + "." + (ext.isEmpty() ? "bin" : ext);
        uploads.put(path, data);
        uploadTypes.put(path, type != null ? type : guessType(path));
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(PREFIX)) {
                api(ex, path);
            } else {
                get(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        Req r = new Req(this, path, ex.getRequestHeaders().getFirst("Content-Type"), raw);
        Handler h;
        synchronized (this) {
            h = routes.get(path);
        }
        Map<String, Object> env = new LinkedHashMap<>();
        if (h == null) {
            env.put("code", 1);
            env.put("message", "接口不存在");
        } else {
            try {
                Object data;
                String message = "操作成功";
                synchronized (this) {
                    data = h.handle(r);
                }
                if (data instanceof Reply) {
                    message = ((Reply) data).message;
                    data = ((Reply) data).data;
                }
                env.put("code", 0);
                env.put("message", message);
                if (data != null) {
                    env.put("data", data);
                }
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("message", f.getMessage());
            }
        }
        Users.User u = r.userOrNull();
        StringBuilder line = new StringBuilder();
        line.append(ex.getRequestMethod()).append(' ').append(path.substring(PREFIX.length()))
                .append(" user=").append(u == null ? "-" : String.valueOf(u.id))
                .append(" code=").append(env.get("code")).append(' ').append(env.get("message"));
        for (String n : r.notes) {
            line.append(" | ").append(n);
        }
        System.out.println(line);
        send(ex, 200, "application/json; charset=utf-8", Json.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body;
        String type;
        int status = 200;
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5, path.length() - 4);
            int w = intOr(q.get("w"), name.startsWith("banner") || name.startsWith("ad") ? 750 : name.startsWith("poster") ? 600 : 300);
            int h = intOr(q.get("h"), name.startsWith("banner") || name.startsWith("ad") ? 320 : name.startsWith("poster") ? 900 : 300);
            body = Png.solid(Math.min(w, 2000), Math.min(h, 2000), Png.colourFor(name));
            type = "image/png";
        } else if (path.startsWith("/uploads/")) {
            synchronized (this) {
                body = uploads.get(path);
                type = uploadTypes.get(path);
            }
            if (body == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } else if (path.equals("/pages/location/go")) {
            String back = q.getOrDefault("back", "");
            String target = Pages.locationTarget(back, q.get("lat"), q.get("lng"), q.get("addr"));
            ex.getResponseHeaders().set("Location", target);
            System.out.println("GET " + path + " -> " + target);
            send(ex, 302, "text/plain", new byte[0]);
            return;
        } else if (path.startsWith("/pages/")) {
            Pages.Page p = Pages.get(path.substring(7), q, this);
            if (p == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                body = p.body;
                type = p.type;
            }
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        System.out.println("GET " + path + " " + status);
        send(ex, status, type, body);
    }

    private static int intOr(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = start(port);
        System.out.println("stub server at " + s.baseUrl());
    }
}
