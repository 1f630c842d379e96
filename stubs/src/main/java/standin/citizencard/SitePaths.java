package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The citizen card server's service outlets (category 1) and merchant offers (category 2),
 * stand-in, from site-data.json: site/conditions (the category's services, areas, distances and
 * seller types), site/list (the category's sites that match the conditions sent: serviceId,
 * areaId, sellerType, lengthId (within that distance's km of the position) and a key in the name
 * or address; nearest first where a position is sent, else by siteId; pages of pageSize, from
 * the start when rollFlag is 1, else after the site currentId) and site/detail (one site with
 * its distance from the position sent). Distances are kilometres.
 */
public class SitePaths implements CitizenCardServer.PathGroup {

    private final JsonObject site;

    public SitePaths() {
        site = CitizenCardServer.resource("site-data.json");
    }

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        switch (path) {
            case "site/conditions": {
                JsonObject c = site.getAsJsonObject("conditions").getAsJsonObject(str(body, "category"));
                return c == null ? CitizenCardServer.envelope("FAIL", "4001", "类别不存在", null) : CitizenCardServer.ok(c);
            }
            case "site/list":
                return list(server, body);
            case "site/detail": {
                for (JsonElement e : site.getAsJsonArray("sites")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("siteId").getAsString().equals(str(body, "siteId"))) {
                        JsonObject d = new JsonObject();
                        for (String k : new String[]{"siteId", "address", "phone", "context", "discount"}) {
                            d.add(k, s.get(k));
                        }
                        d.add("siteName", s.get("name"));
                        d.addProperty("img", server.withImage(s, "img").get("img").getAsString());
                        d.addProperty("latitude", s.get("latitude").getAsDouble());
                        d.addProperty("longitude", s.get("longitude").getAsDouble());
                        d.addProperty("distance", km(s, num(body, "latitude"), num(body, "longitude")));
                        return CitizenCardServer.ok(d);
                    }
                }
                return CitizenCardServer.envelope("FAIL", "4002", "网点不存在", null);
            }
            default:
                return null;
        }
    }

    private JsonObject list(CitizenCardServer server, JsonObject body) {
        String category = str(body, "category");
        JsonObject conditions = site.getAsJsonObject("conditions").getAsJsonObject(category);
        if (conditions == null) {
            return CitizenCardServer.envelope("FAIL", "4001", "类别不存在", null);
        }
        final double lat = num(body, "latitude"), lon = num(body, "longitude");
        boolean positioned = lat != 0 || lon != 0;
        double withinKm = Double.MAX_VALUE;
        for (JsonElement d : conditions.getAsJsonArray("distances")) {
            if (d.getAsJsonObject().get("typeId").getAsString().equals(str(body, "lengthId"))) {
                withinKm = d.getAsJsonObject().get("km").getAsDouble();
            }
        }
        int serviceId = (int) num(body, "serviceId"), areaId = (int) num(body, "areaId"), sellerType = (int) num(body, "sellerType");
        String key = str(body, "key");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : site.getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject();
            boolean serves = serviceId == 0;
            for (JsonElement id : s.getAsJsonArray("services")) {
                serves |= id.getAsInt() == serviceId;
            }
            if (s.get("category").getAsString().equals(category) && serves
                    && (areaId == 0 || s.get("areaId").getAsInt() == areaId)
                    && (sellerType == 0 || s.get("sellerType").getAsInt() == sellerType)
                    && (key.isEmpty() || s.get("name").getAsString().contains(key) || s.get("address").getAsString().contains(key))
                    && (!positioned || km(s, lat, lon) <= withinKm)) {
                found.add(s);
            }
        }
        found.sort(positioned ? Comparator.comparingDouble((JsonObject s) -> km(s, lat, lon))
                : Comparator.comparingInt((JsonObject s) -> s.get("siteId").getAsInt()));
        int from = 0;
        if (!"1".equals(str(body, "rollFlag"))) {
            for (int i = 0; i < found.size(); i++) {
                if (found.get(i).get("siteId").getAsString().equals(str(body, "currentId"))) {
                    from = i + 1;
                }
            }
        }
        int size = body.has("pageSize") ? (int) num(body, "pageSize") : 20;
        JsonArray page = new JsonArray();
        for (JsonObject s : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"siteId", "name", "address", "latitude", "longitude"}) {
                row.add(k, s.get(k));
            }
            row.addProperty("img", server.withImage(s, "img").get("img").getAsString());
            row.addProperty("typeName", typeName(conditions, s, category));
            row.addProperty("length", positioned ? String.format(Locale.ROOT, "%.3f", km(s, lat, lon)) : "0");
            page.add(row);
        }
        return CitizenCardServer.ok(page);
    }

    /** An outlet's services, or a merchant's seller type, by name. */
    private static String typeName(JsonObject conditions, JsonObject s, String category) {
        List<String> names = new ArrayList<>();
        boolean merchant = "2".equals(category);
        for (JsonElement t : conditions.getAsJsonArray(merchant ? "sellerTypes" : "services")) {
            int id = t.getAsJsonObject().get("typeId").getAsInt();
            boolean has = merchant ? s.get("sellerType").getAsInt() == id : s.getAsJsonArray("services").contains(new com.google.gson.JsonPrimitive(id));
            if (id != 0 && has) {
                names.add(t.getAsJsonObject().get("name").getAsString());
            }
        }
        return String.join("、", names);
    }

    /** Kilometres between a site and a point (haversine). */
    static double km(JsonObject s, double lat, double lon) {
        double lat2 = s.get("latitude").getAsDouble(), lon2 = s.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static double num(JsonObject body, String key) {
        String s = str(body, key);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
