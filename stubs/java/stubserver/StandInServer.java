// Stand-in for the app's unreachable servers: a small local HTTP server for tests and manual runs.
// Replies are computed from the request and in-memory state seeded from stubs/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class StandInServer {

    /** Returns a JsonElement (sent as JSON), a {@link Raw}, a String (HTML) or byte[] (PDF/PNG sniffed). */
    @FunctionalInterface
    public interface Handler { Object handle(Req r) throws Exception; }

    public record Raw(String contentType, byte[] bytes) { }

    public static class Req {
        public String path;
        public JsonObject body = new JsonObject();
        public Map<String, String> query = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
    }

    static final String P = "/ApiMobile/MobileService.svc/", S = "/api/CustomerRegistration/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public JsonObject db;
    public final Ledger ledger = new Ledger(this);
    private final Map<String, Handler> posts = new HashMap<>(), gets = new HashMap<>(), prefixes = new HashMap<>();
    private HttpServer http;

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.reset();
        List<Consumer<StandInServer>> areas = List.of(
                AccountRoutes::register,
                PaymentRoutes::register,
                StatementRoutes::register,
                BusRoutes::register,
                CableCarRoutes::register,
                FlightRoutes::register,
                InsuranceCapitalGovRoutes::register,
                InternetRoutes::register,
                KycRoutes::register,
                LoadFundRoutes::register,
                MovieRoutes::register,
                TopupRoutes::register,
                TransferRoutes::register,
                WaterTvRoutes::register);
        areas.forEach(a -> a.accept(s));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public synchronized void reset() {
        try {
            String file = System.getProperty("stub.data", "stubs/data.json");
            db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data", e);
        }
    }

    public void post(String route, Handler h) { posts.put(route, h); }

    public void get(String path, Handler h) { gets.put(path, h); }

    public void getPrefix(String prefix, Handler h) { prefixes.put(prefix, h); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            r.query = form(ex.getRequestURI().getRawQuery());
            parseBody(r, ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
            String route = r.path.startsWith(P) ? r.path.substring(P.length())
                    : r.path.startsWith(S) ? "CustomerRegistration/" + r.path.substring(S.length()) : null;
            Handler h = route != null ? posts.get(route) : gets.get(r.path);
            if (h == null && route == null) {
                String best = "";
                for (String p : prefixes.keySet()) if (r.path.startsWith(p) && p.length() > best.length()) best = p;
                h = prefixes.get(best);
            }
            synchronized (this) {
                out = h != null ? h.handle(r) : Ledger.fail("404", "Unknown route " + (route != null ? route : r.path));
            }
        } catch (Exception e) {
            out = Ledger.fail("500", "Stand-in error: " + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : out instanceof JsonElement ? new Raw("application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8))
                : out instanceof String ? new Raw("text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                : new Raw(sniff((byte[]) out), (byte[]) out);
        ex.getResponseHeaders().set("Content-Type", raw.contentType());
        ex.sendResponseHeaders(200, raw.bytes().length == 0 ? -1 : raw.bytes().length);
        ex.getResponseBody().write(raw.bytes());
        ex.close();
    }

    private static String sniff(byte[] b) {
        String head = new String(b, 0, Math.min(8, b.length), StandardCharsets.ISO_8859_1);
        return head.startsWith("%PDF") ? "application/pdf" : head.startsWith("\u0089PNG") ? "image/png" : "application/octet-stream";
    }

    /** JSON whatever the Content-Type; multipart and form-encoded bodies as fallbacks. */
    private static void parseBody(Req r, byte[] bytes, String type) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (type != null && type.toLowerCase().startsWith("multipart/") && type.contains("boundary=")) {
            multipart(r, bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (text.startsWith("{")) {
            r.body = new JsonParser().parse(text).getAsJsonObject();
        } else if (text.contains("=")) {
            form(text).forEach(r.body::addProperty);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void multipart(Req r, byte[] bytes, String boundary) {
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] data = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(name.group(1), data);
            else r.body.addProperty(name.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }
}
