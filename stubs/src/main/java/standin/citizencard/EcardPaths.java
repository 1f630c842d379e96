package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The citizen card server's e-card paths (ecard/*, card/refund, card/ecardOrder/close,
 * card/alreadyEnroll: 8102 with the card when the citizen has one, else 8101), from
 * bus-data.json's "ecard": each citizen's e-card (number, balance), the lines that take it and
 * the citizen's ride and recharge orders (their times seconds before the server started). Calls
 * that close or refund an order change it in memory. The citizen is the one of the session
 * cookie, or of the MOBILE header for the calls that send no cookie.
 */
class EcardPaths {

    private final JsonObject ecard;
    private final long loaded = System.currentTimeMillis();

    EcardPaths(JsonObject ecard) {
        this.ecard = ecard;
    }

    JsonObject answer(String path, JsonObject body, String mobile) {
        switch (path) {
            case "ecard/page/line":
                return CitizenCardServer.ok(lines(str(body, "lineCode")));
            case "ecard/station":
                return CitizenCardServer.ok(stations(str(body, "lineCode"), str(body, "directionTypeEnum")));
            case "ecard/balance/query":
            case "ecard/order/list":
            case "ecard/order/detail":
            case "card/refund":
            case "card/ecardOrder/close":
            case "card/alreadyEnroll":
                break;
            default:
                return null;
        }
        if (mobile == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "未登录", null);
        }
        if (path.equals("ecard/balance/query")) {
            JsonObject card = ecard.getAsJsonObject("cards").getAsJsonObject(mobile);
            if (card == null) {
                return CitizenCardServer.envelope("FAIL", "3001", "未开通电子公交卡", null);
            }
            return CitizenCardServer.ok(card);
        }
        if (path.equals("card/alreadyEnroll")) {
            // 8102: the citizen's e-card is open (number, type, holder); 8101: none yet.
            JsonObject card = ecard.getAsJsonObject("cards").getAsJsonObject(mobile);
            return card == null ? CitizenCardServer.envelope("SUCCESS", "8101", "未开通电子公交卡", null)
                    : CitizenCardServer.envelope("SUCCESS", "8102", "已开通电子公交卡", card);
        }
        if (path.equals("ecard/order/list")) {
            return CitizenCardServer.ok(orders(mobile, str(body, "orderType"), str(body, "startTime"), str(body, "currentId"),
                    (int) Double.parseDouble(str(body, "pageSize").isEmpty() ? "20" : str(body, "pageSize")),
                    "1".equals(str(body, "rollFlag"))));
        }
        JsonObject order = order(mobile, str(body, "orderNo"));
        if (order == null) {
            return CitizenCardServer.envelope("FAIL", "3002", "订单不存在", null);
        }
        if (path.equals("ecard/order/detail")) {
            return CitizenCardServer.ok(detail(mobile, order));
        }
        if (path.equals("card/refund")) {
            if (!"充值失败".equals(order.get("statusDesc").getAsString())) {
                return CitizenCardServer.envelope("FAIL", "3003", "该订单不能退款", null);
            }
            order.addProperty("status", "REFUND");
            order.addProperty("statusDesc", "退款成功");
            return CitizenCardServer.envelope("SUCCESS", "0000", "退款成功", null);
        }
        if (!"待支付".equals(order.get("statusDesc").getAsString())) {
            return CitizenCardServer.envelope("FAIL", "3004", "该订单不能关闭", null);
        }
        order.addProperty("status", "CLOSED");
        order.addProperty("statusDesc", "订单已关闭");
        return CitizenCardServer.envelope("SUCCESS", "0000", "订单已关闭", null);
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private JsonArray lines(String code) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ecard.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("lineCode").getAsString().contains(code) || l.get("lineName").getAsString().contains(code)) {
                JsonObject o = new JsonObject();
                o.add("id", l.get("id"));
                o.add("lineCode", l.get("lineCode"));
                o.add("lineName", l.get("lineName"));
                out.add(o);
            }
        }
        return out;
    }

    /** The stations of the line with that code, in order, the other way round for direction 1. */
    private JsonArray stations(String code, String direction) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ecard.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("lineCode").getAsString().equals(code)) {
                List<String> names = new ArrayList<>();
                for (JsonElement n : l.getAsJsonArray("stations")) {
                    names.add("1".equals(direction) ? 0 : names.size(), n.getAsString());
                }
                for (int i = 0; i < names.size(); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", names.get(i));
                    o.addProperty("order", i + 1);
                    out.add(o);
                }
            }
        }
        return out;
    }

    private long time(JsonObject order) {
        return loaded - order.get("secondsAgo").getAsLong() * 1000L;
    }

    private JsonObject order(String mobile, String orderNo) {
        for (JsonElement e : ecard.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("mobile").getAsString().equals(mobile) && o.get("orderNo").getAsString().equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** The citizen's orders of a type (ALL for any) since the start day, newest first, a page after currentId. */
    private JsonArray orders(String mobile, String type, String startDay, String currentId, int pageSize, boolean fromTop) {
        long since = 0;
        try {
            since = startDay.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(startDay).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("startTime " + startDay);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : ecard.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("mobile").getAsString().equals(mobile) && ("ALL".equals(type) || o.get("orderType").getAsString().equals(type))
                    && time(o) >= since && (fromTop || currentId.isEmpty() || o.get("id").getAsInt() < Integer.parseInt(currentId))) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray out = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat week = new SimpleDateFormat("EEEE", Locale.CHINA);
        for (JsonObject o : mine.subList(0, Math.min(pageSize, mine.size()))) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"id", "orderNo", "amount", "status", "payWay", "statusDesc", "orderType"}) {
                r.add(k, o.get(k));
            }
            r.addProperty("lineName", o.has("lineName") ? o.get("lineName").getAsString() : "");
            r.addProperty("orderTime", day.format(new Date(time(o))));
            r.addProperty("week", week.format(new Date(time(o))));
            out.add(r);
        }
        return out;
    }

    private JsonObject detail(String mobile, JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"orderNo", "status", "statusDesc", "payWay", "lineName", "upStatio", "downStation", "disCount", "goodName"}) {
            d.addProperty(k, o.has(k) ? o.get(k).getAsString() : "");
        }
        d.addProperty("txnAmt", o.has("txnAmt") ? o.get("txnAmt").getAsString() : o.get("amount").getAsString());
        d.addProperty("payAmt", o.get("amount").getAsString());
        d.addProperty("orderTime", time(o));
        JsonObject card = ecard.getAsJsonObject("cards").getAsJsonObject(mobile);
        d.addProperty("cardNo", card == null ? "" : card.get("cardNo").getAsString());
        return d;
    }
}
