package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * The citizen card server's "my services" on the home screen (stand-in): customservice/queryall
 * (every service, select 1 for the citizen's own), customservice/update (addOrDel "1" adds,
 * "0" removes serviceId) and customservice/query/default (the citizen's services, or the
 * default set for a citizen who chose none yet or nobody logged in). Each citizen's choice is
 * kept under "chosen" by mobile. Data: custom-service-data.json, copied into the server's data
 * under "customServices" on first use.
 */
public class CustomServicePaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.startsWith("customservice/")) {
            return null;
        }
        JsonObject store = services(data);
        String mobile = CardPaths.citizen(server, data, body, cookie);
        JsonArray mine = mobile != null && store.getAsJsonObject("chosen").has(mobile)
                ? store.getAsJsonObject("chosen").getAsJsonArray(mobile) : store.getAsJsonArray("defaults");
        switch (path) {
            case "customservice/query/default": {
                JsonArray out = new JsonArray();
                for (JsonElement id : mine) {
                    JsonObject s = service(store, id.getAsString());
                    if (s != null) {
                        out.add(server.withImage(server.withImage(s, "imgUrl"), "link"));
                    }
                }
                return CitizenCardServer.ok(out);
            }
            case "customservice/queryall": {
                if (mobile == null) {
                    return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("services")) {
                    JsonObject s = server.withImage(e.getAsJsonObject(), "imgUrl");
                    s.addProperty("select", mine.contains(s.get("id")) ? 1 : 0);
                    out.add(s);
                }
                return CitizenCardServer.ok(out);
            }
            case "customservice/update": {
                if (mobile == null) {
                    return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
                }
                String id = AccountPaths.str(body, "serviceId");
                String addOrDel = AccountPaths.str(body, "addOrDel");
                JsonObject s = id == null ? null : service(store, id);
                if (s == null || !("1".equals(addOrDel) || "0".equals(addOrDel))) {
                    return CitizenCardServer.envelope("FAIL", "4001", "服务不存在", null);
                }
                JsonArray chosen = mine.deepCopy();
                chosen.remove(s.get("id"));
                if ("1".equals(addOrDel)) {
                    chosen.add(s.get("id"));
                }
                store.getAsJsonObject("chosen").add(mobile, chosen);
                return CitizenCardServer.envelope("SUCCESS", "0000", "1".equals(addOrDel) ? "添加成功" : "删除成功", null);
            }
            default:
                return null;
        }
    }

    private static JsonObject service(JsonObject store, String id) {
        for (JsonElement e : store.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject services(JsonObject data) {
        return CitizenCardServer.section(data, "customServices", "custom-service-data.json");
    }
}
