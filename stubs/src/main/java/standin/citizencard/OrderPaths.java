package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The citizen card server's orders (stand-in), the citizen's own (see CardPaths.citizen):
 * recharge, card-making and shopping orders listed newest first a page at a time
 * (order/recharge/list by tag, order/card/list, order/shop/list; currentId is the last order
 * shown), cancelled (order/{RECHARGE|CARD|SHOP}/cancel/{id}, only while unpaid), deleted
 * (order/.../delete/{id}, only once closed or done) and tracked (order/{source}/logistics/{id}).
 * An order is named by its id or its order number. Data: order-data.json, copied into the
 * server's data under "orders" on first use.
 */
public class OrderPaths implements CitizenCardServer.PathGroup {

    private static final List<String> DELETABLE = Arrays.asList("CLOSED", "CANCELED", "RECHARGED", "REFUNDED", "COMPLETE", "000002");

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.startsWith("order/")) {
            return null;
        }
        JsonObject orders = orders(data);
        String owner = CardPaths.citizen(server, data, body, cookie);
        if (owner == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        String[] p = path.split("/");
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

    public static JsonObject orders(JsonObject data) {
        if (!data.has("orders")) {
            try (InputStream in = OrderPaths.class.getResourceAsStream("order-data.json")) {
                data.add("orders", JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data.getAsJsonObject("orders");
    }
}
