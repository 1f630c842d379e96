package standin.qrcode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the bus QR code server (its address is fixed in the app and can't be had here):
 * serves on loopback qrcode/qrcodepay/getAuthCode/V1 and getQrcode/V1. Each request names the
 * institution (joininstid) and carries its SM2 signature (sign, hex r||s, default user id) over
 * its other top-level members, sorted by name and joined as name+value, in GBK; the server checks
 * it with the institution's public key. getAuthCode gives a member (memopenid) an auth code for
 * five minutes; getQrcode gives, for a valid auth code of that member, qrcodenum ride codes of
 * the card (card number, time, a running number).
 * Alone: java -cp stubs.jar:gson.jar:bcprov.jar standin.qrcode.QrCodeServer port joininstid publicKeyHex
 */
public class QrCodeServer {

    private static final long AUTH_CODE_LIFE = 5 * 60 * 1000L;

    private final HttpServer server;
    private final String joininstid;
    private final ECPublicKeyParameters publicKey;
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> issued = new ConcurrentHashMap<>();
    private final AtomicInteger codes = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    public QrCodeServer(int port, String joininstid, String publicKeyHex) throws IOException {
        this.joininstid = joininstid;
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        publicKey = new ECPublicKeyParameters(x9.getCurve().decodePoint(Hex.decode(publicKeyHex)), domain);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static QrCodeServer start(int port, String joininstid, String publicKeyHex) throws IOException {
        QrCodeServer s = new QrCodeServer(port, joininstid, publicKeyHex);
        s.server.start();
        return s;
    }

    /** Base address (ending in "/") that the app's OkhttpUtil.QR_SERVER setting is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            JsonObject req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = answer(path, req);
        } catch (RuntimeException e) {
            reply = result("9999", "请求格式错误");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(String path, JsonObject req) {
        if (!path.equals("qrcode/qrcodepay/getAuthCode/V1") && !path.equals("qrcode/qrcodepay/getQrcode/V1")) {
            return result("4040", "无此接口");
        }
        if (!req.has("joininstid") || !joininstid.equals(req.get("joininstid").getAsString())) {
            return result("1001", "机构号不存在");
        }
        if (!signed(req)) {
            return result("1002", "验签失败");
        }
        JsonObject data = req.getAsJsonObject("data");
        String member = data.has("memopenid") ? data.get("memopenid").getAsString() : "";
        if (member.isEmpty()) {
            return result("1003", "会员标识不能为空");
        }
        if (path.endsWith("getAuthCode/V1")) {
            String code = Hex.toHexString(bytes(8)).toUpperCase();
            authCodes.put(code, member);
            issued.put(code, System.currentTimeMillis());
            JsonObject out = result("0000", "成功");
            JsonObject d = new JsonObject();
            d.addProperty("authcode", code);
            out.add("data", d);
            return out;
        }
        String code = data.has("authcode") ? data.get("authcode").getAsString() : "";
        if (!member.equals(authCodes.get(code)) || System.currentTimeMillis() - issued.get(code) > AUTH_CODE_LIFE) {
            return result("1004", "授权码无效");
        }
        String card = data.has("cardno") ? data.get("cardno").getAsString() : "";
        if (card.isEmpty()) {
            return result("1005", "卡号不能为空");
        }
        int n = data.has("qrcodenum") ? Integer.parseInt(data.get("qrcodenum").getAsString()) : 1;
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        JsonArray list = new JsonArray();
        for (int i = 0; i < n; i++) {
            list.add(card + time + String.format("%06d", codes.incrementAndGet()));
        }
        JsonObject out = result("0000", "成功");
        out.add("qrcode", list);
        return out;
    }

    /** Checks sign against the sorted name+value text of the request's other top-level members. */
    boolean signed(JsonObject req) {
        if (!req.has("sign")) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("data")) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : sorted.entrySet()) {
            text.append(e.getKey()).append(e.getValue().getAsString());
        }
        byte[] msg = text.toString().getBytes(Charset.forName("GBK"));
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE);
        verifier.init(false, new ParametersWithID(publicKey, "1234567812345678".getBytes(StandardCharsets.US_ASCII)));
        verifier.update(msg, 0, msg.length);
        try {
            return verifier.verifySignature(Hex.decode(req.get("sign").getAsString()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static JsonObject result(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", code);
        o.addProperty("resultdesc", desc);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        QrCodeServer s = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("QR code stand-in server at " + s.baseUrl());
    }
}
