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

/**
 * The citizen card server's discounted goods (stand-in): goods/preferential (pages of the list,
 * after the entry "currentId"), goods/preferential/{goodsId} (the goods with its specs and items,
 * stock summed over the items), cart/add (the citizen's cart), goods/preferential/order (takes
 * the stock and gives transId and license for payment), citizen/card/category (card backs to
 * design on), citizen/card/custom (an order for a designed card, transId and license). Data: shop-data.json, copied into the
 * server's data under "shop" on first use.
 */
public class ShopPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.startsWith("goods/preferential") && !path.startsWith("cart/")
                && !path.equals("citizen/card/category") && !path.equals("citizen/card/custom")) {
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
        if (path.startsWith("goods/preferential/") && !path.equals("goods/preferential/order")) {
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
        switch (path) {
            case "cart/add": {
                JsonObject goods = goodsOfItem(shop, AccountPaths.str(body, "itemId"));
                int count = number(body, "count");
                JsonObject error = check(goods, AccountPaths.str(body, "itemId"), count);
                if (error != null) {
                    return error;
                }
                for (JsonElement e : shop.getAsJsonArray("carts")) {
                    JsonObject line = e.getAsJsonObject();
                    if (line.get("owner").getAsString().equals(owner)
                            && line.get("itemId").getAsString().equals(AccountPaths.str(body, "itemId"))) {
                        line.addProperty("count", line.get("count").getAsInt() + count);
                        return CitizenCardServer.envelope("SUCCESS", "0000", "加入购物车成功", null);
                    }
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
                JsonObject o = order(shop, owner, cents);
                o.addProperty("backImgId", back.get("id").getAsInt());
                o.addProperty("frontImgUrl", front);
                o.addProperty("count", num);
                return paying(o);
            }
            case "goods/preferential/order": {
                if (ownAddress(data, owner, AccountPaths.str(body, "addressId")) == null) {
                    return CitizenCardServer.envelope("FAIL", "3002", "地址不存在", null);
                }
                JsonObject goods = goods(shop, AccountPaths.str(body, "goodsId"));
                int count = number(body, "count");
                JsonObject error = check(goods, AccountPaths.str(body, "itemId"), count);
                if (error != null) {
                    return error;
                }
                JsonObject item = item(goods, AccountPaths.str(body, "itemId"));
                item.addProperty("leftNum", item.get("leftNum").getAsInt() - count);
                goods.addProperty("selNum", goods.get("selNum").getAsInt() + count);
                long cents = Math.round(item.get("price").getAsDouble() * 100) * count
                        + Math.round(goods.get("expressMoney").getAsDouble() * 100);
                JsonObject o = order(shop, owner, cents);
                o.addProperty("itemId", item.get("id").getAsInt());
                o.addProperty("count", count);
                return paying(o);
            }
            default:
                return null;
        }
    }

    /** A new unpaid order of the citizen for "cents". */
    private static JsonObject order(JsonObject shop, String owner, long cents) {
        int n = next(shop, "nextOrderId");
        JsonObject o = new JsonObject();
        o.addProperty("transId", String.format("G%08d", n));
        o.addProperty("license", Integer.toHexString(("license" + n + owner).hashCode()));
        o.addProperty("owner", owner);
        o.addProperty("amount", cents);
        o.addProperty("paid", false);
        shop.getAsJsonArray("orders").add(o);
        return o;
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

    /** Null when the item can be bought "count" times, else the refusal. */
    private static JsonObject check(JsonObject goods, String itemId, int count) {
        JsonObject item = goods == null ? null : item(goods, itemId);
        if (item == null) {
            return CitizenCardServer.envelope("FAIL", "4001", "商品不存在", null);
        }
        if (count <= 0 || count > goods.get("limitBuy").getAsInt()) {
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
        if (!data.has("shop")) {
            try (InputStream in = ShopPaths.class.getResourceAsStream("shop-data.json")) {
                data.add("shop", JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data.getAsJsonObject("shop");
    }
}
