// Stand-in for the SDK's server (the sign-in and billing back end behind sdk.example, api.example
// and pay.example): a plain HTTP server on this machine's loopback, port 80, and HTTPS on port 443
// with the certificate in stubs/server.p12. It reads request bodies as SignUtils writes them
// (Base64 of JSON carrying md5_sign) or as form fields, checks the signature with its game key,
// and answers from data held in memory (Store), seeded from stubs/server-data.json: Base64 of JSON
// for the clients that decode replies, plain JSON for those that read the raw text. Payments are
// recorded but never paid. Unknown paths answer 404; while the system property stubserver.down is
// set, every request answers 503, as a server that is down.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start returns at once while the stubserver.started property is set, which it sets after starting
 * both loopback servers or on a BindException; before binding it loads server-data.json into a
 * Store and fills the route table. handle checks, in turn, the 503 switch, generated PNGs, the
 * pay.example payment page and the route table. For a Base64 body, read removes md5_sign and
 * compares it with Store.md5 of every other value, query ones included, in key order plus the game
 * key: a="1", b="2" must carry md5("12" + key). Handlers run one at a time under the store's lock.
 */
public class SdkServer {

    private static final String STARTED = "stubserver.started";
    private static final String PASSWORD = "stubpass";

    /** One request: its path and its parameters, whatever way they were sent. */
    static final class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        /** Base64 JSON with md5_sign (true), other bodies (false). */
        boolean signed;
        String problem;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private static final class Route {
        final boolean base64;
        final Function<Req, Map<String, Object>> handler;

        Route(boolean base64, Function<Req, Map<String, Object>> handler) {
            this.base64 = base64;
            this.handler = handler;
        }
    }

    private static Store store;
    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();

    public static synchronized void start() throws Exception {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        String dir = System.getProperty("stubserver.dir", "stubs");
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(Paths.get(dir, "server-data.json")), StandardCharsets.UTF_8));
        store = new Store(data);
        routes();

        InetAddress loopback = InetAddress.getLoopbackAddress();
        final HttpServer http;
        final HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        } catch (BindException e) {
            // Another class loader of this JVM (or another process) already serves these ports.
            System.setProperty(STARTED, "elsewhere");
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get(dir, "server.p12").toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", SdkServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }));
        }
        // The servers' dispatcher threads take the daemon flag of the thread that starts them.
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.setProperty(STARTED, "yes");
    }

    private static void on(String path, Function<Req, Map<String, Object>> h) {
        routes.put(path, new Route(true, h));
    }

    private static void raw(String path, Function<Req, Map<String, Object>> h) {
        routes.put(path, new Route(false, h));
    }

    private static void routes() {
        Store s = store;
        String b = "/sdk.php";
        on(b + "/Game/init", s::init);
        on(b + "/Game/floating", s::floating);
        on(b + "/User/offline", s::offline);
        on(b + "/User/uploadRole", s::uploadRole);
        on(b + "/User/login", s::login);
        on(b + "/User/smallAccountLogin", s::smallAccountLogin);
        on(b + "/User/thirdLogin", s::thirdLogin);
        on(b + "/User/register", s::register);
        on(b + "/User/registerPhone", s::registerPhone);
        on(b + "/User/checkAccount", s::checkAccount);
        on(b + "/User/checkPhone", r -> s.verifyCode(r, "phone"));
        on(b + "/User/checkEmail", r -> s.verifyCode(r, "email"));
        on(b + "/User/visitor_upgrade", s::visitorUpgrade);
        on(b + "/User/dependList", s::dependList);
        on(b + "/User/getUserInfo", s::getUserInfo);
        on(b + "/User/setUserinfo", r -> s.setRealName(r, "rname"));
        on(b + "/User/certificate", r -> s.setRealName(r, "real_name"));
        on(b + "/User/controlAccountShow", s::controlAccountShow);
        on(b + "/User/balance", s::balance);
        on(b + "/Api/app_controller", s::appController);
        on(b + "/Api/get_welfare_level_list", r -> s.welfare(r, "level"));
        on(b + "/Api/get_welfare_pay_list", r -> s.welfare(r, "pay"));
        on(b + "/Api/get_welfare_duration_list", r -> s.welfare(r, "duration"));
        on(b + "/Djj/usableList", s::usableVouchers);
        on(b + "/Djj/vipList", s::usableVouchers);
        on(b + "/Djj/exclusiveList", s::overdueVouchers);
        on(b + "/Djj/exclusiveUseList", s::vouchersByUse);
        on(b + "/Djj/generalList", s::overdueVouchers);
        on(b + "/Djj/generalUseList", s::vouchersByUse);
        on(b + "/Gift/detail", s::packDetail);
        on(b + "/Gift/receive", s::receivePack);
        on(b + "/Message/list", s::messages);
        on(b + "/Message/read", s::readMessage);
        on(b + "/Pay/pay_way", s::payWays);
        on(b + "/Pay/discount", s::discount);
        on(b + "/Pay/balance", s::balance);
        on(b + "/Pay/reduction", s::reduction);
        on(b + "/Pay/wftOrder", r -> s.order(r, "wft"));
        on(b + "/Pay/cashier_pay", r -> s.order(r, "cashier"));
        on(b + "/Pay/card_pay", r -> s.order(r, "card"));
        raw(b + "/User/tokenVerify", s::tokenVerify);
        raw("/app.php/Djj/get_djj_universal_size_lists", s::claimableVouchers);
        raw("/app.php/Base/about_us_h5", s::serviceQq);
        raw("/api.php/TestApi/getPtb", s::getPtb);
    }

    static String image(String name) {
        return "http://sdk.example/img/" + name + ".png";
    }

    private static void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (System.getProperty("stubserver.down") != null) {
                send(ex, 503, "text/plain; charset=utf-8", "服务暂不可用".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", picture(path.substring(5, path.length() - 4)));
                return;
            }
            if (path.equals("/media.php") && ex.getRequestURI().getHost() == null
                    && String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("pay.example")) {
                String page;
                synchronized (store) {
                    page = store.payPage(String.valueOf(ex.getRequestURI().getRawQuery()));
                }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                log(ex, path, "404");
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = read(path, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestURI().getRawQuery(), body);
            Map<String, Object> answer;
            if (req.problem == null && route.base64 && !req.signed) {
                req.problem = "缺少签名";
            }
            if (req.problem != null) {
                answer = Store.fail(req.problem);
            } else {
                synchronized (store) {
                    answer = route.handler.apply(req);
                }
            }
            String json = Json.write(answer);
            log(ex, path, json);
            if (route.base64) {
                send(ex, 200, "text/plain; charset=utf-8",
                        Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void log(HttpExchange ex, String path, String answer) {
        if (System.getProperty("stubserver.quiet") == null) {
            System.out.println("[SdkServer] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + path + " -> " + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Parameters from the query, the form fields, a plain JSON body, or a signed Base64 JSON body. */
    static Req read(String path, String contentType, String query, byte[] body) throws Exception {
        Req r = new Req();
        r.path = path;
        form(r, query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        boolean base64 = text.matches("[A-Za-z0-9+/=\\s]+") && text.startsWith("eyJ");
        if (text.startsWith("{")) {
            try {
                json(r, text);
            } catch (RuntimeException e) {
                r.problem = "请求数据格式错误";
            }
        } else if (!base64 && contentType != null && contentType.contains("form-urlencoded")) {
            form(r, text);
        } else if (!text.isEmpty()) {
            String decoded;
            try {
                decoded = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
                json(r, decoded);
            } catch (RuntimeException e) {
                r.problem = "请求数据格式错误";
                return r;
            }
            r.signed = true;
            String given = r.params.remove("md5_sign");
            StringBuilder values = new StringBuilder();
            for (String v : new TreeMap<>(r.params).values()) {
                values.append(v);
            }
            if (given == null || !given.equalsIgnoreCase(Store.md5(values + store.gameKey))) {
                r.problem = "签名错误";
            }
        }
        return r;
    }

    private static void form(Req r, String text) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void json(Req r, String text) {
        Object o = Json.parse(text);
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("not an object");
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            r.params.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
    }

    /** A small square picture whose colour follows its name. */
    private static synchronized byte[] picture(String name) throws Exception {
        byte[] png = images.get(name);
        if (png == null) {
            int h = name.hashCode();
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(24, 24, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }
}
