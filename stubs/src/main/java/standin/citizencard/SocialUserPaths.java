package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The social part's user paths (jmsdk/v1/user/...: follows, friend requests, finding people,
 * tags), answered from social-users-data.json and what calls store, per running server. The
 * caller is the user whose appMemberId the body names. Follow and search lists are paged: newest
 * follow first, after the id the app last had when rollFlag is 0.
 */
public class SocialUserPaths implements CitizenCardServer.PathGroup {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final JsonObject initial;
    private static final Map<CitizenCardServer, JsonObject> stateOf = new WeakHashMap<>();

    static {
        initial = CitizenCardServer.resource("social-users-data.json");
    }

    /** This server's social data (a copy of the file's, changed by calls). */
    public static JsonObject state(CitizenCardServer server) {
        synchronized (stateOf) {
            return stateOf.computeIfAbsent(server, s -> initial.deepCopy());
        }
    }

    /** Back to the file's data, for a server that goes on serving another test. */
    public static void reset(CitizenCardServer server) {
        synchronized (stateOf) {
            stateOf.remove(server);
        }
    }

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        // As a web server does, "jmsdk//v1/..." (base + "/v1/...") is the path jmsdk/v1/...
        path = path.replaceAll("/{2,}", "/");
        if (!path.startsWith("jmsdk/v1/user/") && !path.startsWith("jmsdk/v1/coupon/my/")) {
            return null;
        }
        String p = path.substring("jmsdk/v1/".length());
        switch (p) {
            case "user/bind/validcode":
                return captcha(state(server), cookie);
            case "user/code/get":
                return smsCode(state(server), body, cookie);
            case "user/bind/mobile":
                return bindMobile(state(server), body, cookie);
            case "user/follow/list": case "user/follow/add": case "user/follow/del": case "user/friends/apply/list":
            case "user/friends/agree": case "user/friends/apply": case "user/friends/find": case "user/label/list":
            case "user/label/add": case "user/perfect": case "user/get/is/getIsSettingPwd": case "user/set/pay/pwd/code":
            case "user/set/pay/pwd": case "coupon/my/rece/list": case "coupon/my/release/list":
                p = p.startsWith("coupon/my/") ? "coupon/" + p.substring("coupon/my/".length()) : p.substring(p.indexOf('/') + 1);
                break;
            default:
                return null;
        }
        JsonObject st = state(server);
        JsonObject me = userBy(st, "appMemberId", str(body, "appMemberId"));
        if (me == null) {
            me = joined(SocialFeedPaths.state(data), st, str(body, "appMemberId"));
        }
        if (me == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "用户未绑定", null);
        }
        int my = me.get("userId").getAsInt();
        switch (p) {
            case "follow/list":
                return CitizenCardServer.ok(followList(server, st, my, num(body, "type"), num(body, "followId"),
                        num(body, "rollFlag"), num(body, "pageSize")));
            case "follow/add": {
                int to = num(body, "acceptId");
                if (userBy(st, "userId", String.valueOf(to)) == null) {
                    return CitizenCardServer.envelope("FAIL", "1001", "用户不存在", null);
                }
                if (userBy(st, "userId", String.valueOf(to)).get("allowFollow").getAsInt() == 0) {
                    return CitizenCardServer.envelope("FAIL", "1002", "对方不允许关注", null);
                }
                if (followId(st, my, to) == 0) {
                    JsonObject f = new JsonObject();
                    f.addProperty("id", nextId(st.getAsJsonArray("follows")));
                    f.addProperty("from", my);
                    f.addProperty("to", to);
                    st.getAsJsonArray("follows").add(f);
                }
                return CitizenCardServer.ok(null);
            }
            case "follow/del": {
                int to = num(body, "acceptId");
                JsonArray follows = st.getAsJsonArray("follows");
                for (int i = follows.size() - 1; i >= 0; i--) {
                    JsonObject f = follows.get(i).getAsJsonObject();
                    if (f.get("from").getAsInt() == my && f.get("to").getAsInt() == to) {
                        follows.remove(i);
                    }
                }
                return CitizenCardServer.ok(null);
            }
            case "friends/apply/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("applies")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("to").getAsInt() == my) {
                        JsonObject from = userBy(st, "userId", a.get("from").getAsString());
                        JsonObject item = new JsonObject();
                        item.addProperty("friendsId", a.get("id").getAsInt());
                        item.addProperty("friendsUserId", a.get("from").getAsInt());
                        item.addProperty("nick", from.get("nick").getAsString());
                        item.addProperty("headImg", from.get("headImg").getAsString());
                        item.addProperty("bgImg", from.get("bgImg").getAsString());
                        item.addProperty("applyTime", a.get("applyTime").getAsString());
                        item.addProperty("checkMsg", a.get("checkMsg").getAsString());
                        item.addProperty("apply_state", a.get("state").getAsString());
                        list.add(server.withImage(item, "headImg"));
                    }
                }
                return CitizenCardServer.ok(list);
            }
            case "friends/agree": {
                for (JsonElement e : st.getAsJsonArray("applies")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("id").getAsInt() == num(body, "id") && a.get("to").getAsInt() == my) {
                        a.addProperty("state", "2");
                        if (!friends(st, my, a.get("from").getAsInt())) {
                            JsonArray pair = new JsonArray();
                            pair.add(a.get("from").getAsInt());
                            pair.add(my);
                            st.getAsJsonArray("friends").add(pair);
                        }
                        return CitizenCardServer.ok(null);
                    }
                }
                return CitizenCardServer.envelope("FAIL", "1003", "好友申请不存在", null);
            }
            case "friends/apply": {
                int to = num(body, "friendsId");
                if (userBy(st, "userId", String.valueOf(to)) == null || to == my) {
                    return CitizenCardServer.envelope("FAIL", "1001", "用户不存在", null);
                }
                if (friends(st, my, to)) {
                    return CitizenCardServer.envelope("FAIL", "1004", "已是好友", null);
                }
                if (!applied(st, my, to)) {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", nextId(st.getAsJsonArray("applies")));
                    a.addProperty("from", my);
                    a.addProperty("to", to);
                    a.addProperty("checkMsg", str(body, "checkMsg"));
                    a.addProperty("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    a.addProperty("state", "1");
                    st.getAsJsonArray("applies").add(a);
                }
                return CitizenCardServer.ok(null);
            }
            case "friends/find":
                return CitizenCardServer.ok(find(server, st, my, str(body, "criteria"), num(body, "searchUserId"),
                        num(body, "rollFlag"), num(body, "pageSize")));
            case "label/list": {
                JsonArray names = num(body, "getType") == 1 ? me.getAsJsonArray("labels") : st.getAsJsonArray("labels");
                JsonArray list = new JsonArray();
                for (JsonElement n : names) {
                    JsonObject label = new JsonObject();
                    label.addProperty("labelId", String.valueOf(indexOf(st.getAsJsonArray("labels"), n.getAsString()) + 1));
                    label.addProperty("labelName", n.getAsString());
                    label.addProperty("labelType", num(body, "getType"));
                    list.add(label);
                }
                return CitizenCardServer.ok(list);
            }
            case "perfect": {
                String nick = str(body, "nick");
                if (!nick.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}")) {
                    return CitizenCardServer.envelope("FAIL", "9998", "昵称不合法", null);
                }
                JsonObject member = SocialFeedPaths.member(SocialFeedPaths.state(data), body);
                me.addProperty("nick", nick);
                member.addProperty("nick", nick);
                if (!str(body, "headImg").isEmpty()) {
                    me.addProperty("headImg", str(body, "headImg"));
                    member.addProperty("headImg", str(body, "headImg"));
                }
                if (body.has("userConfig") && body.get("userConfig").isJsonObject()) {
                    JsonObject config = body.getAsJsonObject("userConfig");
                    me.addProperty("allowFollow", config.has("followMe") ? config.get("followMe").getAsInt() : 1);
                    me.add("userConfig", config);
                }
                return CitizenCardServer.envelope("SUCCESS", "0000", "保存成功", null);
            }
            case "get/is/getIsSettingPwd": {
                JsonObject result = new JsonObject();
                result.addProperty("isSettingPwd", me.has("payPwd"));
                return CitizenCardServer.ok(result);
            }
            case "set/pay/pwd/code": {
                String code = newCode();
                st.getAsJsonObject("payCodes").addProperty(String.valueOf(my), code);
                System.out.println("[citizencard-server] SMS to " + me.get("mo").getAsString() + ": pay password code " + code);
                return CitizenCardServer.envelope("SUCCESS", "0000", "验证码已发送", null);
            }
            case "set/pay/pwd": {
                JsonObject codes = st.getAsJsonObject("payCodes");
                String key = String.valueOf(my);
                if (!codes.has(key) || !codes.get(key).getAsString().equals(str(body, "code"))) {
                    return CitizenCardServer.envelope("FAIL", "1006", "验证码错误", null);
                }
                if (!str(body, "payPwd").matches("\\d{6}")) {
                    return CitizenCardServer.envelope("FAIL", "1007", "支付密码须为6位数字", null);
                }
                codes.remove(key);
                me.addProperty("payPwd", sha256(str(body, "payPwd")));
                return CitizenCardServer.envelope("SUCCESS", "0000", "支付密码设置成功", null);
            }
            case "coupon/rece/list":
            case "coupon/release/list": {
                boolean released = p.equals("coupon/release/list");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject();
                    int id = c.get("couponId").getAsInt();
                    boolean mine = released ? c.get("userId").getAsInt() == my : received(st, my, id);
                    if (mine && (num(body, "rollFlag") == 1 || id < num(body, "couponId"))) {
                        rows.add(c);
                    }
                }
                rows.sort((a, b) -> b.get("couponId").getAsInt() - a.get("couponId").getAsInt());
                JsonArray list = new JsonArray();
                for (JsonObject c : rows.subList(0, Math.min(rows.size(), num(body, "pageSize") <= 0 ? 20 : num(body, "pageSize")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("couponId", c.get("couponId").getAsInt());
                    item.addProperty("content", c.get("content").getAsString());
                    if (released) {
                        item.addProperty("totalNum", c.get("totalNum").getAsInt());
                        item.addProperty("overNum", c.get("overNum").getAsInt());
                        item.addProperty("releaseTime", c.get("releaseTime").getAsString());
                    }
                    list.add(server.withImage(item, "content"));
                }
                return CitizenCardServer.ok(list);
            }
            default: { // label/add
                JsonArray labels = new JsonArray();
                for (String n : str(body, "nameArray").split(",")) {
                    if (indexOf(st.getAsJsonArray("labels"), n.trim()) >= 0) {
                        labels.add(n.trim());
                    }
                }
                if (labels.size() == 0) {
                    return CitizenCardServer.envelope("FAIL", "1005", "请选择标签", null);
                }
                me.add("labels", labels);
                return CitizenCardServer.ok(null);
            }
        }
    }

    /** A new picture code for the session the cookie names (a new session without one), as a PNG. */
    private static JsonObject captcha(JsonObject st, String cookie) {
        String session = cookie != null && cookie.startsWith("JMSDKSESSION=") ? cookie.trim() : "JMSDKSESSION=" + Long.toHexString(RANDOM.nextLong());
        String code = newCode();
        st.getAsJsonObject("captchas").addProperty(session, code);
        System.out.println("[citizencard-server] picture code for " + session + ": " + code);
        JsonObject reply = new JsonObject();
        try {
            reply.addProperty(CitizenCardServer.PNG, Base64.getEncoder().encodeToString(CitizenCardServer.placeholderPng("captcha-" + code + ".png")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reply.addProperty(CitizenCardServer.SET_COOKIE, session + "; Path=/");
        return reply;
    }

    /** Sends (prints) an SMS code to the mobile when the picture code of the session is right. */
    private static JsonObject smsCode(JsonObject st, JsonObject body, String cookie) {
        JsonObject captchas = st.getAsJsonObject("captchas");
        String session = cookie == null ? "" : cookie.trim();
        if (!captchas.has(session) || !captchas.get(session).getAsString().equalsIgnoreCase(str(body, "validCode"))) {
            return CitizenCardServer.envelope("FAIL", "1008", "图片验证码错误", null);
        }
        String mobile = str(body, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return CitizenCardServer.envelope("FAIL", "1009", "手机号格式不正确", null);
        }
        String code = newCode();
        st.getAsJsonObject("smsCodes").addProperty(mobile, code);
        System.out.println("[citizencard-server] SMS to " + mobile + ": bind code " + code);
        return CitizenCardServer.envelope("SUCCESS", "0000", "验证码已发送", null);
    }

    /** Binds the mobile whose SMS code is right: 1001 for a known user, 0000 for a new one. */
    private static JsonObject bindMobile(JsonObject st, JsonObject body, String cookie) {
        String mobile = str(body, "mobile");
        JsonObject codes = st.getAsJsonObject("smsCodes");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(str(body, "checkCode"))) {
            return CitizenCardServer.envelope("FAIL", "1006", "验证码错误", null);
        }
        codes.remove(mobile);
        JsonObject user = userBy(st, "mo", mobile);
        boolean known = user != null;
        if (!known) {
            user = new JsonObject();
            int id = 0;
            for (JsonElement e : st.getAsJsonArray("users")) {
                id = Math.max(id, e.getAsJsonObject().get("userId").getAsInt());
            }
            user.addProperty("userId", id + 1);
            user.addProperty("appMemberId", String.format("M2%04d", id + 1));
            user.addProperty("mo", mobile);
            user.addProperty("nick", "");
            user.addProperty("headImg", "");
            user.addProperty("bgImg", "");
            user.addProperty("allowFollow", 1);
            user.add("labels", new JsonArray());
            st.getAsJsonArray("users").add(user);
        }
        JsonObject result = new JsonObject();
        result.addProperty("appMemberId", user.get("appMemberId").getAsString());
        result.addProperty("userId", user.get("userId").getAsInt());
        return known ? CitizenCardServer.envelope("SUCCESS", "1001", "登录成功", result)
                : CitizenCardServer.envelope("SUCCESS", "0000", "绑定成功", result);
    }

    private static boolean received(JsonObject st, int user, int couponId) {
        for (JsonElement e : st.getAsJsonArray("receipts")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsInt() == user && r.get("couponId").getAsInt() == couponId) {
                return true;
            }
        }
        return false;
    }

    private static String newCode() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Type 0: whom the user follows; 1: who follows the user. Newest first. */
    private JsonArray followList(CitizenCardServer server, JsonObject st, int my, int type, int after, int rollFlag, int pageSize) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray follows = st.getAsJsonArray("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (f.get(type == 1 ? "to" : "from").getAsInt() == my && (rollFlag == 1 || f.get("id").getAsInt() < after)) {
                rows.add(f);
            }
        }
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject f : rows.subList(0, Math.min(rows.size(), pageSize <= 0 ? 20 : pageSize))) {
            int other = f.get(type == 1 ? "from" : "to").getAsInt();
            JsonObject u = userBy(st, "userId", String.valueOf(other));
            JsonObject item = new JsonObject();
            item.addProperty("id", f.get("id").getAsInt());
            item.addProperty("userId", other);
            item.addProperty("nick", u.get("nick").getAsString());
            item.addProperty("headImg", u.get("headImg").getAsString());
            item.addProperty("bgImg", u.get("bgImg").getAsString());
            item.addProperty("friends", friends(st, my, other) ? 1 : 0);
            item.addProperty("apply", applied(st, my, other) ? 1 : 0);
            list.add(server.withImage(item, "headImg"));
        }
        return list;
    }

    /** Users whose nick holds the words or who have them as a tag, by user id. */
    private JsonArray find(CitizenCardServer server, JsonObject st, int my, String criteria, int after, int rollFlag, int pageSize) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            int id = u.get("userId").getAsInt();
            boolean match = !criteria.isEmpty() && (u.get("nick").getAsString().contains(criteria)
                    || indexOf(u.getAsJsonArray("labels"), criteria) >= 0);
            if (!match || (rollFlag == 0 && id <= after) || list.size() >= (pageSize <= 0 ? 20 : pageSize)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("friendsId", id);
            item.addProperty("nick", u.get("nick").getAsString());
            item.addProperty("headImg", u.get("headImg").getAsString());
            item.addProperty("follow", followId(st, my, id) != 0 ? 1 : 0);
            item.addProperty("allowFollow", u.get("allowFollow").getAsInt());
            item.addProperty("friendsApply", applied(st, my, id) ? 1 : 0);
            item.addProperty("friends", friends(st, my, id) ? 1 : 0);
            list.add(server.withImage(item, "headImg"));
        }
        return list;
    }

    private static int followId(JsonObject st, int from, int to) {
        for (JsonElement e : st.getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("from").getAsInt() == from && f.get("to").getAsInt() == to) {
                return f.get("id").getAsInt();
            }
        }
        return 0;
    }

    private static boolean friends(JsonObject st, int a, int b) {
        for (JsonElement e : st.getAsJsonArray("friends")) {
            JsonArray p = e.getAsJsonArray();
            if ((p.get(0).getAsInt() == a && p.get(1).getAsInt() == b) || (p.get(0).getAsInt() == b && p.get(1).getAsInt() == a)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a request from one user to the other waits for an answer. */
    private static boolean applied(JsonObject st, int from, int to) {
        for (JsonElement e : st.getAsJsonArray("applies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("from").getAsInt() == from && a.get("to").getAsInt() == to && "1".equals(a.get("state").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A member the feed paths know (joined through v1/user/myInfo/get, as a citizen card login
     * does) and these paths don't yet: a user here too, with the feed's id, number and nick.
     */
    private static JsonObject joined(JsonObject feed, JsonObject st, String appMemberId) {
        JsonObject member = userBy(feed, "appMemberId", appMemberId);
        if (member == null) {
            return null;
        }
        JsonObject u = new JsonObject();
        for (String field : new String[] {"userId", "appMemberId", "mo", "nick", "headImg", "bgImg"}) {
            u.add(field, member.get(field));
        }
        u.addProperty("allowFollow", 1);
        u.add("labels", new JsonArray());
        st.getAsJsonArray("users").add(u);
        return u;
    }

    static JsonObject userBy(JsonObject st, String field, String value) {
        for (JsonElement e : st.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static int indexOf(JsonArray names, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).getAsString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static String str(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    static int num(JsonObject body, String key) {
        String v = str(body, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }
}
