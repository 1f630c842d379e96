package standin.oss;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the object storage service (OSS) the app uploads pictures and videos to, which
 * can't be had here: a small OSS-compatible HTTP server on loopback. It keeps the objects PUT to
 * it, checks each request's "OSS accessKey:signature" header against the one key pair it knows
 * (HMAC-SHA1 of verb, Content-MD5, Content-Type, Date, x-oss- headers and resource), answers 200
 * with the ETag (the MD5), and serves stored objects back on GET. Its address is the endpoint the
 * app is given. An object is addressed as OSS does: "/bucket/key" (path style), or "/key" with the
 * bucket as the first label of the Host header ("bucket.host"). The OSS Android SDK 2.9.5 sends an
 * IP endpoint's requests as "//key" with its ipWithHeader as the Host; a plain HTTP server (the
 * JDK's refuses a request line starting with "//") takes them here. Errors are OSS's XML.
 * Alone: java -cp stubs.jar standin.oss.OssServer [port] [accessKey] [secretKey]
 */
public class OssServer {

    private final ServerSocket server;
    private final String accessKey;
    private final String secretKey;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();

    public OssServer(int port, String accessKey, String secretKey) throws IOException {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static OssServer start(int port, String accessKey, String secretKey) throws IOException {
        OssServer s = new OssServer(port, accessKey, secretKey);
        Thread t = new Thread(s::serve, "oss-standin");
        t.setDaemon(true);
        t.start();
        return s;
    }

    /** The endpoint to give the OSS client, e.g. http://127.0.0.1:PORT */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getLocalPort();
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
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> exchange(socket), "oss-standin-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request on a connection (answered with Connection: close). */
    private void exchange(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            byte[] body = body(in, headers);
            Request r = new Request(line[0], line.length > 1 ? line[1] : "/", headers, body);
            handle(r);
            OutputStream out = s.getOutputStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " " + (r.status == 200 ? "OK" : "Error") + "\r\n");
            for (Map.Entry<String, String> h : r.out.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(r.reply.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!r.method.equals("HEAD")) {
                out.write(r.reply);
            }
            out.flush();
        } catch (Exception ignored) {
            // the client went away
        }
    }

    /** A request as read, and the answer handle() makes. */
    private static final class Request {
        final String method;
        final String target;
        final Map<String, String> headers;
        final byte[] body;
        int status = 200;
        final Map<String, String> out = new LinkedHashMap<>();
        byte[] reply = new byte[0];

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }
    }

    private void handle(Request ex) {
        try {
            String host = ex.header("Host").replaceFirst(":\\d+$", "");
            String path = ex.target.replaceFirst("[?#].*", "").replaceFirst("^/+", "");
            String name = java.net.URLDecoder.decode(path, "UTF-8");
            if (!host.isEmpty() && !Character.isDigit(host.charAt(0)) && host.contains(".") && !host.startsWith("localhost")) {
                name = host.substring(0, host.indexOf('.')) + "/" + name;   // bucket.host/key
            }
            if (!signed(ex, "/" + name)) {
                error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
                return;
            }
            switch (ex.method) {
                case "PUT": {
                    if (name.indexOf('/') <= 0 || name.endsWith("/")) {
                        error(ex, 400, "InvalidObjectName", "The object name is not valid.");
                        return;
                    }
                    String md5 = hex(MessageDigest.getInstance("MD5").digest(ex.body));
                    objects.put(name, ex.body);
                    String type = ex.header("Content-Type");
                    types.put(name, type.isEmpty() ? "application/octet-stream" : type);
                    ex.out.put("ETag", "\"" + md5 + "\"");
                    ex.out.put("x-oss-request-id", Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT));
                    return;
                }
                case "GET":
                case "HEAD": {
                    byte[] data = objects.get(name);
                    if (data == null) {
                        error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    ex.out.put("Content-Type", types.get(name));
                    ex.out.put("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(data)) + "\"");
                    ex.reply = data;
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
    private boolean signed(Request ex, String resource) throws Exception {
        String auth = ex.headers.get("authorization");
        if (auth == null) {
            return ex.method.equals("GET") || ex.method.equals("HEAD");
        }
        if (!auth.startsWith("OSS " + accessKey + ":")) {
            return false;
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append(ex.method).append('\n');
        toSign.append(ex.header("Content-MD5")).append('\n');
        toSign.append(ex.header("Content-Type")).append('\n');
        toSign.append(ex.header("Date")).append('\n');
        List<String> ossHeaders = new ArrayList<>();
        for (Map.Entry<String, String> h : ex.headers.entrySet()) {
            if (h.getKey().startsWith("x-oss-")) {
                ossHeaders.add(h.getKey() + ":" + h.getValue());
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

    private static void error(Request ex, int status, String code, String message) {
        ex.status = status;
        ex.out.clear();
        ex.out.put("Content-Type", "application/xml");
        ex.reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT)
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The body by Content-Length, or chunked. */
    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(readLine(in).trim(), 16); n > 0; n = Integer.parseInt(readLine(in).trim(), 16)) {
                copy(in, out, n);
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, out, Long.parseLong(headers.get("content-length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) {
            out.write(buf, 0, r);
        }
    }

    public static void main(String[] args) throws IOException {
        OssServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091,
                args.length > 1 ? args[1] : "standin-ak", args.length > 2 ? args[2] : "standin-sk");
        System.out.println("[oss-server] " + s.endpoint());
    }
}
