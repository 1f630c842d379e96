package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import standin.oss.OssServer;

/**
 * The social (JMSDK) part of the citizen card server stand-in: "jmsdk/v1/..." paths of the feeds,
 * replies, praise, assessments, coupons, adverts, messages, the user's profile and balance
 * history, and "pay/v1/charge/channel"; the city feed's "tc/v1/..." paths are the same. Its data
 * (social-feed.json beside this class: users, posts, balance records) is copied into the server's
 * data under "socialFeed" on first use, and calls change it there. A member is known by appMemberId; a new one becomes a user on first
 * sight. pay/v1/charge/channel answers for every order the server made (here, and the citizen's
 * orders in OrderPaths); Alipay's order string names pay/notify as its notify_url, where a payment
 * service's notice of a paid order lands (only a stand-in told by a test to pay sends one).
 */
public class SocialFeedPaths implements CitizenCardServer.PathGroup {

    private static final String KEY = "socialFeed";

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        String p = path.replaceAll("/+", "/").replaceFirst("/$", "").replaceFirst("^tc/v1/", "jmsdk/v1/");
        if (!p.startsWith("jmsdk/v1/") && !p.equals("pay/v1/charge/channel")) {
            return null;
        }
        JsonObject s = state(data);
        switch (p) {
            case "pay/v1/charge/channel":
                return channel(server, data, s, body);
            case "jmsdk/v1/user/myInfo/get":
                return CitizenCardServer.ok(profile(server, member(s, body)));
            case "jmsdk/v1/init":
                return CitizenCardServer.ok(init(server, s));
            case "jmsdk/v1/user/update/bgimg": {
                JsonObject me = member(s, body);
                me.addProperty("bgImg", str(body, "userBgImg"));
                return CitizenCardServer.ok(profile(server, me));
            }
            case "jmsdk/v1/user/charge/list/new":
                return balance(s, member(s, body), body);
            case "jmsdk/v1/dynamic/list":
                return page(server, s, member(s, body), body, null);
            case "jmsdk/v1/dynamic/city/list":
                return page(server, s, member(s, body), body, "city");
            case "jmsdk/v1/dynamic/ad/list":
                return page(server, s, member(s, body), body, "ad");
            case "jmsdk/v1/dynamic/my/ad/list":
                return page(server, s, member(s, body), body, "myad");
            case "jmsdk/v1/dynamic/my/list":
                return page(server, s, member(s, body), body, "mine");
            case "jmsdk/v1/dynamic/friend/list":
                return page(server, s, member(s, body), body, "friend");
            case "jmsdk/v1/dynamic/info": {
                JsonObject post = post(s, body.has("dynamicBugId") ? str(body, "dynamicBugId") : str(body, "dynamicBusId"));
                return post == null ? fail("动态不存在") : CitizenCardServer.ok(view(server, s, post, member(s, body)));
            }
            case "jmsdk/v1/dynamic/reply":
                return reply(server, s, member(s, body), body);
            case "jmsdk/v1/dynamic/reply/del":
                return replyDel(s, member(s, body), body);
            case "jmsdk/v1/dynamic/praise":
            case "jmsdk/v1/dynamic/praise/cancel":
                return praise(s, member(s, body), body, p.endsWith("cancel"));
            case "jmsdk/v1/dynamic/assess":
            case "jmsdk/v1/dynamic/assess/cancel":
                return assess(s, member(s, body), body, p.endsWith("cancel"));
            case "jmsdk/v1/dynamic/del": {
                JsonObject me = member(s, body);
                JsonObject post = post(s, str(body, "dynamicBusId"));
                if (post == null || post.get("userId").getAsInt() != me.get("userId").getAsInt()) {
                    return fail("只能删除自己的动态");
                }
                s.getAsJsonArray("posts").remove(post);
                return CitizenCardServer.ok(null);
            }
            case "jmsdk/v1/coupon/receive":
                return couponReceive(s, member(s, body), body);
            case "jmsdk/v1/dynamic/ad/forward":
                return adForward(s, member(s, body), body);
            case "jmsdk/v1/dynamic/msg/list":
                return messages(server, s, member(s, body), body);
            case "jmsdk/v1/dynamic/msg/del":
                return messagesDel(s, member(s, body), body);
            case "jmsdk/v1/dynamic/common/release":
            case "jmsdk/v1/dynamic/coupon/release":
            case "jmsdk/v1/dynamic/ad/release":
                return release(s, member(s, body), body, p.split("/")[3], path.replaceFirst("^/+", "").startsWith("tc/"));
            case "jmsdk/v1/dynamic/order/charge":
            case "jmsdk/v1/dynamic/order/advert":
                return order(s, member(s, body), body, p.endsWith("advert"));
            default:
                return null;
        }
    }

    /** This part's data in the server's data, loaded from social-feed.json on first use. */
    static JsonObject state(JsonObject data) {
        return CitizenCardServer.section(data, KEY, "social-feed.json");
    }

    private static JsonObject fail(String msg) {
        return CitizenCardServer.envelope("FAIL", "9999", msg, null);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key, int dflt) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? Integer.parseInt(o.get(key).getAsString().trim()) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int next(JsonObject s, String counter) {
        int n = s.get(counter).getAsInt() + 1;
        s.addProperty(counter, n);
        return n;
    }

    /** The user whose appMemberId the request carries; a new member becomes a user. */
    static JsonObject member(JsonObject s, JsonObject body) {
        String id = str(body, "appMemberId");
        for (JsonElement e : s.getAsJsonArray("users")) {
            if (id.equals(str(e.getAsJsonObject(), "appMemberId"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", next(s, "nextUserId"));
        u.addProperty("appMemberId", id);
        u.addProperty("mo", str(body, "mo"));
        u.addProperty("nick", str(body, "mo").isEmpty() ? "用户" + u.get("userId") : str(body, "mo"));
        u.addProperty("headImg", "");
        u.addProperty("bgImg", "");
        u.addProperty("balance", 0);
        s.getAsJsonArray("users").add(u);
        return u;
    }

    private static JsonObject user(JsonObject s, int userId) {
        for (JsonElement e : s.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject profile(CitizenCardServer server, JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", u.get("userId").getAsInt());
        p.addProperty("nick", str(u, "nick"));
        p.add("headImg", server.withImage(u, "headImg").get("headImg"));
        p.add("bgImg", server.withImage(u, "bgImg").get("bgImg"));
        p.addProperty("balance", u.get("balance").getAsInt());
        p.add("userLabelResp", new JsonArray());
        return p;
    }

    /** A user as the feed shows one (user, replyUser, acceptUser, praise users, senders). */
    private static JsonObject feedUser(CitizenCardServer server, JsonObject s, int userId) {
        JsonObject u = user(s, userId);
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        f.addProperty("userNick", u == null ? "" : str(u, "nick"));
        f.add("userHead", u == null ? null : server.withImage(u, "headImg").get("headImg"));
        f.add("userBgImg", u == null ? null : server.withImage(u, "bgImg").get("bgImg"));
        f.addProperty("friendRemark", "");
        return f;
    }

    private static JsonObject post(JsonObject s, String busId) {
        for (JsonElement e : s.getAsJsonArray("posts")) {
            if (busId.equals(str(e.getAsJsonObject(), "dynamicBusId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** A post as the viewer sees it (praised, paid, assessed by the viewer). */
    private static JsonObject view(CitizenCardServer server, JsonObject s, JsonObject post, JsonObject viewer) {
        int me = viewer.get("userId").getAsInt();
        JsonObject v = new JsonObject();
        for (String k : new String[]{"axisId", "dynamicId", "dynamicBusId", "content", "releaseTime", "releaseType", "charge"}) {
            v.add(k, post.get(k));
        }
        v.add("user", feedUser(server, s, post.get("userId").getAsInt()));
        JsonArray praises = post.getAsJsonArray("praises");
        JsonArray praiseUsers = new JsonArray();
        for (JsonElement e : praises) {
            praiseUsers.add(feedUser(server, s, e.getAsInt()));
        }
        v.add("praiseUserList", praiseUsers);
        v.addProperty("praiseNum", String.valueOf(praises.size()));
        v.addProperty("praiseFlag", has(praises, me) ? 1 : 0);
        JsonObject assess = post.getAsJsonObject("assess");
        int good = 0;
        int bad = 0;
        for (Map.Entry<String, JsonElement> e : assess.entrySet()) {
            if (e.getValue().getAsInt() == 1) {
                good++;
            } else {
                bad++;
            }
        }
        v.addProperty("positiveNum", good);
        v.addProperty("negativeNum", bad);
        v.addProperty("commentType", assess.has(String.valueOf(me)) ? assess.get(String.valueOf(me)).getAsInt() : 0);
        boolean paid = post.get("userId").getAsInt() == me || has(post.getAsJsonArray("paidBy"), me);
        v.addProperty("payFlag", paid ? 1 : 0);
        JsonArray replies = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("replies")) {
            replies.add(replyView(server, s, e.getAsJsonObject()));
        }
        v.add("replyList", replies);
        JsonArray enclosures = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("enclosureList")) {
            enclosures.add(server.withImage(e.getAsJsonObject(), "enclosureContent"));
        }
        v.add("enclosureList", enclosures);
        if (post.has("chargeResp")) {
            JsonObject charge = post.getAsJsonObject("chargeResp").deepCopy();
            if (!paid) {
                charge.add("enclosureRespList", new JsonArray());
            }
            v.add("chargeResp", charge);
        }
        if (post.has("couponResp")) {
            JsonObject coupon = post.getAsJsonObject("couponResp");
            JsonObject c = new JsonObject();
            JsonArray takers = coupon.getAsJsonArray("receivedBy");
            c.addProperty("receiveNum", takers.size());
            c.addProperty("restNum", coupon.get("count").getAsInt() - takers.size());
            c.addProperty("recCoupon", has(takers, me) ? 1 : 0);
            v.add("couponResp", c);
        }
        if (post.has("advertResp")) {
            JsonObject ad = post.getAsJsonObject("advertResp");
            JsonObject a = new JsonObject();
            for (String k : new String[]{"adId", "adContent", "commission", "provideCount", "userLabel"}) {
                a.add(k, ad.get(k));
            }
            a.addProperty("provideNum", ad.getAsJsonArray("forwardedBy").size());
            a.addProperty("adPay", ad.get("adPay").getAsInt());
            v.add("advertResp", a);
            v.addProperty("forwardAd", has(ad.getAsJsonArray("forwardedBy"), me) ? 1 : 0);
        }
        return v;
    }

    private static JsonObject replyView(CitizenCardServer server, JsonObject s, JsonObject r) {
        JsonObject v = new JsonObject();
        v.add("replyId", r.get("replyId"));
        v.add("content", r.get("content"));
        v.add("replyUser", feedUser(server, s, r.get("userId").getAsInt()));
        v.add("acceptUser", feedUser(server, s, r.get("acceptUserId").getAsInt()));
        return v;
    }

    /**
     * A page of posts, newest (highest axisId) first: the first page for a cursor of 0, else the
     * posts older than the cursor (axisId, dynamicId or, for adverts, adId). kind: null all (the
     * home feed), "city" the city feed, "ad" adverts, "myad" the viewer's adverts, "mine" the
     * viewer's posts, "friend" a user's (friendId).
     */
    private static JsonObject page(CitizenCardServer server, JsonObject s, JsonObject me, JsonObject body, String kind) {
        String cursor = body.has("axisId") ? "axisId" : body.has("dynamicId") ? "dynamicId" : "adId";
        int axis = num(body, cursor, 0);
        int size = num(body, "pageSize", 10);
        int owner = "friend".equals(kind) ? num(body, "friendId", -1)
                : "mine".equals(kind) || "myad".equals(kind) ? me.get("userId").getAsInt() : -1;
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            boolean ad = p.get("releaseType").getAsInt() == 1;
            int at = cursor.equals("adId") ? (ad ? p.getAsJsonObject("advertResp").get("adId").getAsInt() : 0)
                    : num(p, cursor, 0);
            if ((axis == 0 || at < axis)
                    && (owner < 0 || p.get("userId").getAsInt() == owner)
                    && (!"city".equals(kind) || p.has("city"))
                    && (!("ad".equals(kind) || "myad".equals(kind)) || ad)) {
                posts.add(p);
            }
        }
        posts.sort((a, b) -> b.get("axisId").getAsInt() - a.get("axisId").getAsInt());
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(size, posts.size()); i++) {
            out.add(view(server, s, posts.get(i), me));
        }
        return CitizenCardServer.ok(out);
    }

    private static JsonObject reply(CitizenCardServer server, JsonObject s, JsonObject me, JsonObject body) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        String content = str(body, "content").trim();
        if (post == null) {
            return fail("动态不存在");
        }
        if (content.isEmpty()) {
            return fail("回复内容不能为空");
        }
        JsonObject r = new JsonObject();
        r.addProperty("replyId", next(s, "nextReplyId"));
        r.addProperty("content", content);
        r.addProperty("userId", me.get("userId").getAsInt());
        r.addProperty("acceptUserId", num(body, "acceptUserId", post.get("userId").getAsInt()));
        post.getAsJsonArray("replies").add(r);
        message(s, post, me, 0, content);
        JsonObject reply = CitizenCardServer.ok(replyView(server, s, r));
        reply.addProperty("retMsg", "回复成功");
        return reply;
    }

    private static JsonObject replyDel(JsonObject s, JsonObject me, JsonObject body) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        int id = num(body, "replyId", -1);
        if (post != null) {
            for (JsonElement e : post.getAsJsonArray("replies")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("replyId").getAsInt() == id) {
                    if (r.get("userId").getAsInt() != me.get("userId").getAsInt()) {
                        return fail("只能删除自己的回复");
                    }
                    post.getAsJsonArray("replies").remove(e);
                    JsonObject ok = CitizenCardServer.ok(null);
                    ok.addProperty("retMsg", "删除成功");
                    return ok;
                }
            }
        }
        return fail("回复不存在");
    }

    private static JsonObject praise(JsonObject s, JsonObject me, JsonObject body, boolean cancel) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        if (post == null) {
            return fail("动态不存在");
        }
        JsonArray praises = post.getAsJsonArray("praises");
        int id = me.get("userId").getAsInt();
        if (cancel != has(praises, id)) {
            return fail(cancel ? "尚未点赞" : "已经点过赞了");
        }
        if (cancel) {
            for (int i = 0; i < praises.size(); i++) {
                if (praises.get(i).getAsInt() == id) {
                    praises.remove(i);
                    break;
                }
            }
        } else {
            praises.add(id);
            message(s, post, me, 1, null);
        }
        return CitizenCardServer.ok(null);
    }

    /** commentType 1 good, 2 bad; cancel takes the viewer's assessment back. */
    private static JsonObject assess(JsonObject s, JsonObject me, JsonObject body, boolean cancel) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        int type = num(body, "commentType", 0);
        if (post == null) {
            return fail("动态不存在");
        }
        JsonObject assess = post.getAsJsonObject("assess");
        String id = String.valueOf(me.get("userId").getAsInt());
        if (cancel) {
            if (!assess.has(id)) {
                return fail("尚未评价");
            }
            assess.remove(id);
        } else {
            if (type != 1 && type != 2) {
                return fail("评价类型错误");
            }
            assess.addProperty(id, type);
        }
        return CitizenCardServer.ok(null);
    }

    private static JsonObject couponReceive(JsonObject s, JsonObject me, JsonObject body) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        if (post == null || !post.has("couponResp")) {
            return fail("优惠券不存在");
        }
        JsonObject coupon = post.getAsJsonObject("couponResp");
        JsonArray takers = coupon.getAsJsonArray("receivedBy");
        int id = me.get("userId").getAsInt();
        if (has(takers, id)) {
            return fail("您已领取过该优惠券");
        }
        if (takers.size() >= coupon.get("count").getAsInt()) {
            return fail("优惠券已领完");
        }
        takers.add(id);
        JsonObject ok = CitizenCardServer.ok(null);
        ok.addProperty("retMsg", "领取成功");
        return ok;
    }

    /** Forwarding a paid advert earns its commission once per user, while the advert lasts. */
    private static JsonObject adForward(JsonObject s, JsonObject me, JsonObject body) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        if (post == null || !post.has("advertResp")) {
            return fail("广告不存在");
        }
        JsonObject ad = post.getAsJsonObject("advertResp");
        JsonArray by = ad.getAsJsonArray("forwardedBy");
        int id = me.get("userId").getAsInt();
        if (ad.get("adPay").getAsInt() != 1) {
            return fail("广告尚未支付");
        }
        if (has(by, id)) {
            return fail("您已转发过该广告");
        }
        if (by.size() >= ad.get("provideCount").getAsInt()) {
            return fail("广告佣金已发完");
        }
        by.add(id);
        int commission = ad.get("commission").getAsInt();
        me.addProperty("balance", me.get("balance").getAsInt() + commission);
        record(s, id, "转发广告", commission);
        JsonObject ok = CitizenCardServer.ok(null);
        ok.addProperty("retMsg", "转发成功");
        return ok;
    }

    private static void record(JsonObject s, int userId, String type, int money) {
        JsonObject c = new JsonObject();
        c.addProperty("chargeId", next(s, "nextChargeId"));
        c.addProperty("userId", userId);
        c.addProperty("chargeType", type);
        c.addProperty("money", money);
        c.addProperty("chargeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        s.getAsJsonArray("charges").add(c);
    }

    /** A message to the post's author about another user's reply (type 0) or praise (1). */
    private static void message(JsonObject s, JsonObject post, JsonObject from, int type, String content) {
        if (post.get("userId").getAsInt() == from.get("userId").getAsInt()) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgId", next(s, "nextMsgId"));
        m.addProperty("toUserId", post.get("userId").getAsInt());
        m.addProperty("fromUserId", from.get("userId").getAsInt());
        m.addProperty("dynamicBusId", str(post, "dynamicBusId"));
        m.addProperty("msgType", type);
        m.addProperty("msgTime", System.currentTimeMillis());
        if (content != null) {
            m.addProperty("replyContent", content);
        }
        s.getAsJsonArray("messages").add(m);
    }

    /** The viewer's messages, newest first; msgId > 0 gives only those newer than it. */
    private static JsonObject messages(CitizenCardServer server, JsonObject s, JsonObject me, JsonObject body) {
        int after = num(body, "msgId", 0);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("toUserId").getAsInt() == me.get("userId").getAsInt() && m.get("msgId").getAsInt() > after) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> b.get("msgId").getAsInt() - a.get("msgId").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject m : mine) {
            JsonObject v = new JsonObject();
            v.add("msgId", m.get("msgId"));
            v.add("msgType", m.get("msgType"));
            v.add("msgTime", m.get("msgTime"));
            if (m.has("replyContent")) {
                v.add("replyContent", m.get("replyContent"));
            }
            v.add("sendUser", feedUser(server, s, m.get("fromUserId").getAsInt()));
            JsonObject post = post(s, str(m, "dynamicBusId"));
            if (post != null) {
                v.add("dynamicViewResp", view(server, s, post, me));
            }
            out.add(v);
        }
        return CitizenCardServer.ok(out);
    }

    /** msgIds: one id, or several joined by commas. */
    private static JsonObject messagesDel(JsonObject s, JsonObject me, JsonObject body) {
        List<String> ids = new ArrayList<>();
        for (String id : str(body, "msgIds").split(",")) {
            ids.add(id.trim());
        }
        JsonArray all = s.getAsJsonArray("messages");
        int removed = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (m.get("toUserId").getAsInt() == me.get("userId").getAsInt() && ids.contains(m.get("msgId").getAsString())) {
                all.remove(i);
                removed++;
            }
        }
        return removed == 0 ? fail("消息不存在") : CitizenCardServer.ok(null);
    }

    /**
     * Balance records of the viewer, newest first, pageSize at most; chargeId > 0 with rollFlag 0
     * gives those older than it. With "month" (yyyy-MM, "0000-00" for the newest) they come by
     * month with the month's income and pay; without, as a plain list.
     */
    private static JsonObject balance(JsonObject s, JsonObject me, JsonObject body) {
        int from = num(body, "rollFlag", 0) == 0 ? num(body, "chargeId", 0) : 0;
        int size = num(body, "pageSize", 10);
        String month = body.has("month") ? str(body, "month") : null;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("charges")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == me.get("userId").getAsInt()) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> b.get("chargeId").getAsInt() - a.get("chargeId").getAsInt());
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject c : mine) {
            boolean inMonth = month == null || month.equals("0000-00") || str(c, "chargeTime").substring(0, 7).compareTo(month) <= 0;
            if ((from == 0 || c.get("chargeId").getAsInt() < from) && inMonth && page.size() < size) {
                page.add(c);
            }
        }
        if (month == null) {
            JsonArray out = new JsonArray();
            for (JsonObject c : page) {
                JsonObject v = c.deepCopy();
                v.remove("userId");
                out.add(v);
            }
            return CitizenCardServer.ok(out);
        }
        Map<String, JsonArray> byMonth = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JsonObject c : page) {
            JsonObject v = c.deepCopy();
            v.remove("userId");
            byMonth.computeIfAbsent(str(c, "chargeTime").substring(0, 7), k -> new JsonArray()).add(v);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> m : byMonth.entrySet()) {
            int income = 0;
            int pay = 0;
            for (JsonObject c : mine) {
                if (str(c, "chargeTime").startsWith(m.getKey())) {
                    int money = c.get("money").getAsInt();
                    if (money > 0) {
                        income += money;
                    } else {
                        pay -= money;
                    }
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("month", m.getKey());
            g.addProperty("income", income);
            g.addProperty("pay", pay);
            g.add("chargeInfoList", m.getValue());
            out.add(g);
        }
        return CitizenCardServer.ok(out);
    }

    /**
     * An order for a charged post (its price) or for a post's advert (advertNum x commission):
     * transId and license for pay/v1/charge/channel. A charged post already paid has no order.
     */
    private static JsonObject order(JsonObject s, JsonObject me, JsonObject body, boolean advert) {
        JsonObject post = post(s, str(body, "dynamicBusId"));
        int id = me.get("userId").getAsInt();
        int amount;
        if (post == null) {
            return fail("动态不存在");
        }
        if (advert) {
            if (!post.has("advertResp") || post.get("userId").getAsInt() != id) {
                return fail("只能为自己的广告付款");
            }
            if (post.getAsJsonObject("advertResp").get("adPay").getAsInt() == 1) {
                return fail("订单已支付");
            }
            amount = num(body, "advertNum", 0) * num(body, "commission", 0);
        } else {
            if (!post.has("chargeResp")) {
                return fail("该动态无需付费");
            }
            if (post.get("userId").getAsInt() == id || has(post.getAsJsonArray("paidBy"), id)) {
                return fail("订单已支付");
            }
            amount = num(post.getAsJsonObject("chargeResp"), "chargePrice", 0);
        }
        if (amount <= 0) {
            return fail("订单金额错误");
        }
        int n = next(s, "nextOrderId");
        JsonObject o = new JsonObject();
        o.addProperty("transId", String.format("T%08d", n));
        o.addProperty("license", Integer.toHexString(("license" + n + str(post, "dynamicBusId")).hashCode()));
        o.addProperty("userId", id);
        o.addProperty("dynamicBusId", str(post, "dynamicBusId"));
        o.addProperty("amount", amount);
        o.addProperty("paid", false);
        s.getAsJsonArray("orders").add(o);
        JsonObject result = new JsonObject();
        result.add("transId", o.get("transId"));
        result.add("license", o.get("license"));
        return CitizenCardServer.ok(result);
    }

    /** The pay channel's order for a known, unpaid order whose license matches. */
    private static JsonObject channel(CitizenCardServer server, JsonObject data, JsonObject s, JsonObject body) {
        JsonObject o = OrderPaths.payable(data, str(body, "transId"));
        for (JsonElement e : s.getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "transId").equals(str(body, "transId"))) {
                o = e.getAsJsonObject();
            }
        }
        if (o == null) {
            return fail("订单不存在");
        }
        if (!str(o, "license").equals(str(body, "license"))) {
            return fail("订单校验失败");
        }
        if (o.get("paid").getAsBoolean()) {
            return fail("订单已支付");
        }
        String gateway = str(body, "gateway");
        String serial = "P" + str(o, "transId").substring(1) + gateway.charAt(0);
        JsonObject r = new JsonObject();
        r.add("transId", o.get("transId"));
        r.addProperty("channel", gateway);
        r.addProperty("merchantNo", "1000000001");
        r.addProperty("fundChannelSerialNo", serial);
        switch (gateway) {
            case "ALIPAY":
                r.addProperty("payChannelSign", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + str(o, "transId")
                        + "\",\"total_amount\":\"" + o.get("amount").getAsInt() / 100.0 + "\"}&notify_url=" + server.baseUrl() + "pay/notify");
                break;
            case "WECHATPAY": {
                JsonObject ext = new JsonObject();
                ext.addProperty("noncestr", Integer.toHexString(serial.hashCode()));
                ext.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.addProperty("ext", ext.toString());
                r.addProperty("payChannelSign", Integer.toHexString((serial + ext).hashCode()));
                break;
            }
            case "UNIONPAY":
                r.addProperty("payChannelSign", String.valueOf(Math.abs((long) serial.hashCode()) + 100000000000L));
                break;
            default:
                return fail("不支持的支付方式");
        }
        return CitizenCardServer.ok(r);
    }

    /** The OSS stand-in each server hands out in its init answer (started on the first v1/init). */
    private static final Map<CitizenCardServer, OssServer> OSS = new ConcurrentHashMap<>();

    /** The OSS stand-in the server's init answer names, or null before the first v1/init. */
    public static OssServer oss(CitizenCardServer server) {
        return OSS.get(server);
    }

    /** The init answer; with no endPoint in the data, that of an OSS stand-in taking its keys. */
    private static JsonObject init(CitizenCardServer server, JsonObject s) {
        JsonObject init = s.getAsJsonObject("init");
        if (str(init, "endPoint").isEmpty()) {
            String ak = str(init, "accessKey");
            String sk = str(init, "secretKey");
            OssServer oss = OSS.computeIfAbsent(server, k -> {
                try {
                    return OssServer.start(0, ak, sk);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            init = init.deepCopy();
            init.addProperty("endPoint", oss.endpoint());
        }
        return init;
    }

    /** Uploaded enclosures (bizType 0, or 1 for a charged post's paid part) as the feed keeps them. */
    private static JsonArray enclosures(JsonObject s, JsonObject body, String list, int bizType) {
        JsonArray out = new JsonArray();
        if (body.has(list) && body.get(list).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(list)) {
                JsonObject in = e.getAsJsonObject();
                if (num(in, "bizType", 0) == bizType && !str(in, "content").isEmpty()) {
                    JsonObject x = new JsonObject();
                    x.addProperty("enclosureId", "E" + next(s, "nextEnclosureId"));
                    x.addProperty("enclosureType", num(in, "enclosureType", 0));
                    x.addProperty("enclosureContent", str(in, "content"));
                    x.addProperty("ratio", str(in, "ratio"));
                    if (!str(in, "videoImg").isEmpty()) {
                        x.addProperty("videoImg", str(in, "videoImg"));
                    }
                    out.add(x);
                }
            }
        }
        return out;
    }

    /**
     * A new post of the member, newest in the feeds: kind "common" (charge 1 with chargePrice,
     * chargeWord, chargeEnclosureList), "coupon" (receiveNum coupons) or "ad" (provideCount
     * forwards at commission each, unpaid: the answer is its order's transId and license); over
     * tc/ it is also in the city feed.
     */
    private static JsonObject release(JsonObject s, JsonObject me, JsonObject body, String kind, boolean city) {
        JsonArray list = enclosures(s, body, "enclosureList", 0);
        boolean charge = "common".equals(kind) && num(body, "charge", 0) == 1;
        JsonArray paid = charge ? enclosures(s, body, "chargeEnclosureList", 1) : new JsonArray();
        if (str(body, "content").trim().isEmpty() && list.size() == 0 && paid.size() == 0 && str(body, "chargeWord").trim().isEmpty()) {
            return fail("状态内容不能为空");
        }
        if (charge && num(body, "chargePrice", 0) <= 0) {
            return fail("收费金额必须大于0");
        }
        if ("coupon".equals(kind) && num(body, "receiveNum", 0) <= 0) {
            return fail("请设置发放总数");
        }
        if ("ad".equals(kind) && (num(body, "commission", 0) <= 0 || num(body, "provideCount", 0) <= 0)) {
            return fail("请设置转发佣金和转发总数");
        }
        int axis = 0;
        int adId = 0;
        for (JsonElement e : s.getAsJsonArray("posts")) {
            axis = Math.max(axis, e.getAsJsonObject().get("axisId").getAsInt());
            if (e.getAsJsonObject().has("advertResp")) {
                adId = Math.max(adId, e.getAsJsonObject().getAsJsonObject("advertResp").get("adId").getAsInt());
            }
        }
        JsonObject post = new JsonObject();
        post.addProperty("axisId", axis + 1);
        post.addProperty("dynamicId", String.valueOf(axis + 1));
        post.addProperty("dynamicBusId", "D" + (axis + 1));
        post.addProperty("userId", me.get("userId").getAsInt());
        if (city) {
            post.addProperty("city", true);
        }
        post.addProperty("releaseType", "ad".equals(kind) ? 1 : "coupon".equals(kind) ? 2 : 0);
        post.addProperty("charge", charge ? 1 : 0);
        post.addProperty("content", str(body, "content"));
        post.addProperty("releaseTime", String.valueOf(System.currentTimeMillis()));
        post.add("enclosureList", list);
        if (charge) {
            JsonObject c = new JsonObject();
            c.addProperty("chargePrice", String.valueOf(num(body, "chargePrice", 0)));
            c.addProperty("chargeWord", str(body, "chargeWord"));
            c.addProperty("payMoney", num(body, "chargePrice", 0));
            c.add("enclosureRespList", paid);
            post.add("chargeResp", c);
        }
        if ("coupon".equals(kind)) {
            JsonObject c = new JsonObject();
            c.addProperty("count", num(body, "receiveNum", 0));
            c.add("receivedBy", new JsonArray());
            post.add("couponResp", c);
        }
        if ("ad".equals(kind)) {
            JsonObject a = new JsonObject();
            a.addProperty("adId", adId + 1);
            a.addProperty("adContent", str(body, "adContent"));
            a.addProperty("commission", String.valueOf(num(body, "commission", 0)));
            a.addProperty("provideCount", num(body, "provideCount", 0));
            a.addProperty("userLabel", str(body, "userLabel"));
            a.addProperty("adPay", 0);
            a.add("forwardedBy", new JsonArray());
            post.add("advertResp", a);
        }
        post.add("praises", new JsonArray());
        post.add("assess", new JsonObject());
        post.add("paidBy", new JsonArray());
        post.add("replies", new JsonArray());
        s.getAsJsonArray("posts").add(post);
        if (!"ad".equals(kind)) {
            JsonObject ok = CitizenCardServer.ok(null);
            ok.addProperty("retMsg", "发布成功");
            return ok;
        }
        JsonObject order = new JsonObject();
        order.addProperty("dynamicBusId", str(post, "dynamicBusId"));
        order.addProperty("advertNum", num(body, "provideCount", 0));
        order.addProperty("commission", num(body, "commission", 0));
        return order(s, me, order, true);
    }
}
