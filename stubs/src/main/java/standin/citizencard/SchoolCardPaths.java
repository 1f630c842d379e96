package standin.citizencard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * The citizen card server's school card paths (stand-in): the school cards the logged-in citizen
 * has bound (school/card/list) and binding one more by its number (school/card/bind). A number
 * must be 16 digits starting 2153 and one the schools issued; a card binds once, to one citizen.
 * Refusals come as retCode 1001 with the message the app shows. Data: school-card-data.json
 * (issued cards; "bound": card number to the citizen's mobile), copied into the server's data
 * under "schoolCards" on first use.
 */
public class SchoolCardPaths implements CitizenCardServer.PathGroup {

    @Override
    public JsonObject answer(CitizenCardServer server, JsonObject data, String path, JsonObject body, String cookie) {
        if (!path.equals("school/card/list") && !path.equals("school/card/bind")) {
            return null;
        }
        JsonObject cards = schoolCards(data);
        String mobile = CardPaths.citizen(server, data, body, cookie);
        if (mobile == null) {
            return CitizenCardServer.envelope("FAIL", "9999", "请重新登录", null);
        }
        JsonObject bound = cards.getAsJsonObject("bound");
        if (path.equals("school/card/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : cards.getAsJsonArray("issued")) {
                String cardNo = e.getAsJsonObject().get("cardNo").getAsString();
                if (bound.has(cardNo) && bound.get(cardNo).getAsString().equals(mobile)) {
                    list.add(e);
                }
            }
            return CitizenCardServer.ok(list);
        }
        String cardNo = AccountPaths.str(body, "cardNo");
        if (cardNo == null || !cardNo.matches("2153\\d{12}")) {
            return CitizenCardServer.envelope("FAIL", "1001", "卡号必须为2153开头的总长16位数字!", null);
        }
        boolean issued = false;
        for (JsonElement e : cards.getAsJsonArray("issued")) {
            issued |= e.getAsJsonObject().get("cardNo").getAsString().equals(cardNo);
        }
        if (!issued) {
            return CitizenCardServer.envelope("FAIL", "1001", "卡号不存在", null);
        }
        if (bound.has(cardNo)) {
            return CitizenCardServer.envelope("FAIL", "1001", "该卡已被绑定", null);
        }
        bound.addProperty(cardNo, mobile);
        return CitizenCardServer.envelope("SUCCESS", "0000", "绑定成功", null);
    }

    public static JsonObject schoolCards(JsonObject data) {
        return CitizenCardServer.section(data, "schoolCards", "school-card-data.json");
    }
}
