package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The citizen card server's card paths (stand-in): the cards a citizen has bound (card/list,
 * citizen/card/bind of an issued card number, card/del/{id}, card/desc/update) and a card's
 * transactions by month (citizen/tradedetail) and its balance with the recharges and payments
 * between the dates (citizen/balance). The citizen is the session's (cookie) or, for the
 * calls that send none, the MOBILE header's when that number has a live session. Data:
 * card-data.json, copied into the server's data under "cards" on first use (trades dated then).
 */
public class CardPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.equals("card/list") && !path.startsWith("card/del/") && !path.equals("citizen/card/bind")
                && !path.equals("card/desc/update") && !path.equals("citizen/tradedetail") && !path.equals("citizen/balance")) {
            return null;
        }
        JsonObject cards = cards(data);
        String mobile = citizen(server, data, body, cookie);
        if (mobile == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        if (path.equals("card/list")) {
            String type = AccountPaths.str(body, "cardType");
            JsonArray list = new JsonArray();
            for (JsonElement e : cards.getAsJsonArray("bound")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject card = issued(cards, b.get("cardNo").getAsString());
                if (b.get("mobile").getAsString().equals(mobile)
                        && ("ALL".equals(type) || type == null || type.equals(card.get("cardType").getAsString()))) {
                    JsonObject item = server.withImage(card, "img");
                    item.addProperty("id", b.get("id").getAsInt());
                    item.addProperty("cardDesc", b.get("cardDesc").getAsString());
                    list.add(item);
                }
            }
            return CitizenCardServer.ok(list);
        }
        if (path.startsWith("card/del/")) {
            JsonObject b = bound(cards, mobile, path.substring("card/del/".length()));
            if (b == null) {
                return CitizenCardServer.envelope("FAIL", "2002", "该卡未绑定", null);
            }
            cards.getAsJsonArray("bound").remove(b);
            return CitizenCardServer.envelope("SUCCESS", "0000", "解绑成功", null);
        }
        if (path.equals("card/desc/update")) {
            JsonObject b = bound(cards, mobile, AccountPaths.str(body, "cardId"));
            if (b == null) {
                return CitizenCardServer.envelope("FAIL", "2002", "该卡未绑定", null);
            }
            b.addProperty("cardDesc", String.valueOf(AccountPaths.str(body, "cardDesc")));
            return CitizenCardServer.envelope("SUCCESS", "0000", "标注成功", null);
        }
        if (path.equals("citizen/card/bind")) {
            String cardNo = AccountPaths.str(body, "cardNo");
            JsonObject card = issued(cards, cardNo);
            if (card == null) {
                return CitizenCardServer.envelope("FAIL", "2001", "卡号不存在", null);
            }
            for (JsonElement e : cards.getAsJsonArray("bound")) {
                if (e.getAsJsonObject().get("cardNo").getAsString().equals(cardNo)) {
                    return CitizenCardServer.envelope("FAIL", "2003", "该卡已被绑定", null);
                }
            }
            JsonObject b = new JsonObject();
            int id = cards.get("nextId").getAsInt();
            cards.addProperty("nextId", id + 1);
            b.addProperty("id", id);
            b.addProperty("mobile", mobile);
            b.addProperty("cardNo", cardNo);
            b.addProperty("cardDesc", "");
            cards.getAsJsonArray("bound").add(b);
            return CitizenCardServer.envelope("SUCCESS", "0000", "绑定成功", null);
        }
        // citizen/tradedetail: the card's records between the dates, newest first, by month;
        // citizen/balance: the card's balance after its newest record, and its sums between the dates.
        String cardNo = AccountPaths.str(body, "cardNo");
        if (cardNo == null || boundCard(cards, mobile, cardNo) == null) {
            return CitizenCardServer.envelope("FAIL", "2002", "该卡未绑定", null);
        }
        String begin = String.valueOf(AccountPaths.str(body, "beginDate"));
        String end = String.valueOf(AccountPaths.str(body, "endDate"));
        JsonArray months = new JsonArray();
        JsonObject group = null;
        JsonArray trades = cards.getAsJsonObject("trades").has(cardNo)
                ? cards.getAsJsonObject("trades").getAsJsonArray(cardNo) : new JsonArray();
        if (path.equals("citizen/balance")) {
            return CitizenCardServer.ok(balance(cardNo, trades, AccountPaths.str(body, "beginDate"), AccountPaths.str(body, "endDate")));
        }
        for (JsonElement e : trades) {
            JsonObject t = e.getAsJsonObject();
            String date = t.get("tradeDate").getAsString();
            if (date.compareTo(begin) < 0 || date.compareTo(end) > 0) {
                continue;
            }
            String month = date.substring(0, 7);
            if (group == null || !group.get("month").getAsString().equals(month)) {
                group = new JsonObject();
                group.addProperty("month", month);
                group.add("tradeResps", new JsonArray());
                months.add(group);
            }
            JsonObject r = t.deepCopy();
            r.addProperty("cardNo", cardNo);
            group.getAsJsonArray("tradeResps").add(r);
        }
        return CitizenCardServer.ok(months);
    }

    /** The CitizenQueryBalanceResBody answer in yuan: recharges are type 02, payments 06 and 09. */
    private static JsonObject balance(String cardNo, JsonArray trades, String begin, String end) {
        double money = 0, recharged = 0, paid = 0;
        int rechargeTimes = 0, payTimes = 0;
        for (int i = 0; i < trades.size(); i++) {
            JsonObject t = trades.get(i).getAsJsonObject();
            String type = t.get("type").getAsString();
            double amount = t.get("money").getAsDouble();
            double sign = type.equals("02") ? 1 : type.equals("06") || type.equals("09") ? -1 : 0;
            if (i == 0) {
                money = t.get("beforeMoney").getAsDouble() + sign * amount;
            }
            String date = t.get("tradeDate").getAsString();
            if ((begin != null && date.compareTo(begin) < 0) || (end != null && date.compareTo(end) > 0)) {
                continue;
            }
            if (sign > 0) {
                recharged += amount;
                rechargeTimes++;
            } else if (sign < 0) {
                paid += amount;
                payTimes++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("money", Math.round(money * 100) / 100.0);
        r.addProperty("rechargeTimes", rechargeTimes);
        r.addProperty("allRechargeMoney", Math.round(recharged * 100) / 100.0);
        r.addProperty("cardNumber", cardNo);
        r.addProperty("allPayMoney", Math.round(paid * 100) / 100.0);
        r.addProperty("payTimes", payTimes);
        return r;
    }

    /** The citizen: the session's, else the MOBILE header's if that number is logged in. */
    static String citizen(CitizenCardServer server, JsonObject data, JsonObject body, String cookie) {
        JsonObject user = cookie == null ? null : server.userFor(cookie);
        if (user != null) {
            return user.get("mobile").getAsString();
        }
        String mobile = AccountPaths.str(body, CitizenCardServer.MOBILE);
        if (mobile != null && data.has("sessions")) {
            for (java.util.Map.Entry<String, JsonElement> s : data.getAsJsonObject("sessions").entrySet()) {
                if (s.getValue().getAsString().equals(mobile)) {
                    return mobile;
                }
            }
        }
        return null;
    }

    public static JsonObject cards(JsonObject data) {
        if (!data.has("cards")) {
            data.add("cards", CitizenCardServer.resource("card-data.json"));
            // Records are dated daysAgo before the first use, so the screen's default months hold them.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (Map.Entry<String, JsonElement> card : data.getAsJsonObject("cards").getAsJsonObject("trades").entrySet()) {
                for (JsonElement t : card.getValue().getAsJsonArray()) {
                    long ago = t.getAsJsonObject().remove("daysAgo").getAsLong();
                    t.getAsJsonObject().addProperty("tradeDate", day.format(new Date(System.currentTimeMillis() - ago * 86400000L)));
                }
            }
        }
        return data.getAsJsonObject("cards");
    }

    private static JsonObject issued(JsonObject cards, String cardNo) {
        for (JsonElement e : cards.getAsJsonArray("issued")) {
            if (e.getAsJsonObject().get("cardNo").getAsString().equals(cardNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bound(JsonObject cards, String mobile, String id) {
        for (JsonElement e : cards.getAsJsonArray("bound")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("mobile").getAsString().equals(mobile) && b.get("id").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject boundCard(JsonObject cards, String mobile, String cardNo) {
        for (Iterator<JsonElement> it = cards.getAsJsonArray("bound").iterator(); it.hasNext(); ) {
            JsonObject b = it.next().getAsJsonObject();
            if (b.get("mobile").getAsString().equals(mobile) && b.get("cardNo").getAsString().equals(cardNo)) {
                return b;
            }
        }
        return null;
    }
}
