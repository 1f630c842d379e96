package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The citizen card server's discounted goods (stand-in): goods/preferential (pages of the list,
 * after the entry "currentId"), goods/preferential/{goodsId} (the goods with its specs and items,
 * stock summed over the items), cart/add (the citizen's cart), goods/preferential/order (takes
 * the stock and gives transId and license for payment), citizen/card/category (card backs to
 * design on), citizen/card/custom (an order for a designed card, transId and license), the cart:
 * cart/list (the citizen's lines as the cart shows them), cart/goods/count/add (one more or one
 * less, limit and stock checked), cart/preview?ids= (the chosen lines with their sums),
 * cart/order (an order of the chosen lines: stock taken, lines leave the cart), and
 * goods/guessme/like (goods suggested beside the cart). Orders join the citizen's orders
 * (OrderPaths, SHOP or CARD) unpaid. Data: shop-data.json, copied into the
 * server's data under "shop" on first use.
 */
public class ShopPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.startsWith("goods/preferential") && !path.startsWith("cart/")
                && !path.equals("citizen/card/category") && !path.equals("citizen/card/custom")
                && !path.equals("goods/guessme/like")) {
            return null;
        }
        JsonObject shop = shop(data);
        if (path.equals("goods/preferential")) {
            return page(server, shop, body);
        }
        if (path.equals("citizen/card/category")) {
            JsonArray backs = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("cardBacks")) {
                backs.add(server.withImage(e.getAsJsonObject(), "backImgUrl"));
            }
            return CitizenCardServer.ok(backs);
        }
        if (path.equals("goods/guessme/like")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("id", g.get("id"));
                row.add("name", g.get("title"));
                row.add("imgUrl", server.withImage(g, "img").get("img"));
                row.add("content", g.getAsJsonArray("specs").get(0).getAsJsonObject().get("name"));
                row.add("concessionalPrice", g.get("newPrice"));
                row.add("originalPrice", g.get("originalPrice"));
                row.add("sold", g.get("selNum"));
                row.addProperty("stock", leftNum(g));
                row.addProperty("overDate", leftNum(g) == 0 ? 1 : 0);
                row.add("brandCodeList", new JsonArray());
                out.add(row);
            }
            return CitizenCardServer.ok(out);
        }
        if (path.startsWith("goods/preferential/") && !path.equals("goods/preferential/order") && !path.endsWith("/pay")) {
            JsonObject goods = goods(shop, path.substring("goods/preferential/".length()));
            if (goods == null) {
                return CitizenCardServer.envelope("FAIL", "4001", "商品不存在", null);
            }
            return CitizenCardServer.ok(shown(server, goods));
        }
        String owner = CardPaths.citizen(server, data, body, cookie);
        if (owner == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        if (path.startsWith("goods/preferential/order/") && path.endsWith("/pay")) {
            return OrderPaths.repay(data, "SHOP", owner, path.split("/")[3]);
        }
        switch (path) {
            case "cart/add": {
                JsonObject goods = goodsOfItem(shop, AccountPaths.str(body, "itemId"));
                int count = number(body, "count");
                JsonObject had = cartLine(shop, owner, AccountPaths.str(body, "itemId"));
                int ofGoods = count <= 0 || goods == null ? count : count + inCart(shop, owner, goods.get("id").getAsInt());
                JsonObject error = check(goods, AccountPaths.str(body, "itemId"), ofGoods, count + (had == null ? 0 : had.get("count").getAsInt()));
                if (error != null) {
                    return error;
                }
                if (had != null) {
                    had.addProperty("count", had.get("count").getAsInt() + count);
                    return CitizenCardServer.envelope("SUCCESS", "0000", "加入购物车成功", null);
                }
                JsonObject line = new JsonObject();
                line.addProperty("id", next(shop, "nextCartId"));
                line.addProperty("owner", owner);
                line.addProperty("goodsId", goods.get("id").getAsInt());
                line.addProperty("itemId", Integer.parseInt(AccountPaths.str(body, "itemId")));
                line.addProperty("count", count);
                shop.getAsJsonArray("carts").add(line);
                return CitizenCardServer.envelope("SUCCESS", "0000", "加入购物车成功", null);
            }
            case "citizen/card/custom": {
                if (ownAddress(data, owner, AccountPaths.str(body, "addrId")) == null) {
                    return CitizenCardServer.envelope("FAIL", "3002", "地址不存在", null);
                }
                JsonObject back = null;
                for (JsonElement e : shop.getAsJsonArray("cardBacks")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(AccountPaths.str(body, "backImgId"))) {
                        back = e.getAsJsonObject();
                    }
                }
                String front = AccountPaths.str(body, "frontImgUrl");
                int num = number(body, "num");
                if (back == null || front == null || front.isEmpty() || num <= 0) {
                    return CitizenCardServer.envelope("FAIL", "4004", "卡片信息有误", null);
                }
                long cents = Math.round(back.get("amt").getAsDouble() * 100) * num
                        + Math.round(back.get("expressMoney").getAsDouble() * 100);
                JsonObject o = order(data, shop, owner, cents, "CARD");
                o.addProperty("backImgId", back.get("id").getAsInt());
                o.addProperty("frontImgUrl", front);
                o.add("cardName", back.get("name"));
                o.add("imageAddress", back.get("backImgUrl"));
                o.addProperty("orderAmount", money(Math.round(back.get("amt").getAsDouble() * 100)));
                o.addProperty("quantity", String.valueOf(num));
                o.addProperty("expressMoney", money(Math.round(back.get("expressMoney").getAsDouble() * 100)));
                return paying(o);
            }
            case "goods/preferential/order": {
                if (ownAddress(data, owner, AccountPaths.str(body, "addressId")) == null) {
                    return CitizenCardServer.envelope("FAIL", "3002", "地址不存在", null);
                }
                JsonObject goods = goods(shop, AccountPaths.str(body, "goodsId"));
                int count = number(body, "count");
                JsonObject error = check(goods, AccountPaths.str(body, "itemId"), count, count);
                if (error != null) {
                    return error;
                }
                JsonObject item = item(goods, AccountPaths.str(body, "itemId"));
                JsonArray lines = new JsonArray();
                lines.add(take(goods, item, count));
                return paying(shopOrder(data, shop, owner, lines, Math.round(goods.get("expressMoney").getAsDouble() * 100)));
            }
            case "cart/list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : shop.getAsJsonArray("carts")) {
                    JsonObject line = e.getAsJsonObject();
                    if (line.get("owner").getAsString().equals(owner)) {
                        out.add(shown(server, shop, line));
                    }
                }
                return CitizenCardServer.ok(out);
            }
            case "cart/goods/count/add": {
                JsonObject line = cartLine(shop, owner, AccountPaths.str(body, "id"));
                if (line == null) {
                    return CitizenCardServer.envelope("FAIL", "4001", "商品不存在", null);
                }
                int by = "REDUCE".equals(AccountPaths.str(body, "count")) ? -1 : 1;
                int count = line.get("count").getAsInt() + by;
                JsonObject goods = goods(shop, line.get("goodsId").getAsString());
                JsonObject error = check(goods, line.get("itemId").getAsString(),
                        inCart(shop, owner, goods.get("id").getAsInt()) + by, count);
                if (error != null) {
                    return error;
                }
                line.addProperty("count", count);
                return CitizenCardServer.envelope("SUCCESS", "0000", "修改成功", null);
            }
            case "cart/preview":
            case "cart/order": {
                JsonArray chosen = chosen(shop, owner, body.get("ids"));
                if (chosen == null) {
                    return CitizenCardServer.envelope("FAIL", "4005", "请选择商品", null);
                }
                long goodsCents = 0, express = 0;
                int total = 0;
                JsonArray preview = new JsonArray();
                for (JsonElement e : chosen) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject goods = goods(shop, line.get("goodsId").getAsString());
                    JsonObject item = item(goods, line.get("itemId").getAsString());
                    int count = line.get("count").getAsInt();
                    JsonObject error = check(goods, item.get("id").getAsString(), inCart(shop, owner, goods.get("id").getAsInt()), count);
                    if (error != null) {
                        return error;
                    }
                    goodsCents += Math.round(item.get("price").getAsDouble() * 100) * count;
                    express = Math.max(express, Math.round(goods.get("expressMoney").getAsDouble() * 100));
                    total += count;
                    JsonObject row = new JsonObject();
                    row.add("id", line.get("id"));
                    row.add("goodsId", goods.get("id"));
                    row.addProperty("goodsCount", count);
                    row.add("goodsImg", server.withImage(item, "img").get("img"));
                    row.add("goodsName", goods.get("title"));
                    row.add("goodsPrice", item.get("price"));
                    row.addProperty("goodsSpecs", specs(goods, item));
                    preview.add(row);
                }
                if (path.equals("cart/preview")) {
                    JsonObject result = new JsonObject();
                    result.addProperty("goodsAmount", goodsCents / 100.0);
                    result.addProperty("expressAmount", express / 100.0);
                    result.addProperty("totalAmount", (goodsCents + express) / 100.0);
                    result.addProperty("totalCount", total);
                    result.add("goodsPreview", preview);
                    return CitizenCardServer.ok(result);
                }
                if (ownAddress(data, owner, AccountPaths.str(body, "addressId")) == null) {
                    return CitizenCardServer.envelope("FAIL", "3002", "地址不存在", null);
                }
                JsonArray lines = new JsonArray();
                for (JsonElement e : chosen) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject goods = goods(shop, line.get("goodsId").getAsString());
                    lines.add(take(goods, item(goods, line.get("itemId").getAsString()), line.get("count").getAsInt()));
                    shop.getAsJsonArray("carts").remove(line);
                }
                return paying(shopOrder(data, shop, owner, lines, express));
            }
            default:
                return null;
        }
    }

    /** A new unpaid order of the citizen for "cents", first in its orders of the source (SHOP or CARD). */
    private static JsonObject order(JsonObject data, JsonObject shop, String owner, long cents, String source) {
        int n = next(shop, "nextOrderId");
        JsonObject o = new JsonObject();
        o.addProperty("id", OrderPaths.nextId(data));
        o.addProperty("owner", owner);
        o.addProperty("orderId", String.format("%s%08d", source.substring(0, 1), n));
        o.addProperty("transId", String.format("G%08d", n));
        o.addProperty("license", Integer.toHexString(("license" + n + owner).hashCode()));
        o.addProperty("amount", cents);
        o.addProperty("paid", false);
        o.addProperty("money", money(cents));
        o.addProperty("status", source.equals("CARD") ? "000000" : "WAIT_PAY");
        JsonArray list = new JsonArray();
        list.add(o);
        list.addAll(OrderPaths.orders(data).getAsJsonArray(source));
        OrderPaths.orders(data).add(source, list);
        return o;
    }

    /** A shop order of the lines taken (goodsName, goodsImg, count, amount, cents) and the express fee. */
    private static JsonObject shopOrder(JsonObject data, JsonObject shop, String owner, JsonArray lines, long express) {
        long cents = express;
        int count = 0;
        for (JsonElement e : lines) {
            cents += e.getAsJsonObject().remove("cents").getAsLong();
            count += e.getAsJsonObject().get("count").getAsInt();
        }
        JsonObject o = order(data, shop, owner, cents, "SHOP");
        JsonObject first = lines.get(0).getAsJsonObject();
        o.add("cardName", first.get("goodsName"));
        o.add("imageAddress", first.get("goodsImg"));
        o.addProperty("orderAmount", money(Math.round(first.get("amount").getAsDouble() * 100)));
        o.addProperty("quantity", String.valueOf(count));
        o.addProperty("expressMoney", money(express));
        if (lines.size() > 1) {
            o.add("goodsOrderGoods", lines);
        }
        return o;
    }

    /** Takes count of the item from stock: the order's line for it. */
    private static JsonObject take(JsonObject goods, JsonObject item, int count) {
        item.addProperty("leftNum", item.get("leftNum").getAsInt() - count);
        goods.addProperty("selNum", goods.get("selNum").getAsInt() + count);
        JsonObject line = new JsonObject();
        line.add("goodsName", goods.get("title"));
        line.add("goodsImg", item.get("img"));
        line.addProperty("count", count);
        line.add("amount", item.get("price"));
        line.addProperty("cents", Math.round(item.get("price").getAsDouble() * 100) * count);
        return line;
    }

    /** A cart line as the cart shows it. */
    private static JsonObject shown(CitizenCardServer server, JsonObject shop, JsonObject line) {
        JsonObject goods = goods(shop, line.get("goodsId").getAsString());
        JsonObject item = item(goods, line.get("itemId").getAsString());
        JsonObject row = new JsonObject();
        row.add("cartInfoId", line.get("id"));
        row.add("productId", line.get("itemId"));
        row.add("goodsId", line.get("goodsId"));
        row.add("productNum", line.get("count"));
        row.add("amount", item.get("price"));
        row.add("originalPrice", goods.get("originalPrice"));
        row.add("limitNum", goods.get("limitBuy"));
        row.add("stock", item.get("leftNum"));
        row.addProperty("cartGoodStatus", item.get("leftNum").getAsInt() == 0 ? 1 : 0);
        row.add("goodsName", goods.get("title"));
        row.add("goodsImage", server.withImage(item, "img").get("img"));
        row.addProperty("goodsDescription", specs(goods, item));
        row.addProperty("specification", specs(goods, item));
        row.addProperty("expressFlag", goods.get("expressMoney").getAsDouble() > 0 ? 1 : 0);
        return row;
    }

    /** The item's spec values, e.g. "颜色:蓝色". */
    private static String specs(JsonObject goods, JsonObject item) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : item.getAsJsonArray("specs")) {
            for (JsonElement spec : goods.getAsJsonArray("specs")) {
                for (JsonElement v : spec.getAsJsonObject().getAsJsonArray("values")) {
                    if (v.getAsJsonObject().get("id").equals(e.getAsJsonObject().get("specValueId"))) {
                        out.append(out.length() == 0 ? "" : " ").append(spec.getAsJsonObject().get("name").getAsString())
                                .append(':').append(v.getAsJsonObject().get("value").getAsString());
                    }
                }
            }
        }
        return out.toString();
    }

    /** The citizen's cart lines the ids ("1,2" or [1,2]) name, or null when they name none or another's. */
    private static JsonArray chosen(JsonObject shop, String owner, JsonElement ids) {
        List<String> names = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                names.add(e.getAsString().replaceAll("\\.0$", ""));
            }
        } else if (ids != null && !ids.isJsonNull()) {
            for (String id : ids.getAsString().split(",")) {
                if (!id.trim().isEmpty()) {
                    names.add(id.trim());
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String id : names) {
            JsonObject found = null;
            for (JsonElement e : shop.getAsJsonArray("carts")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("owner").getAsString().equals(owner) && line.get("id").getAsString().equals(id)) {
                    found = line;
                }
            }
            if (found == null) {
                return null;
            }
            out.add(found);
        }
        return out.size() == 0 ? null : out;
    }

    private static JsonObject cartLine(JsonObject shop, String owner, String itemId) {
        for (JsonElement e : shop.getAsJsonArray("carts")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("owner").getAsString().equals(owner) && line.get("itemId").getAsString().equals(itemId)) {
                return line;
            }
        }
        return null;
    }

    /** How many of the goods the citizen's cart holds, over its items. */
    private static int inCart(JsonObject shop, String owner, int goodsId) {
        int n = 0;
        for (JsonElement e : shop.getAsJsonArray("carts")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("owner").getAsString().equals(owner) && line.get("goodsId").getAsInt() == goodsId) {
                n += line.get("count").getAsInt();
            }
        }
        return n;
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** The reply to an order: its transId and license, for payment. */
    private static JsonObject paying(JsonObject o) {
        JsonObject result = new JsonObject();
        result.add("transId", o.get("transId"));
        result.add("license", o.get("license"));
        return CitizenCardServer.ok(result);
    }

    /** The list after the entry "currentId" ("0": from the start), at most "pageSize" long. */
    private static JsonObject page(CitizenCardServer server, JsonObject shop, JsonObject body) {
        String currentId = AccountPaths.str(body, "currentId");
        int pageSize = body.has("pageSize") ? number(body, "pageSize") : 10;
        boolean started = currentId == null || currentId.equals("0");
        JsonArray out = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("preferential")) {
            JsonObject entry = e.getAsJsonObject();
            if (!started) {
                started = entry.get("id").getAsString().equals(currentId);
                continue;
            }
            if (out.size() == pageSize) {
                break;
            }
            JsonObject goods = goods(shop, entry.get("goodsId").getAsString());
            JsonObject row = new JsonObject();
            row.add("id", entry.get("id"));
            row.add("goodsId", goods.get("id"));
            row.add("title", goods.get("title"));
            row.add("img", server.withImage(goods, "img").get("img"));
            row.addProperty("newPrice", goods.get("newPrice").getAsString());
            row.addProperty("originalPrice", goods.get("originalPrice").getAsString());
            row.addProperty("leftNum", leftNum(goods));
            out.add(row);
        }
        return CitizenCardServer.ok(out);
    }

    /** The goods as the app reads them: picture addresses on this server, stock summed. */
    private static JsonObject shown(CitizenCardServer server, JsonObject goods) {
        JsonObject copy = server.withImage(goods, "img");
        copy.addProperty("leftNum", leftNum(goods));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : goods.getAsJsonArray("imgs")) {
            imgs.add(server.withImage(e.getAsJsonObject(), "img"));
        }
        copy.add("imgs", imgs);
        JsonArray items = new JsonArray();
        for (JsonElement e : goods.getAsJsonArray("items")) {
            JsonObject item = server.withImage(e.getAsJsonObject(), "img");
            item.addProperty("goodsId", goods.get("id").getAsString());
            items.add(item);
        }
        copy.add("items", items);
        return copy;
    }

    /** Null when the citizen may hold "ofGoods" of the goods and "count" of the item, else the refusal. */
    private static JsonObject check(JsonObject goods, String itemId, int ofGoods, int count) {
        JsonObject item = goods == null ? null : item(goods, itemId);
        if (item == null) {
            return CitizenCardServer.envelope("FAIL", "4001", "商品不存在", null);
        }
        if (count <= 0 || ofGoods <= 0 || ofGoods > goods.get("limitBuy").getAsInt()) {
            return CitizenCardServer.envelope("FAIL", "4002", "超出限购数量", null);
        }
        if (count > item.get("leftNum").getAsInt()) {
            return CitizenCardServer.envelope("FAIL", "4003", "库存不足", null);
        }
        return null;
    }

    private static int leftNum(JsonObject goods) {
        int left = 0;
        for (JsonElement e : goods.getAsJsonArray("items")) {
            left += e.getAsJsonObject().get("leftNum").getAsInt();
        }
        return left;
    }

    private static JsonObject goods(JsonObject shop, String id) {
        for (JsonElement e : shop.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject item(JsonObject goods, String itemId) {
        for (JsonElement e : goods.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject goodsOfItem(JsonObject shop, String itemId) {
        for (JsonElement e : shop.getAsJsonArray("goods")) {
            if (item(e.getAsJsonObject(), itemId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ownAddress(JsonObject data, String owner, String id) {
        for (JsonElement e : AddressPaths.addresses(data).getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("owner").getAsString().equals(owner) && a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static int number(JsonObject body, String key) {
        String value = AccountPaths.str(body, key);
        try {
            return value == null ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int next(JsonObject shop, String key) {
        int n = shop.get(key).getAsInt();
        shop.addProperty(key, n + 1);
        return n;
    }

    public static JsonObject shop(JsonObject data) {
        return CitizenCardServer.section(data, "shop", "shop-data.json");
    }
}
