package stubs.ks;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

/**
 * The account calls of the card-charging app's server stand-in (KsServer): getauthcode, register,
 * login, resetpassword and changepassword. SMS can't be sent here, so an issued code goes to the
 * server's log.
 */
class KsAccounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(final KsServer server) {
        final KsState state = server.state;

        server.on("getauthcode", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String phone = KsServer.required(body, "mobilePhone", "手机号不能为空");
                String type = body.optString("type");
                boolean known = state.passwords.containsKey(phone);
                if ("01".equals(type) && known) {
                    throw new KsServer.Refused(3, "该手机号已注册");
                }
                if ("02".equals(type) && !known) {
                    throw new KsServer.Refused(4, "该手机号未注册");
                }
                String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
                state.authCodes.put(phone + ":" + type, code);
                state.lastIssuedCode = code;
                KsServer.log("SMS to " + phone + " (type " + type + "): auth code " + code);
                return new JSONObject();
            }
        });

        server.on("register", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String phone = KsServer.required(body, "mobilePhone", "手机号不能为空");
                String password = KsServer.required(body, "passWord", "密码不能为空");
                checkCode(state, phone, "01", body.optString("authCode"));
                if (state.passwords.putIfAbsent(phone, password) != null) {
                    throw new KsServer.Refused(3, "该手机号已注册");
                }
                return new JSONObject();
            }
        });

        server.on("login", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String phone = KsServer.required(body, "mobilePhone", "手机号不能为空");
                if (!body.optString("passWord").equals(state.passwords.get(phone))) {
                    throw new KsServer.Refused(5, "手机号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                state.sessions.put(token, phone);
                return new JSONObject().put("token", token).put("mobilePhone", phone);
            }
        });

        server.on("resetpassword", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String phone = KsServer.required(body, "mobilePhone", "手机号不能为空");
                String password = KsServer.required(body, "passWord", "密码不能为空");
                checkCode(state, phone, "02", body.optString("authCode"));
                if (state.passwords.replace(phone, password) == null) {
                    throw new KsServer.Refused(4, "该手机号未注册");
                }
                return new JSONObject();
            }
        });

        server.on("changepassword", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                if (sessionPhone == null) {
                    throw new KsServer.Refused(401, "请先登录");
                }
                String newPassword = KsServer.required(body, "newPassword", "新密码不能为空");
                if (!state.passwords.replace(sessionPhone, body.optString("password"), newPassword)) {
                    throw new KsServer.Refused(6, "原密码错误");
                }
                return new JSONObject();
            }
        });
    }

    /** The code must be the one issued to the number for the type; it is used up on success. */
    private static void checkCode(KsState state, String phone, String type, String code) throws KsServer.Refused {
        if (code.isEmpty() || !state.authCodes.remove(phone + ":" + type, code)) {
            throw new KsServer.Refused(2, "验证码错误");
        }
    }
}
