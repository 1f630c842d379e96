package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stands in for the citizen card server (JMSDKAPIConfigure.baseUrl) that can't be had here.
 * Serves on loopback the paths the app posts, in the app's reply envelope
 * {retState, retCode, retMsg, apiResult}, from the data file citizencard-data.json (shipped
 * beside this class, or a file named on the command line); what calls change is kept in memory.
 * Images named in the data are served as plain one-colour PNG placeholders under img/.
 * Alone: java -cp stubs.jar:gson.jar standin.citizencard.CitizenCardServer [port] [data.json]
 */
public class CitizenCardServer {

    /** The paths of one part of the app, answered from the same data. */
    public interface PathGroup {
        /** The reply, or null when the path is not this group's. */
        JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie);
    }

    /** Path groups asked in turn for a path that answer() doesn't know, one line each. */
    private static final List<PathGroup> GROUPS = Arrays.asList(new PathGroup[] {
            new SocialUserPaths(),
            new AccountPaths(),
            new CardPaths(),
            new BusPaths(),
            new AddressPaths(),
            new OrderPaths(),
            new SocialFeedPaths(),
            new NewsPaths(),
            new ShopPaths(),
            new IntegralPaths(),
            new SchoolCardPaths(),
            new SitePaths(),
            new CustomServicePaths(),
    });

    /** A reply member a group may set: sent as a Set-Cookie header, not in the body. */
    public static final String SET_COOKIE = "$setCookie";
    /** A reply member a group may set: the body is this PNG (base64) instead of JSON. */
    public static final String PNG = "$png";
    /** A body member a group may read: the MOBILE header the app sends. */
    public static final String MOBILE = "$mobile";

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public CitizenCardServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Loads the shipped data file. */
    public static JsonObject loadData() throws IOException {
        try (InputStream in = CitizenCardServer.class.getResourceAsStream("citizencard-data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A data file shipped beside these classes. */
    static JsonObject resource(String file) {
        try (InputStream in = CitizenCardServer.class.getResourceAsStream(file)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A path group's part of the server's data under the key, copied from its data file on first use. */
    static JsonObject section(JsonObject data, String key, String file) {
        if (!data.has(key)) {
            data.add(key, resource(file));
        }
        return data.getAsJsonObject(key);
    }

    public static CitizenCardServer start(int port) throws IOException {
        return start(port, loadData());
    }

    public static CitizenCardServer start(int port, JsonObject data) throws IOException {
        CitizenCardServer s = new CitizenCardServer(port, data);
        s.server.start();
        return s;
    }

    /** Base URL the app's JMSDKAPIConfigure setting is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** How many times a path (e.g. "banner/list") was asked for. */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // As a web server does, "//u/pic/code" (base address + "/u/pic/code") is the path u/pic/code.
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "");
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", placeholderPng(path));
                return;
            }
            if (path.equals("citicard/notice/page")) {
                String html;
                synchronized (data) {
                    html = newsPage(ex.getRequestURI().getQuery());
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
                        (html == null ? "<html><body>no such news</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = readBody(ex);
            if (ex.getRequestHeaders().getFirst("MOBILE") != null) {
                body.addProperty(MOBILE, ex.getRequestHeaders().getFirst("MOBILE"));
            }
            // Parameters in the query ("ecard/order/detail?orderNo=...") join the body's members.
            for (String kv : ex.getRequestURI().getRawQuery() == null ? new String[0] : ex.getRequestURI().getRawQuery().split("&")) {
                String[] p = kv.split("=", 2);
                if (!body.has(p[0])) {
                    body.addProperty(p[0], p.length > 1 ? java.net.URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            JsonObject reply;
            synchronized (data) {
                reply = answer(path, body, cookie(ex));
            }
            if (reply == null) {
                send(ex, 404, "application/json", envelope("FAIL", "404", "no such path: " + path, null));
                return;
            }
            if (reply.has(SET_COOKIE)) {
                ex.getResponseHeaders().add("Set-Cookie", reply.remove(SET_COOKIE).getAsString());
            }
            if (reply.has(PNG)) {
                send(ex, 200, "image/png", java.util.Base64.getDecoder().decode(reply.remove(PNG).getAsString()));
                return;
            }
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", envelope("FAIL", "500", String.valueOf(e), null));
        }
    }

    /** The request's cookies: its non-empty Cookie headers joined (a client may send an empty one before its own), or null. */
    private static String cookie(HttpExchange ex) {
        List<String> values = new java.util.ArrayList<>();
        for (String v : ex.getRequestHeaders().getOrDefault("cookie", java.util.Collections.<String>emptyList())) {
            if (!v.trim().isEmpty()) {
                values.add(v.trim());
            }
        }
        return values.isEmpty() ? null : String.join("; ", values);
    }

    /** The reply for one path, or null when the path is unknown. */
    JsonObject answer(String path, JsonObject body, String cookie) {
        switch (path) {
            case "api/version/2":
                return ok(withImage(data.getAsJsonObject("version"), "downloadUrl"));
            case "citicard/notice/default": {
                JsonArray news = data.getAsJsonArray("news");
                int n = Math.min(data.get("homeNewsCount").getAsInt(), news.size());
                JsonArray first = new JsonArray();
                for (int i = 0; i < n; i++) {
                    first.add(withImage(news.get(i).getAsJsonObject(), "imgUrl"));
                }
                JsonObject page = new JsonObject();
                page.add("data", first);
                return ok(page);
            }
            case "citicard/notice/more": {
                // The page after the item whose id is currentId (from the start when rollFlag is 1).
                JsonArray news = data.getAsJsonArray("news");
                int from = 0;
                if (!(body.has("rollFlag") && body.get("rollFlag").getAsInt() == 1) && body.has("currentId")) {
                    for (int i = 0; i < news.size(); i++) {
                        if (news.get(i).getAsJsonObject().get("id").getAsString().equals(body.get("currentId").getAsString())) {
                            from = i + 1;
                        }
                    }
                }
                int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(from + size, news.size()); i++) {
                    page.add(withImage(news.get(i).getAsJsonObject(), "imgUrl"));
                }
                JsonObject result = new JsonObject();
                result.add("data", page);
                return ok(result);
            }
            case "innotice/info": {
                JsonArray groups = new JsonArray();
                for (String type : new String[]{"notice", "inform"}) {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("notices")) {
                        if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                            list.add(e);
                        }
                    }
                    JsonObject group = new JsonObject();
                    group.addProperty("type", type);
                    group.add("list", list);
                    groups.add(group);
                }
                return ok(groups);
            }
            case "module/queryall":
                return ok(images(data.getAsJsonArray("modules"), "imgUrl"));
            case "banner/list": {
                JsonArray banners = new JsonArray();
                for (JsonElement e : images(data.getAsJsonArray("banners"), "img")) {
                    banners.add(withImage(e.getAsJsonObject(), "url"));
                }
                return ok(banners);
            }
            case "user/detail": {
                JsonObject user = userFor(cookie);
                return user == null ? envelope("FAIL", "9999", "请重新登录", null) : ok(user);
            }
            default:
                for (PathGroup group : GROUPS) {
                    JsonObject reply = group.answer(this, data, path, body, cookie);
                    if (reply != null) {
                        return reply;
                    }
                }
                return null;
        }
    }

    /** The page of the news item whose id the query ("id=101") names, or null. */
    String newsPage(String query) {
        String id = query == null ? "" : query.replaceAll("(^|.*&)id=([^&]*).*", "$2");
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsString().equals(id)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + n.get("title").getAsString() + "</title></head><body><h3>"
                        + n.get("title").getAsString() + "</h3><p>" + n.get("addTime").getAsString() + "</p><p>"
                        + n.get("introduction").getAsString() + "</p></body></html>";
            }
        }
        return null;
    }

    /** The user whose session the cookie names ("SESSION=<id>"), or null. */
    JsonObject userFor(String cookie) {
        if (cookie == null || !data.has("sessions")) {
            return null;
        }
        JsonObject sessions = data.getAsJsonObject("sessions");
        String mobile = sessions.has(cookie.trim()) ? sessions.get(cookie.trim()).getAsString() : null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return withImage(u.getAsJsonObject(), "headImg");
            }
        }
        return null;
    }

    JsonArray images(JsonArray items, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            out.add(withImage(e.getAsJsonObject(), field));
        }
        return out;
    }

    /** A copy whose field, a path on this server (e.g. under img/), is made a full URL. */
    JsonObject withImage(JsonObject item, String field) {
        JsonObject copy = item.deepCopy();
        String value = copy.has(field) ? copy.get(field).getAsString() : "";
        if (!value.isEmpty() && !value.equals("#") && !value.startsWith("http")) {
            copy.addProperty(field, baseUrl() + copy.get(field).getAsString());
        }
        return copy;
    }

    static JsonObject ok(JsonElement result) {
        return envelope("SUCCESS", "0000", "成功", result);
    }

    static JsonObject envelope(String state, String code, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("retState", state);
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        if (result != null) {
            o.add("apiResult", result.deepCopy());
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, JsonObject body) throws IOException {
        send(ex, status, type, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        byte[] bytes = readAll(ex.getRequestBody());
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        return new JsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small PNG of one colour, the colour taken from the image's name. */
    static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        JsonObject data = args.length > 1
                ? JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)).getAsJsonObject()
                : loadData();
        CitizenCardServer s = start(port, data);
        System.out.println("citizen card stand-in server at " + s.baseUrl());
    }
}
