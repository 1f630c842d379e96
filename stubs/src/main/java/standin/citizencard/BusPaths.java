package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Set;

/**
 * The citizen card server's bus paths (bus/*), answered from bus-data.json (stations with their
 * place, lines as the stations of their up direction, the buses on them by direction and stop)
 * and the saved stations that calls store per logged-in citizen. Direction 0 runs the line's
 * stations in order, 1 the other way. A bus's distance to a station is the stops it still has to
 * go ("0" there, "等待车辆始发" with no bus before it). Transfer plans ride one line, or two
 * with a change at a shared stop. The e-card paths are EcardPaths'.
 */
public class BusPaths implements CitizenCardServer.PathGroup {

    private final JsonObject bus;
    /** The e-card paths, whose orders each running server keeps apart too. */
    private final Map<CitizenCardServer, EcardPaths> ecardOf = new WeakHashMap<>();
    /** Saved stations of each running server (the group list is shared by all of them). */
    private final Map<CitizenCardServer, JsonArray> collsOf = new WeakHashMap<>();
    private JsonArray colls;
    private int lastCollId;

    public BusPaths() {
        bus = CitizenCardServer.resource("bus-data.json");
    }

    @Override
    public synchronized JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        colls = collsOf.computeIfAbsent(server, s -> new JsonArray());
        switch (path) {
            case "bus/station/nearby":
                return CitizenCardServer.ok(nearbyStations(num(body, "latitude"), num(body, "longitude")));
            case "bus/line/nearby":
            case "bus/line/info":
                return CitizenCardServer.ok(linesAt(str(body, "stationName"), mobile(server, cookie), path.equals("bus/line/nearby")));
            case "bus/station/info":
                return CitizenCardServer.ok(lineStations(str(body, "lineId"), (int) num(body, "upDown"), mobile(server, cookie)));
            case "bus/search":
                return CitizenCardServer.ok(search(str(body, "key")));
            case "bus/station/search":
                return CitizenCardServer.ok(stationSearch(str(body, "key"), (int) num(body, "currentId"),
                        (int) num(body, "pageSize"), (int) num(body, "rollFlag")));
            case "bus/transfer/info":
                return CitizenCardServer.ok(plans(str(body, "startStr"), str(body, "endStr"), (int) num(body, "type")));
            case "bus/coll":
            case "bus/coll/cancel":
            case "bus/coll/list": {
                String mobile = mobile(server, cookie);
                if (mobile == null) {
                    return CitizenCardServer.envelope("FAIL", "9999", "未登录", null);
                }
                if (path.equals("bus/coll")) {
                    return collect(mobile, str(body, "lineId"), str(body, "stationId"), (int) num(body, "upDown"));
                }
                if (path.equals("bus/coll/cancel")) {
                    return cancel(mobile, str(body, "id"));
                }
                return CitizenCardServer.ok(collList(mobile, (int) num(body, "currentId"), (int) num(body, "pageSize"),
                        (int) num(body, "rollFlag")));
            }
            default: {
                String mobile = mobile(server, cookie);
                if (mobile == null && body.has(CitizenCardServer.MOBILE)) {
                    mobile = body.get(CitizenCardServer.MOBILE).getAsString();
                }
                return ecardOf.computeIfAbsent(server, s -> new EcardPaths(bus.getAsJsonObject("ecard").deepCopy()))
                        .answer(path, body, mobile);
            }
        }
    }

    private static String mobile(CitizenCardServer server, String cookie) {
        JsonObject user = server.userFor(cookie);
        return user == null ? null : user.get("mobile").getAsString();
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static double num(JsonObject body, String key) {
        String s = str(body, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private JsonObject station(int id) {
        for (JsonElement e : bus.getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no station " + id);
    }

    private JsonObject line(String id) {
        for (JsonElement e : bus.getAsJsonArray("lines")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The line's station ids in the direction's order. */
    private static List<Integer> stops(JsonObject line, int upDown) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : line.getAsJsonArray("stations")) {
            ids.add(upDown == 1 ? 0 : ids.size(), e.getAsInt());
        }
        return ids;
    }

    /** Stops the nearest bus before the station (1-based place on the direction) still has to go. */
    private static String status(JsonObject line, int upDown, int ord) {
        int best = -1;
        for (JsonElement e : line.getAsJsonArray("buses")) {
            JsonObject b = e.getAsJsonObject();
            int gap = ord - b.get("ord").getAsInt();
            if (b.get("upDown").getAsInt() == upDown && gap >= 0 && (best < 0 || gap < best)) {
                best = gap;
            }
        }
        return best < 0 ? "等待车辆始发" : String.valueOf(best);
    }

    /** Metres between two points (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonArray nearbyStations(final double lat, final double lng) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : bus.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (metres(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble()) <= bus.get("nearbyMeters").getAsDouble()) {
                near.add(s);
            }
        }
        near.sort(Comparator.comparingDouble(s -> metres(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble())));
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject s : near) {
            names.add(s.get("name").getAsString());
        }
        JsonArray out = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("stationName", n);
            out.add(o);
        }
        return out;
    }

    private JsonObject findColl(String mobile, String lineId, String stationId, int upDown) {
        for (JsonElement e : colls) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mobile").getAsString().equals(mobile) && c.get("lineId").getAsString().equals(lineId)
                    && c.get("stationId").getAsString().equals(stationId) && c.get("upDown").getAsInt() == upDown) {
                return c;
            }
        }
        return null;
    }

    /** Each line and direction through a station of that name: next stop, bus distance, saved or not. */
    private JsonArray linesAt(String stationName, String mobile, boolean withDistance) {
        JsonArray out = new JsonArray();
        for (JsonElement le : bus.getAsJsonArray("lines")) {
            JsonObject line = le.getAsJsonObject();
            for (int upDown = 0; upDown < 2; upDown++) {
                List<Integer> ids = stops(line, upDown);
                for (int i = 0; i < ids.size(); i++) {
                    if (!station(ids.get(i)).get("name").getAsString().equals(stationName)) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("lineId", line.get("id").getAsString());
                    o.addProperty("lineName", line.get("name").getAsString());
                    o.addProperty("stationId", String.valueOf(ids.get(i)));
                    o.addProperty("nextStationName", i + 1 < ids.size() ? station(ids.get(i + 1)).get("name").getAsString() : "");
                    o.addProperty("upDown", upDown);
                    if (withDistance) {
                        o.addProperty("distance", status(line, upDown, i + 1));
                    }
                    JsonObject c = mobile == null ? null : findColl(mobile, line.get("id").getAsString(), String.valueOf(ids.get(i)), upDown);
                    o.addProperty("collFlag", c != null);
                    o.addProperty("collId", c == null ? "0" : c.get("collId").getAsString());
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** The stations of a line in one direction, with the buses at each and the citizen's saved ones. */
    private JsonArray lineStations(String lineId, int upDown, String mobile) {
        JsonArray out = new JsonArray();
        JsonObject line = line(lineId);
        if (line == null) {
            return out;
        }
        List<Integer> ids = stops(line, upDown);
        for (int i = 0; i < ids.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("ord", i + 1);
            o.addProperty("stationId", ids.get(i));
            o.addProperty("stationName", station(ids.get(i)).get("name").getAsString());
            JsonObject c = mobile == null ? null : findColl(mobile, lineId, String.valueOf(ids.get(i)), upDown);
            o.addProperty("collFlag", c != null);
            o.addProperty("collId", c == null ? 0 : c.get("collId").getAsInt());
            JsonArray buses = new JsonArray();
            for (JsonElement be : line.getAsJsonArray("buses")) {
                JsonObject b = be.getAsJsonObject();
                if (b.get("upDown").getAsInt() == upDown && b.get("ord").getAsInt() == i + 1) {
                    JsonObject r = new JsonObject();
                    r.addProperty("carNo", b.get("carNo").getAsString());
                    r.addProperty("nextStationDistance", "已到站");
                    buses.add(r);
                }
            }
            o.add("busInfoResponses", buses);
            out.add(o);
        }
        return out;
    }

    private JsonObject search(String key) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : bus.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("name").getAsString().contains(key)) {
                JsonObject o = new JsonObject();
                o.addProperty("lineId", l.get("id").getAsString());
                o.addProperty("lineName", l.get("name").getAsString());
                lines.add(o);
            }
        }
        JsonArray stations = stationSearch(key, 0, Integer.MAX_VALUE, 1);
        JsonObject out = new JsonObject();
        out.add("line", lines);
        out.add("station", stations);
        out.add("transfer", stations.deepCopy());
        return out;
    }

    /** Stations whose name holds the key, one per name, by id; rollFlag 0 pages on after currentId. */
    private JsonArray stationSearch(String key, int currentId, int pageSize, int rollFlag) {
        JsonArray out = new JsonArray();
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : bus.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("name").getAsString().contains(key) && (rollFlag == 1 || s.get("id").getAsInt() > currentId)
                    && out.size() < pageSize && names.add(s.get("name").getAsString())) {
                JsonObject o = new JsonObject();
                o.addProperty("stationId", s.get("id").getAsString());
                o.addProperty("stationName", s.get("name").getAsString());
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject collect(String mobile, String lineId, String stationId, int upDown) {
        JsonObject c = findColl(mobile, lineId, stationId, upDown);
        if (line(lineId) == null || !stops(line(lineId), 0).contains(Integer.valueOf(stationId.isEmpty() ? "0" : stationId))) {
            return CitizenCardServer.envelope("FAIL", "2001", "没有这条线路或站点", null);
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("collId", ++lastCollId);
            c.addProperty("mobile", mobile);
            c.addProperty("lineId", lineId);
            c.addProperty("stationId", stationId);
            c.addProperty("upDown", upDown);
            colls.add(c);
        }
        JsonObject r = new JsonObject();
        r.addProperty("collId", c.get("collId").getAsString());
        return CitizenCardServer.envelope("SUCCESS", "0000", "收藏成功", r);
    }

    private JsonObject cancel(String mobile, String id) {
        for (int i = 0; i < colls.size(); i++) {
            JsonObject c = colls.get(i).getAsJsonObject();
            if (c.get("collId").getAsString().equals(id) && c.get("mobile").getAsString().equals(mobile)) {
                colls.remove(i);
                return CitizenCardServer.envelope("SUCCESS", "0000", "取消收藏成功", null);
            }
        }
        return CitizenCardServer.envelope("FAIL", "2002", "没有这条收藏", null);
    }

    /** The citizen's saved stations by collId; rollFlag 0 gives the page after currentId. */
    private JsonArray collList(String mobile, int currentId, int pageSize, int rollFlag) {
        JsonArray out = new JsonArray();
        for (JsonElement e : colls) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("mobile").getAsString().equals(mobile) || (rollFlag != 1 && c.get("collId").getAsInt() <= currentId)
                    || out.size() >= pageSize) {
                continue;
            }
            JsonObject line = line(c.get("lineId").getAsString());
            int upDown = c.get("upDown").getAsInt();
            int stationId = c.get("stationId").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("collId", c.get("collId").getAsString());
            o.addProperty("lineId", line.get("id").getAsString());
            o.addProperty("lineName", line.get("name").getAsString());
            o.addProperty("stationId", String.valueOf(stationId));
            o.addProperty("stationName", station(stationId).get("name").getAsString());
            o.addProperty("upDown", upDown);
            o.addProperty("statusStr", status(line, upDown, stops(line, upDown).indexOf(stationId) + 1));
            out.add(o);
        }
        return out;
    }

    private JsonObject leg(String lineName, String up, int stopsRidden, String down, String walk) {
        JsonObject o = new JsonObject();
        o.addProperty("lineName", lineName);
        o.addProperty("up", up);
        o.addProperty("ride", stopsRidden > 0 ? stopsRidden + "站" : "");
        o.addProperty("down", down);
        o.addProperty("walk", walk);
        return o;
    }

    /** One ride: the line name, the stops from a station name to another in one direction, or -1. */
    private int ride(JsonObject line, int upDown, String from, String to) {
        List<Integer> ids = stops(line, upDown);
        int a = -1, b = -1;
        for (int i = 0; i < ids.size(); i++) {
            String n = station(ids.get(i)).get("name").getAsString();
            if (n.equals(from) && a < 0) {
                a = i;
            }
            if (n.equals(to) && a >= 0 && b < 0 && i > a) {
                b = i;
            }
        }
        return a >= 0 && b > a ? b - a : -1;
    }

    /**
     * Plans from one station name to another: each line riding straight there, and each pair of
     * lines with a change at a stop they share. Type 2 (recommended) puts the fewest stops first,
     * 3 and 1 (fewer changes, less walking) the fewest changes first.
     */
    private JsonArray plans(String from, String to, final int type) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray lines = bus.getAsJsonArray("lines");
        for (JsonElement ae : lines) {
            JsonObject a = ae.getAsJsonObject();
            for (int da = 0; da < 2; da++) {
                int direct = ride(a, da, from, to);
                if (direct > 0) {
                    JsonArray legs = new JsonArray();
                    legs.add(leg(a.get("name").getAsString(), from, direct, to, ""));
                    found.add(plan(a.get("name").getAsString(), legs, direct, 0));
                    continue;
                }
                for (JsonElement be : lines) {
                    JsonObject b = be.getAsJsonObject();
                    if (b == a) {
                        continue;
                    }
                    for (int db = 0; db < 2; db++) {
                        for (int id : stops(a, da)) {
                            String via = station(id).get("name").getAsString();
                            int first = ride(a, da, from, via), second = ride(b, db, via, to);
                            if (first > 0 && second > 0) {
                                JsonArray legs = new JsonArray();
                                legs.add(leg(a.get("name").getAsString(), from, first, via, ""));
                                legs.add(leg("", "", 0, "", "在" + via + "换乘"));
                                legs.add(leg(b.get("name").getAsString(), via, second, to, ""));
                                found.add(plan(a.get("name").getAsString() + "→" + b.get("name").getAsString(), legs, first + second, 1));
                            }
                        }
                    }
                }
            }
        }
        found.sort(type == 2
                ? Comparator.<JsonObject>comparingInt(p -> p.get("stops").getAsInt()).thenComparingInt(p -> p.get("changes").getAsInt())
                : Comparator.<JsonObject>comparingInt(p -> p.get("changes").getAsInt()).thenComparingInt(p -> p.get("stops").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject p : found) {
            JsonObject o = new JsonObject();
            o.addProperty("progName", p.get("progName").getAsString());
            o.add("list", p.get("list"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject plan(String lines, JsonArray legs, int stopsRidden, int changes) {
        JsonObject p = new JsonObject();
        p.addProperty("progName", lines + " 共" + stopsRidden + "站" + (changes > 0 ? " 换乘" + changes + "次" : " 直达"));
        p.add("list", legs);
        p.addProperty("stops", stopsRidden);
        p.addProperty("changes", changes);
        return p;
    }
}
