package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The citizen card server's orders (stand-in), the citizen's own (see CardPaths.citizen):
 * recharge, card-making and shopping orders listed newest first a page at a time
 * (order/recharge/list by tag, order/card/list, order/shop/list; currentId is the last order
 * shown), cancelled (order/{RECHARGE|CARD|SHOP}/cancel/{id}, only while unpaid), deleted
 * (order/.../delete/{id}, only once closed or done) and tracked (order/{source}/logistics/{id}).
 * An order is named by its id or its order number. Card-making orders are paid again
 * (citizen/card/repay: the order's transId and license while unpaid) and refunded
 * (citizen/card/refund: a paid order not yet taken on, then refunding); a refund is looked up by
 * order number (citizen/card/ref/{no}, order/recharge/ref/{no}). pay/notify is the payment
 * service's notice of a paid order (out_trade_no = transId, total_amount): the order is paid.
 * Data: order-data.json, copied into the server's data under "orders" on first use.
 */
public class OrderPaths implements CitizenCardServer.PathGroup {

    private static final List<String> DELETABLE = Arrays.asList("CLOSED", "CANCELED", "RECHARGED", "REFUNDED", "COMPLETE", "000002");

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (path.equals("pay/notify")) {
            return notice(data, body);
        }
        if (!path.startsWith("order/") && !path.startsWith("citizen/card/re")) {
            return null;
        }
        JsonObject orders = orders(data);
        String owner = CardPaths.citizen(server, data, body, cookie);
        if (owner == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        String[] p = path.split("/");
        if (path.equals("citizen/card/repay")) {
            return repay(data, "CARD", owner, AccountPaths.str(body, "orderCode"));
        }
        if (path.equals("citizen/card/refund")) {
            JsonObject order = find(orders.getAsJsonArray("CARD"), owner, String.valueOf(AccountPaths.str(body, "orderCode")));
            if (order == null || !order.get("status").getAsString().equals("100000")) {
                return CitizenCardServer.envelope("FAIL", "4005", "订单不可退款", null);
            }
            JsonObject refund = new JsonObject();
            refund.addProperty("refundMsg", "原路退回");
            refund.addProperty("refundTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            refund.add("refundMoney", order.get("money"));
            order.add("refund", refund);
            order.addProperty("status", "100010");
            return CitizenCardServer.envelope("SUCCESS", "0000", "退款申请已提交", null);
        }
        if (p.length == 4 && p[2].equals("ref")) {
            JsonObject order = find(orders.getAsJsonArray(p[0].equals("citizen") ? "CARD" : "RECHARGE"), owner, p[3]);
            if (order == null || !order.has("refund")) {
                return CitizenCardServer.envelope("FAIL", "4006", "暂无退款信息", null);
            }
            return CitizenCardServer.ok(order.get("refund"));
        }
        if (p.length == 3 && p[2].equals("list")) {
            String source = p[1].equals("recharge") ? "RECHARGE" : p[1].equals("card") ? "CARD" : p[1].equals("shop") ? "SHOP" : null;
            return source == null ? null : CitizenCardServer.ok(page(server, orders.getAsJsonArray(source), owner, body));
        }
        if (p.length != 4 || !orders.has(p[1])) {
            return null;
        }
        JsonObject order = find(orders.getAsJsonArray(p[1]), owner, p[3]);
        if (p[2].equals("logistics")) {
            String key = p[1] + "/" + p[3];
            if (order == null || !orders.getAsJsonObject("logistics").has(key)) {
                return CitizenCardServer.envelope("FAIL", "4002", "暂无物流信息", null);
            }
            return CitizenCardServer.ok(orders.getAsJsonObject("logistics").get(key));
        }
        if (order == null) {
            return CitizenCardServer.envelope("FAIL", "4001", "订单不存在", null);
        }
        String status = order.get("status").getAsString();
        if (p[2].equals("cancel")) {
            if (!status.equals("WAIT_PAY") && !status.equals("000000")) {
                return CitizenCardServer.envelope("FAIL", "4003", "订单不可取消", null);
            }
            order.addProperty("status", p[1].equals("SHOP") ? "CANCELED" : p[1].equals("CARD") ? "000002" : "CLOSED");
            return CitizenCardServer.envelope("SUCCESS", "0000", "取消成功", null);
        }
        if (p[2].equals("delete")) {
            if (!DELETABLE.contains(status)) {
                return CitizenCardServer.envelope("FAIL", "4004", "订单不可删除", null);
            }
            orders.getAsJsonArray(p[1]).remove(order);
            return CitizenCardServer.envelope("SUCCESS", "0000", "删除成功", null);
        }
        return null;
    }

    /** The owner's orders of the tag after currentId (from the top when rollFlag is 1), pageSize at most. */
    private static JsonArray page(CitizenCardServer server, JsonArray all, String owner, JsonObject body) {
        String tag = body.has("tag") ? body.get("tag").getAsString() : "ALL";
        boolean fromTop = !body.has("rollFlag") || body.get("rollFlag").getAsInt() == 1;
        String after = body.has("currentId") ? body.get("currentId").getAsString() : "0";
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        JsonArray page = new JsonArray();
        boolean started = fromTop;
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("owner").getAsString().equals(owner) || !inTag(tag, o.get("status").getAsString())) {
                continue;
            }
            if (!started) {
                started = named(o, after);
                continue;
            }
            if (page.size() < size) {
                JsonObject copy = server.withImage(o, "imageAddress");
                copy.remove("owner");
                page.add(copy);
            }
        }
        return page;
    }

    private static boolean inTag(String tag, String status) {
        // A card-making order (six-digit status) is finished once it is no longer waiting for payment.
        if (tag.equals("FINISHED") && status.matches("\\d{6}")) {
            return !status.equals("000000");
        }
        switch (tag) {
            case "WAIT_PAY":
                return status.equals("WAIT_PAY") || status.equals("000000");
            case "WAIT_CHARGE":
                return Arrays.asList("PAYED", "RECHARGING", "WC_UNKNOWN", "WC_FAIL").contains(status);
            case "FINISHED":
                return status.equals("RECHARGED") || status.equals("COMPLETE");
            case "REFUNDED":
                return Arrays.asList("REFUNDING", "REFUNDED", "REFUND_FAIL", "PROCESSING").contains(status);
            case "WAIT_RECEIVE":
                return status.equals("WAIT_GOODS");
            default:
                return true;
        }
    }

    private static boolean named(JsonObject o, String name) {
        for (String k : new String[]{"id", "orderId", "initialOrderId"}) {
            if (o.has(k) && o.get(k).getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray all, String owner, String name) {
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("owner").getAsString().equals(owner) && named(o, name)) {
                return o;
            }
        }
        return null;
    }

    /** The transId and license to pay the citizen's order of the source again, while it is unpaid. */
    static JsonObject repay(JsonObject data, String source, String owner, String name) {
        JsonObject order = find(orders(data).getAsJsonArray(source), owner, String.valueOf(name));
        if (order == null || !order.has("transId")) {
            return CitizenCardServer.envelope("FAIL", "4001", "订单不存在", null);
        }
        if (order.get("paid").getAsBoolean()) {
            return CitizenCardServer.envelope("FAIL", "8001", "订单已支付", null);
        }
        if (!order.get("status").getAsString().equals("WAIT_PAY") && !order.get("status").getAsString().equals("000000")) {
            return CitizenCardServer.envelope("FAIL", "4007", "订单不可支付", null);
        }
        JsonObject result = new JsonObject();
        result.add("transId", order.get("transId"));
        result.add("license", order.get("license"));
        return CitizenCardServer.ok(result);
    }

    /** The order (of any source) that transId names, or null. */
    static JsonObject payable(JsonObject data, String transId) {
        for (Map.Entry<String, JsonElement> source : orders(data).entrySet()) {
            if (source.getValue().isJsonArray()) {
                for (JsonElement e : source.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().has("transId") && e.getAsJsonObject().get("transId").getAsString().equals(transId)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The payment service's notice: the unpaid order of that amount is paid (a shop order waits for shipping, a card order to be taken on). */
    private static JsonObject notice(JsonObject data, JsonObject body) {
        JsonObject order = payable(data, String.valueOf(AccountPaths.str(body, "out_trade_no")));
        String amount = AccountPaths.str(body, "total_amount");
        if (order == null || order.get("paid").getAsBoolean() || !"TRADE_SUCCESS".equals(AccountPaths.str(body, "trade_status"))
                || amount == null || Math.round(Double.parseDouble(amount) * 100) != order.get("amount").getAsLong()) {
            return CitizenCardServer.envelope("FAIL", "4008", "通知无效", null);
        }
        order.addProperty("paid", true);
        order.addProperty("status", order.get("orderId").getAsString().startsWith("C") ? "100000" : "PAYED");
        return CitizenCardServer.envelope("SUCCESS", "0000", "success", null);
    }

    /** An id for a new order, past every order's. */
    static int nextId(JsonObject data) {
        int max = 0;
        for (Map.Entry<String, JsonElement> source : orders(data).entrySet()) {
            if (source.getValue().isJsonArray()) {
                for (JsonElement e : source.getValue().getAsJsonArray()) {
                    max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        return max + 1;
    }

    public static JsonObject orders(JsonObject data) {
        return CitizenCardServer.section(data, "orders", "order-data.json");
    }
}
