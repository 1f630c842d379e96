package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The citizen card server's account paths (stand-in): picture codes (u/pic/code, tied to the
 * session its Set-Cookie opens), SMS codes (printed, as no SMS can be sent:
 * "[citizencard-server] SMS to <mobile>: <code>"), u/check, u/register, u/login (a device not
 * seen before needs an SMS code: retCode 1101), u/logout, u/pwd/set (forgotten password),
 * user/pwd/reset (change password of the session's user) and user/update (its nickname). Passwords and devices come from
 * account-data.json, copied into the server's data under "accounts" on first use.
 */
public class AccountPaths implements CitizenCardServer.PathGroup {

    private final Random random = new Random();

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        JsonObject acc = accounts(data);
        switch (path) {
            case "u/pic/code": {
                String session = "SESSION=" + nextId(acc);
                String code = String.format("%04d", random.nextInt(10000));
                acc.getAsJsonObject("captchas").addProperty(session, code);
                JsonObject reply = new JsonObject();
                reply.addProperty(CitizenCardServer.SET_COOKIE, session + "; Path=/; HttpOnly");
                reply.addProperty(CitizenCardServer.PNG, Base64.getEncoder().encodeToString(picture(code)));
                return reply;
            }
            case "u/check":
                return registered(acc, str(body, "mobile"))
                        ? CitizenCardServer.envelope("SUCCESS", "1010", "该手机号已注册", null)
                        : CitizenCardServer.envelope("SUCCESS", "1011", "该手机号未注册", null);
            case "u/smscode/get":
            case "u/pwd/smscode/get": {
                String mobile = str(body, "mobile");
                String captcha = cookie == null ? null : str(acc.getAsJsonObject("captchas"), cookie.trim());
                if (captcha == null || !captcha.equalsIgnoreCase(str(body, "code"))) {
                    return CitizenCardServer.envelope("FAIL", "1002", "图片验证码错误", null);
                }
                acc.getAsJsonObject("captchas").remove(cookie.trim());
                boolean forRegister = path.equals("u/smscode/get");
                if (forRegister && registered(acc, mobile)) {
                    return CitizenCardServer.envelope("SUCCESS", "1010", "该手机号已注册", null);
                }
                if (!forRegister && !registered(acc, mobile)) {
                    return CitizenCardServer.envelope("FAIL", "1011", "该手机号未注册", null);
                }
                String sms = String.format("%04d", random.nextInt(10000));
                acc.getAsJsonObject("smsCodes").addProperty(mobile, sms);
                System.out.println("[citizencard-server] SMS to " + mobile + ": " + sms);
                return CitizenCardServer.envelope("SUCCESS", "0000", "验证码已发送", null);
            }
            case "u/register": {
                String mobile = str(body, "mobile");
                if (registered(acc, mobile)) {
                    return CitizenCardServer.envelope("SUCCESS", "1010", "该手机号已注册", null);
                }
                if (!takeSmsCode(acc, mobile, str(body, "code"))) {
                    return CitizenCardServer.envelope("FAIL", "1003", "短信验证码错误", null);
                }
                String pwd = str(body, "loginPwd");
                if (pwd == null || !pwd.equals(str(body, "dupLoginPwd"))) {
                    return CitizenCardServer.envelope("FAIL", "1004", "两次密码不一致", null);
                }
                JsonArray users = data.getAsJsonArray("users");
                JsonObject user = new JsonObject();
                user.addProperty("mobile", mobile);
                user.addProperty("amid", String.valueOf(5001 + users.size()));
                user.addProperty("circleAmId", String.valueOf(7001 + users.size()));
                user.addProperty("nickName", str(body, "nickName"));
                user.addProperty("sex", str(body, "sex"));
                user.addProperty("headImg", "img/user-" + mobile + ".png");
                user.addProperty("points", "0");
                user.addProperty("fund", "0.00");
                users.add(user);
                acc.getAsJsonObject("passwords").addProperty(mobile, pwd);
                return CitizenCardServer.envelope("SUCCESS", "0000", "注册成功", null);
            }
            case "u/login": {
                String mobile = str(body, "mobile");
                String pwd = str(acc.getAsJsonObject("passwords"), mobile);
                if (pwd == null || !pwd.equals(str(body, "loginPwd"))) {
                    return CitizenCardServer.envelope("FAIL", "1005", "手机号或密码错误", null);
                }
                JsonObject devices = acc.getAsJsonObject("devices");
                JsonArray known = devices.has(mobile) ? devices.getAsJsonArray(mobile) : new JsonArray();
                String device = String.valueOf(str(body, "deviceId"));
                if (known.size() > 0 && !known.contains(new com.google.gson.JsonPrimitive(device))) {
                    if (!takeSmsCode(acc, mobile, str(body, "code"))) {
                        return CitizenCardServer.envelope("FAIL", "1101", "新设备登录，请获取短信验证码", null);
                    }
                }
                known.add(device);
                devices.add(mobile, known);
                String session = "SESSION=" + nextId(acc);
                if (!data.has("sessions")) {
                    data.add("sessions", new JsonObject());
                }
                data.getAsJsonObject("sessions").addProperty(session, mobile);
                JsonObject reply = CitizenCardServer.ok(user(data, mobile));
                reply.addProperty(CitizenCardServer.SET_COOKIE, session + "; Path=/; HttpOnly");
                return reply;
            }
            case "u/logout": {
                if (cookie == null || server.userFor(cookie) == null) {
                    return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
                }
                data.getAsJsonObject("sessions").remove(cookie.trim());
                return CitizenCardServer.envelope("SUCCESS", "0000", "退出成功", null);
            }
            case "u/pwd/set": {
                String mobile = str(body, "mobile");
                if (!registered(acc, mobile)) {
                    return CitizenCardServer.envelope("FAIL", "1011", "该手机号未注册", null);
                }
                if (!takeSmsCode(acc, mobile, str(body, "code"))) {
                    return CitizenCardServer.envelope("FAIL", "1003", "短信验证码错误", null);
                }
                return setPassword(acc, mobile, str(body, "newPwd"), str(body, "dupNewPwd"));
            }
            case "user/pwd/reset": {
                JsonObject user = cookie == null ? null : server.userFor(cookie);
                if (user == null) {
                    return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
                }
                String mobile = user.get("mobile").getAsString();
                if (!str(acc.getAsJsonObject("passwords"), mobile).equals(str(body, "oldPwd"))) {
                    return CitizenCardServer.envelope("FAIL", "1006", "原密码错误", null);
                }
                return setPassword(acc, mobile, str(body, "newPwd"), str(body, "dupNewPwd"));
            }
            case "user/update": {
                JsonObject user = cookie == null ? null : server.userFor(cookie);
                String nickName = str(body, "nickName");
                if (user == null) {
                    return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
                }
                if (nickName == null || nickName.trim().isEmpty()) {
                    return CitizenCardServer.envelope("FAIL", "1007", "昵称不能为空", null);
                }
                user(data, user.get("mobile").getAsString()).addProperty("nickName", nickName.trim());
                return CitizenCardServer.envelope("SUCCESS", "0000", "保存成功", null);
            }
            default:
                return null;
        }
    }

    private static JsonObject setPassword(JsonObject acc, String mobile, String pwd, String dup) {
        if (pwd == null || pwd.isEmpty() || !pwd.equals(dup)) {
            return CitizenCardServer.envelope("FAIL", "1004", "两次密码不一致", null);
        }
        acc.getAsJsonObject("passwords").addProperty(mobile, pwd);
        return CitizenCardServer.envelope("SUCCESS", "0000", "密码修改成功", null);
    }

    /** The account state kept in the server's data, loaded from account-data.json the first time. */
    public static JsonObject accounts(JsonObject data) {
        return CitizenCardServer.section(data, "accounts", "account-data.json");
    }

    private static boolean registered(JsonObject acc, String mobile) {
        return mobile != null && acc.getAsJsonObject("passwords").has(mobile);
    }

    /** Whether the code is the one last sent to the mobile; a code is used once. */
    private static boolean takeSmsCode(JsonObject acc, String mobile, String code) {
        JsonObject codes = acc.getAsJsonObject("smsCodes");
        if (mobile == null || code == null || !code.equals(str(codes, mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private static JsonObject user(JsonObject data, String mobile) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return u.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static int nextId(JsonObject acc) {
        int id = acc.get("nextId").getAsInt();
        acc.addProperty("nextId", id + 1);
        return id;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The picture code drawn as dark digits on a light ground. */
    private static byte[] picture(String code) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x333333));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 12, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
