package standin.citizencard;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The integral server's user info (stand-in), which the library's IntegralApi asks under
 * "integral" on this server: GET integral/user?mobile=... answers the citizen of that number
 * (nick name, points, fund) from the server's users, or fails with 4004 for a number it doesn't know.
 */
public class IntegralPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.equals("integral/user")) {
            return null;
        }
        String mobile = AccountPaths.str(body, "mobile");
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return CitizenCardServer.ok(server.withImage(u.getAsJsonObject(), "headImg"));
            }
        }
        return CitizenCardServer.envelope("FAIL", "4004", "用户不存在", null);
    }
}
