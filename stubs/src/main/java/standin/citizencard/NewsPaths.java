package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The citizen card server's news (stand-in): news/cates, news/search (by category, typeId 0 for
 * all, and a key in the title; pages newest first from the cursor currentId: rollFlag 1 gives the
 * newest page, 0 the news older than currentId), news/detail, and each citizen's saved news:
 * news/coll/list (paged after the row of newsId currentId), news/coll/add, news/coll/cancel
 * (collIds "1,2,"). Data: news-data.json, copied into the server's data under "citizenNews" on first use.
 */
public class NewsPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.startsWith("news/")) {
            return null;
        }
        JsonObject store = news(data);
        JsonArray items = store.getAsJsonArray("items");
        JsonArray colls = store.getAsJsonArray("collections");
        String owner = CardPaths.citizen(server, data, body, cookie);
        switch (path) {
            case "news/cates":
                return CitizenCardServer.ok(store.get("cates"));
            case "news/search": {
                int typeId = num(body, "typeId", 0);
                int currentId = num(body, "currentId", 0);
                int pageSize = num(body, "pageSize", 20);
                boolean newest = num(body, "rollFlag", 1) == 1 || currentId == 0;
                String key = AccountPaths.str(body, "key");
                JsonArray page = new JsonArray();
                for (JsonElement e : items) {
                    JsonObject n = e.getAsJsonObject();
                    int id = n.get("newsId").getAsInt();
                    if ((typeId == 0 || n.get("typeId").getAsInt() == typeId)
                            && (key == null || n.get("title").getAsString().contains(key))
                            && (newest || id < currentId) && page.size() < pageSize) {
                        JsonObject row = new JsonObject();
                        row.addProperty("newsId", id);
                        row.add("title", n.get("title"));
                        row.add("img", n.get("img"));
                        row.addProperty("collNum", collNum(colls, id));
                        page.add(row);
                    }
                }
                return CitizenCardServer.ok(page);
            }
            case "news/detail": {
                JsonObject n = item(items, num(body, "newsId", 0));
                if (n == null) {
                    return CitizenCardServer.envelope("FAIL", "4001", "资讯不存在", null);
                }
                JsonObject d = new JsonObject();
                d.add("newsId", n.get("newsId"));
                d.add("title", n.get("title"));
                d.add("time", n.get("time"));
                d.add("content", n.get("content"));
                JsonObject c = owner == null ? null : coll(colls, owner, n.get("newsId").getAsInt());
                d.addProperty("collFlag", c != null);
                d.addProperty("collId", c == null ? 0 : c.get("collId").getAsInt());
                return CitizenCardServer.ok(d);
            }
            default:
                break;
        }
        if (owner == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        switch (path) {
            case "news/coll/list": {
                int currentId = num(body, "currentId", 0);
                int pageSize = num(body, "pageSize", 20);
                boolean started = num(body, "rollFlag", 1) == 1 || currentId == 0;
                JsonArray page = new JsonArray();
                for (int i = colls.size() - 1; i >= 0; i--) {
                    JsonObject c = colls.get(i).getAsJsonObject();
                    if (!c.get("owner").getAsString().equals(owner)) {
                        continue;
                    }
                    int newsId = c.get("newsId").getAsInt();
                    if (started && page.size() < pageSize) {
                        JsonObject n = item(items, newsId);
                        JsonObject row = new JsonObject();
                        row.add("collId", c.get("collId"));
                        row.addProperty("newsId", newsId);
                        row.add("title", n.get("title"));
                        row.add("img", n.get("img"));
                        row.add("time", c.get("time"));
                        page.add(row);
                    }
                    if (newsId == currentId) {
                        started = true;
                    }
                }
                return CitizenCardServer.ok(page);
            }
            case "news/coll/add": {
                int newsId = num(body, "newsId", 0);
                if (item(items, newsId) == null) {
                    return CitizenCardServer.envelope("FAIL", "4001", "资讯不存在", null);
                }
                JsonObject c = coll(colls, owner, newsId);
                if (c == null) {
                    c = new JsonObject();
                    int id = store.get("nextCollId").getAsInt();
                    store.addProperty("nextCollId", id + 1);
                    c.addProperty("collId", id);
                    c.addProperty("owner", owner);
                    c.addProperty("newsId", newsId);
                    c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    colls.add(c);
                }
                JsonObject reply = CitizenCardServer.envelope("SUCCESS", "0000", "收藏成功", null);
                reply.add("collId", c.get("collId"));
                return reply;
            }
            case "news/coll/cancel": {
                String ids = AccountPaths.str(body, "collIds");
                for (String id : (ids == null ? "" : ids).split(",")) {
                    for (int i = colls.size() - 1; i >= 0; i--) {
                        JsonObject c = colls.get(i).getAsJsonObject();
                        if (c.get("owner").getAsString().equals(owner) && c.get("collId").getAsString().equals(id.trim())) {
                            colls.remove(i);
                        }
                    }
                }
                return CitizenCardServer.envelope("SUCCESS", "0000", "已取消", null);
            }
            default:
                return null;
        }
    }

    private static int num(JsonObject body, String key, int otherwise) {
        String v = AccountPaths.str(body, key);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    private static int collNum(JsonArray colls, int newsId) {
        int count = 0;
        for (JsonElement e : colls) {
            if (e.getAsJsonObject().get("newsId").getAsInt() == newsId) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject item(JsonArray items, int newsId) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("newsId").getAsInt() == newsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject coll(JsonArray colls, String owner, int newsId) {
        for (JsonElement e : colls) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("owner").getAsString().equals(owner) && c.get("newsId").getAsInt() == newsId) {
                return c;
            }
        }
        return null;
    }

    public static JsonObject news(JsonObject data) {
        return CitizenCardServer.section(data, "citizenNews", "news-data.json");
    }
}
