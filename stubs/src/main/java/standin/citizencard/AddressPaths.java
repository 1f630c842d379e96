package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


/**
 * The citizen card server's delivery addresses (stand-in): address/list, address/default,
 * address/add, address/update, address/del/{id}, each the citizen's own (see
 * CardPaths.citizen); one address at most is the default. Data: address-data.json, copied into
 * the server's data under "addresses" on first use.
 */
public class AddressPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.startsWith("address/")) {
            return null;
        }
        JsonObject store = addresses(data);
        String owner = CardPaths.citizen(server, data, body, cookie);
        if (owner == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        JsonArray all = store.getAsJsonArray("addresses");
        switch (path) {
            case "address/list": {
                JsonArray mine = new JsonArray();
                for (JsonElement e : all) {
                    if (e.getAsJsonObject().get("owner").getAsString().equals(owner)) {
                        mine.add(e);
                    }
                }
                return CitizenCardServer.ok(mine);
            }
            case "address/default":
                for (JsonElement e : all) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("owner").getAsString().equals(owner) && a.get("defaultSign").getAsInt() == 1) {
                        return CitizenCardServer.ok(a);
                    }
                }
                return CitizenCardServer.envelope("SUCCESS", "0000", "暂无默认地址", null);
            case "address/add":
            case "address/update": {
                String name = AccountPaths.str(body, "name");
                String mobile = AccountPaths.str(body, "mobile");
                String address = AccountPaths.str(body, "address");
                if (name == null || name.isEmpty() || mobile == null || !mobile.matches("1\\d{10}")
                        || address == null || address.isEmpty()) {
                    return CitizenCardServer.envelope("FAIL", "3001", "收货人、手机号或地址有误", null);
                }
                JsonObject a;
                if (path.equals("address/add")) {
                    a = new JsonObject();
                    int id = store.get("nextId").getAsInt();
                    store.addProperty("nextId", id + 1);
                    a.addProperty("id", id);
                    a.addProperty("owner", owner);
                    all.add(a);
                } else {
                    a = own(all, owner, AccountPaths.str(body, "id"));
                    if (a == null) {
                        return CitizenCardServer.envelope("FAIL", "3002", "地址不存在", null);
                    }
                }
                int defaultSign = body.has("defaultSign") ? body.get("defaultSign").getAsInt() : 0;
                if (defaultSign == 1) {
                    for (JsonElement e : all) {
                        if (e.getAsJsonObject().get("owner").getAsString().equals(owner)) {
                            e.getAsJsonObject().addProperty("defaultSign", 0);
                        }
                    }
                }
                a.addProperty("name", name);
                a.addProperty("mobile", mobile);
                a.addProperty("address", address);
                a.addProperty("defaultSign", defaultSign);
                // The edit screen closes only on apiResult 1.
                return CitizenCardServer.envelope("SUCCESS", "0000", "保存成功",
                        path.equals("address/update") ? new JsonPrimitive(1) : null);
            }
            default: {
                if (!path.startsWith("address/del/")) {
                    return null;
                }
                JsonObject a = own(all, owner, path.substring("address/del/".length()));
                if (a == null) {
                    return CitizenCardServer.envelope("FAIL", "3002", "地址不存在", null);
                }
                all.remove(a);
                return CitizenCardServer.envelope("SUCCESS", "0000", "删除成功", null);
            }
        }
    }

    private static JsonObject own(JsonArray all, String owner, String id) {
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("owner").getAsString().equals(owner) && a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    public static JsonObject addresses(JsonObject data) {
        return CitizenCardServer.section(data, "addresses", "address-data.json");
    }
}
