package standin.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the object storage service (OSS) the app uploads pictures and videos to, which
 * can't be had here: a small OSS-compatible HTTP server on loopback. It keeps the objects PUT to
 * it (path "/bucket/key" for an IP endpoint, or "/key" with the bucket in the Host name), checks
 * each request's "OSS accessKey:signature" header against the one key pair it knows (HMAC-SHA1 of
 * verb, Content-MD5, Content-Type, Date, x-oss- headers and resource), answers 200 with the ETag
 * (the MD5), and serves stored objects back on GET. Its address is the endpoint the app is given.
 * Alone: java -cp stubs.jar standin.oss.OssServer [port] [accessKey] [secretKey]
 */
public class OssServer {

    private final HttpServer server;
    private final String accessKey;
    private final String secretKey;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();

    public OssServer(int port, String accessKey, String secretKey) throws IOException {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static OssServer start(int port, String accessKey, String secretKey) throws IOException {
        OssServer s = new OssServer(port, accessKey, secretKey);
        s.server.start();
        return s;
    }

    /** The endpoint to give the OSS client, e.g. http://127.0.0.1:PORT */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored object "bucket/key", or null. */
    public byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    /** The names ("bucket/key") of the objects stored. */
    public List<String> names() {
        List<String> n = new ArrayList<>(objects.keySet());
        Collections.sort(n);
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getRawPath();
            String name = java.net.URLDecoder.decode(path.substring(1), "UTF-8");
            if (host != null && !Character.isDigit(host.charAt(0)) && host.contains(".") && !host.startsWith("localhost")) {
                name = host.substring(0, host.indexOf('.')) + "/" + name;   // bucket.host/key
            }
            byte[] body = readAll(ex.getRequestBody());
            if (!signed(ex, "/" + name)) {
                error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
                return;
            }
            switch (ex.getRequestMethod()) {
                case "PUT": {
                    if (name.indexOf('/') <= 0 || name.endsWith("/")) {
                        error(ex, 400, "InvalidObjectName", "The object name is not valid.");
                        return;
                    }
                    String md5 = hex(MessageDigest.getInstance("MD5").digest(body));
                    objects.put(name, body);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    types.put(name, type == null ? "application/octet-stream" : type);
                    ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                    ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT));
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                    return;
                }
                case "GET":
                case "HEAD": {
                    byte[] data = objects.get(name);
                    if (data == null) {
                        error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    ex.getResponseHeaders().add("Content-Type", types.get(name));
                    ex.getResponseHeaders().add("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(data)) + "\"");
                    boolean head = ex.getRequestMethod().equals("HEAD");
                    ex.sendResponseHeaders(200, head ? -1 : data.length);
                    if (!head) {
                        try (OutputStream out = ex.getResponseBody()) {
                            out.write(data);
                        }
                    }
                    ex.close();
                    return;
                }
                default:
                    error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } catch (Exception e) {
            error(ex, 500, "InternalError", String.valueOf(e));
        }
    }

    /** GETs of stored objects need no signature (public-read); every other request is checked. */
    private boolean signed(HttpExchange ex, String resource) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD");
        }
        if (!auth.startsWith("OSS " + accessKey + ":")) {
            return false;
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append(ex.getRequestMethod()).append('\n');
        toSign.append(header(ex, "Content-MD5")).append('\n');
        toSign.append(header(ex, "Content-Type")).append('\n');
        toSign.append(header(ex, "Date")).append('\n');
        List<String> ossHeaders = new ArrayList<>();
        for (String h : ex.getRequestHeaders().keySet()) {
            if (h.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
                ossHeaders.add(h.toLowerCase(Locale.ROOT) + ":" + ex.getRequestHeaders().getFirst(h).trim());
            }
        }
        Collections.sort(ossHeaders);
        for (String h : ossHeaders) {
            toSign.append(h).append('\n');
        }
        toSign.append(resource);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        return auth.substring(("OSS " + accessKey + ":").length()).equals(expected);
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT)
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, xml.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(xml);
        }
        ex.close();
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        OssServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091,
                args.length > 1 ? args[1] : "standin-ak", args.length > 2 ? args[2] : "standin-sk");
        System.out.println("[oss-server] " + s.endpoint());
    }
}
