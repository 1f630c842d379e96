package stubs.ks;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the card-charging app's server (002_cylalix, lib_http's Api), which can't be had
 * here: a small HTTP server on loopback. Each call is a POST of a JSON body to /ks/&lt;name&gt;; the
 * answer is {"code":0,"data":{...}} or {"code":n,"msg":"..."}. A body's tag, when it has one, must
 * name the call it is posted to, as the real server reads a body's purpose from its tag. The calls
 * live in their own classes (KsAccounts, KsOrders, ...), each registering its names with on(); the
 * shared state (users, sessions, orders, card balances) is in KsState. Needs org.json (android-all
 * on the class path).
 */
public class KsServer {

    /** One call: answers the body, or throws Refused with the code and message to give. */
    public interface Call {
        JSONObject answer(JSONObject body, String sessionPhone) throws Exception;
    }

    /** A refusal that the app shows as the server's message. */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final KsState state = new KsState();
    /** The card-load calls, and what record_data_send received. */
    public final KsCardLoad cardLoad;
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /** Starts on 127.0.0.1 at the port (0: any free port). */
    public KsServer(int port) throws IOException {
        KsAccounts.install(this);
        KsOrders.install(this);
        cardLoad = KsCardLoad.install(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ks/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(pool);
        http.start();
        log("listening on " + url());
    }

    public void on(String name, Call call) {
        calls.put(name, call);
    }

    /** The base URL for lib_http's Api. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/ks/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The body's value for the key; refused with the message when it is missing or empty. */
    public static String required(JSONObject body, String key, String msg) throws Refused {
        String value = body.optString(key);
        if (value.isEmpty()) {
            throw new Refused(1, msg);
        }
        return value;
    }

    /** The server's log, where a person running it reads what it did (and auth codes). */
    public static void log(String line) {
        System.out.println("[ks-server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ks/".length());
        JSONObject answer = new JSONObject();
        try {
            Call call = calls.get(name);
            if (call == null) {
                throw new Refused(404, "未知的请求: " + name);
            }
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            if (body.has("tag") && !name.equals(body.optString("tag"))) {
                throw new Refused(400, "请求标记与请求不符: " + body.optString("tag"));
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            JSONObject data = call.answer(body, token == null ? null : state.sessions.get(token));
            answer.put("code", 0);
            answer.put("data", data == null ? new JSONObject() : data);
        } catch (Refused e) {
            put(answer, e.code, e.getMessage());
        } catch (Exception e) {
            put(answer, 500, "服务器错误: " + e);
        }
        log(name + " -> " + answer.optInt("code") + " " + answer.optString("msg"));
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void put(JSONObject answer, int code, String msg) {
        try {
            answer.put("code", code);
            answer.put("msg", msg);
        } catch (Exception ignored) {
            // keys are plain strings
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
