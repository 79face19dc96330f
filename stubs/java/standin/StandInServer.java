// Stand-in backend for tests and local runs: serves the app's API (/app/...), images, uploads and web pages from seed data.
package standin;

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
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    public static final int PAGE_SIZE = 4;

    public interface Route { Object handle(JSONObject body) throws Exception; }

    public static class Fail extends RuntimeException {
        public final int code;
        public Fail(int code, String message) { super(message); this.code = code; }
    }

    public final JSONObject store;
    private final HttpServer http;
    private final String base;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Set<String> raw = new HashSet<String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public static StandInServer start(int port) throws IOException { return new StandInServer(port); }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
        store = load("standin/seed.json");
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        ShopRoutes.register(this);
        ContentRoutes.register(this);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return base; }
    public void stop() { http.stop(0); }
    /** Serves the path with this route; returns the one it replaces. */
    public synchronized Route route(String path, Route r) { return routes.put(path, r); }
    public void rawRoute(String path, Route r) { routes.put(path, r); raw.add(path); }

    public synchronized JSONArray table(String name) {
        JSONArray t = store.getJSONArray(name);
        if (t == null) { t = new JSONArray(); store.put(name, t); }
        return t;
    }

    public static JSONObject page(List<?> rows, JSONObject body, String key) {
        int p = 1;
        try { p = Math.max(1, Integer.parseInt(str(body, "offset").trim())); } catch (NumberFormatException e) { p = 1; }
        int from = Math.min(rows.size(), (p - 1) * PAGE_SIZE);
        JSONObject r = new JSONObject(true);
        r.put(key, new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)))));
        r.put("pageTotal", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return r;
    }

    public String nextId(String prefix) { return prefix + ids.incrementAndGet(); }

    public synchronized String lastSmsCode(String phone) {
        JSONArray out = table("smsOutbox");
        for (int i = out.size() - 1; i >= 0; i--)
            if (out.getJSONObject(i).getString("receiver").equals(phone)) return out.getJSONObject(i).getString("code");
        return null;
    }

    public JSONObject user(String userId) { return userId == null || userId.isEmpty() ? null : find("users", "userId", userId); }

    // ---- small helpers shared by the route files ----

    /** The value as a string, "" when absent. */
    public static String str(JSONObject o, String key) {
        Object v = o == null ? null : o.get(key);
        return v == null ? "" : v.toString();
    }

    public static int num(Object v) {
        try { return v == null ? 0 : (int) Double.parseDouble(v.toString()); } catch (NumberFormatException e) { return 0; }
    }

    /** A new object with exactly these keys of row, "" for the absent ones. */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) { Object v = row == null ? null : row.get(k); r.put(k, v == null ? "" : v); }
        return r;
    }

    public static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** The first row whose key has this value (an empty value matches nothing). */
    public synchronized JSONObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Object o : table(table)) if (value.equals(str((JSONObject) o, key))) return (JSONObject) o;
        return null;
    }

    /** The rows whose key has this value (an empty value matches nothing). */
    public synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        if (value == null || value.isEmpty()) return r;
        for (Object o : table(table)) if (value.equals(str((JSONObject) o, key))) r.add((JSONObject) o);
        return r;
    }

    /** The city row the request names ("" or unknown: the default open city). */
    public JSONObject cityRow(String name) {
        for (Object o : table("cities")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("parameterCity").equals(name) || c.getJSONArray("names").contains(name)) return c;
        }
        return null;
    }

    /** The parameterCity a request's "city" stands for. */
    public String cityOf(JSONObject body) {
        JSONObject c = cityRow(str(body, "city"));
        return c != null && "1".equals(c.getString("isOpen")) ? c.getString("parameterCity") : store.getString("defaultCity");
    }

    /** Rows of a city-scoped table in the request's city. */
    public List<JSONObject> inCity(String table, JSONObject body) { return where(table, "city", cityOf(body)); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- loading ----

    private JSONObject load(String resource) throws IOException {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) return null;
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
        return JSON.parseObject(text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/app/")) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            String rel = path.substring(5);
            if ("GET".equals(ex.getRequestMethod())) { get(ex, rel); return; }
            JSONObject body = parseBody(ex);
            Route r = routes.get(rel);
            Object reply;
            if (r == null) reply = envelope(404, "未知接口", null);
            else {
                try {
                    Object result = r.handle(body);
                    reply = raw.contains(rel) ? result : envelope(200, "成功", result == null ? new JSONObject() : result);
                } catch (Fail f) {
                    reply = envelope(f.code, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(envelope(500, "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject envelope(int code, String message, Object result) {
        return obj("code", code, "message", message, "msg", message, "result", result);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private void get(HttpExchange ex, String rel) throws IOException {
        if (rel.startsWith("img/") && rel.endsWith(".png")) { send(ex, 200, "image/png", png(rel)); return; }
        if (rel.startsWith("upload/") && uploads.containsKey(rel.substring(7))) {
            String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.equals("png") || ext.equals("gif") ? "image/" + ext : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, uploads.get(rel.substring(7)));
            return;
        }
        String html = null;
        Matcher m = Pattern.compile("app/(hb|sm)/(\\w+)\\.html").matcher(rel);
        if (m.matches() && (m.group(1).equals("hb") || m.group(2).equals("specialOffer")))
            html = Pages.render(this, m.group(2), form(ex.getRequestURI().getRawQuery()));
        if (html == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject parseBody(HttpExchange ex) throws IOException {
        byte[] data = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        JSONObject body;
        if (ct.toLowerCase().contains("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            body = m.find() ? multipart(data, m.group(1)) : new JSONObject();
        } else {
            String text = new String(data, StandardCharsets.UTF_8).trim();
            body = text.startsWith("{") ? JSON.parseObject(text) : form(text);
        }
        JSONObject q = form(ex.getRequestURI().getRawQuery());
        for (String k : q.keySet()) if (!body.containsKey(k)) body.put(k, q.get(k));
        return body;
    }

    static JSONObject form(String text) throws IOException {
        JSONObject r = new JSONObject(true);
        if (text == null || text.isEmpty()) return r;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            r.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return r;
    }

    private JSONObject multipart(byte[] d, String boundary) {
        JSONObject body = new JSONObject(true);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(d, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < d.length && d[start] == '-' && d[start + 1] == '-') break;
            start += 2;
            int next = indexOf(d, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(d, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(d, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(d, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                String name = header(headers, "name"), file = header(headers, "filename");
                if (name != null && file == null) body.put(name, new String(content, StandardCharsets.UTF_8));
                else if (name != null && content.length > 0) {
                    JSONArray urls = body.get(name) instanceof JSONArray ? body.getJSONArray(name) : new JSONArray();
                    urls.add(saveUpload(file, content));
                    body.put(name, urls);
                }
            }
            pos = next;
        }
        return body;
    }

    private static String header(String headers, String param) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] d, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= d.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (d[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file in memory and returns the URL it is served at. */
    public synchronized String saveUpload(String filename, byte[] bytes) {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
        String name = nextId("f") + "." + ext;
        uploads.put(name, bytes);
        return base + "upload/" + name;
    }

    private final Map<String, byte[]> pngs = new LinkedHashMap<String, byte[]>();

    /** A 64x64 PNG of one colour taken from the name's hash. */
    private byte[] png(String name) throws IOException {
        byte[] cached = pngs.get(name);
        if (cached != null) return cached;
        int h = name.hashCode(), w = 64;
        byte r = (byte) (80 + (h & 0x7f)), g = (byte) (80 + ((h >> 8) & 0x7f)), b = (byte) (80 + ((h >> 16) & 0x7f));
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < w; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) { z.write(r); z.write(g); z.write(b); }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        pngs.put(name, out.toByteArray());
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) { return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}; }
}
