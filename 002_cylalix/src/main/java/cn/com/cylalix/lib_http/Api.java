package cn.com.cylalix.lib_http;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's calls to its server. Each call posts the JSON body to the base URL plus the call's
 * name (the generic calls use the body's tag as the name) and answers through HttpCallBack on the
 * main thread. The server answers {"code":0,"data":{...}} or {"code":n,"msg":"..."}.
 * A call with needLogin sends the session the server gave at login.
 */
public class Api {

    /** The server's base URL: the one setting, -Dks.server overrides it. */
    private static String baseUrl = System.getProperty("ks.server", "http://127.0.0.1:8086/ks/");

    private static Executor executor = Executors.newCachedThreadPool();

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private static volatile String token;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Where the calls run; by default a thread pool. */
    public static void setExecutor(Executor callExecutor) {
        executor = callExecutor;
    }

    /** Request tags by name; the server reads a body's purpose from its tag. */
    public static class TagList {
        private static final Map<String, String> TAGS = new HashMap<String, String>();

        static {
            for (String name : new String[]{"login", "register", "getauthcode", "changepassword",
                    "balance_online_query", "change_card_valid_date", "charge_confirm", "charge_request",
                    "order_list", "wx_order", "app_update", "order_cancel", "order_refund",
                    "modify_interchange", "record_data_send", "seal_card", "seal_return", "resetpassword"}) {
                TAGS.put(name, name);
            }
        }

        public static String get(String name) {
            return TAGS.get(name);
        }
    }

    /** The object's public fields as a JSON body; empty fields are left out. */
    public static String obj2data(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void login(String data, boolean needLogin, HttpCallBack callBack) {
        post("login", data, needLogin, callBack);
    }

    public static void register(String data, boolean needLogin, HttpCallBack callBack) {
        post("register", data, needLogin, callBack);
    }

    public static void getAuthCode(String data, boolean needLogin, HttpCallBack callBack) {
        post("getauthcode", data, needLogin, callBack);
    }

    public static void resetPsw(String data, boolean needLogin, HttpCallBack callBack) {
        post("resetpassword", data, needLogin, callBack);
    }

    public static void changePsw(String data, boolean needLogin, HttpCallBack callBack) {
        post("changepassword", data, needLogin, callBack);
    }

    public static void chargeRequest(String data, boolean needLogin, HttpCallBack callBack) {
        post("charge_request", data, needLogin, callBack);
    }

    /** The order list (tag order_list) or one order (tag wx_order). */
    public static void queryOrderList(String data, boolean needLogin, HttpCallBack callBack) {
        post(tagOf(data), data, needLogin, callBack);
    }

    /** Closes (tag order_cancel) or refunds (tag order_refund) an order. */
    public static void orderCancel(String data, boolean needLogin, HttpCallBack callBack) {
        post(tagOf(data), data, needLogin, callBack);
    }

    public static void WXOrder(String data, boolean needLogin, HttpCallBack callBack) {
        post("wx_order", data, needLogin, callBack);
    }

    public static void validDate(String data, boolean needLogin, HttpCallBack callBack) {
        post("change_card_valid_date", data, needLogin, callBack);
    }

    public static void chargeVerify(String data, boolean needLogin, HttpCallBack callBack) {
        post("charge_verify", data, needLogin, callBack);
    }

    public static void chargeConfirm(String data, boolean needLogin, HttpCallBack callBack) {
        post("charge_confirm", data, needLogin, callBack);
    }

    /** Any call named by its body's tag. */
    public static void request(String data, boolean needLogin, HttpCallBack callBack) {
        post(tagOf(data), data, needLogin, callBack);
    }

    private static String tagOf(String data) {
        try {
            return new JSONObject(data).getString("tag");
        } catch (Exception e) {
            throw new IllegalArgumentException("body without tag: " + data);
        }
    }

    private static void post(final String name, final String data, final boolean needLogin,
                             final HttpCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = new JSONObject(send(name, data, needLogin));
                } catch (Exception e) {
                    answer = null;
                }
                deliver(answer, callBack);
            }
        });
    }

    private static String send(String name, String data, boolean needLogin) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + name).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (needLogin && token != null) {
            conn.setRequestProperty("token", token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        conn.disconnect();
        return body.toString("UTF-8");
    }

    private static void deliver(final JSONObject answer, final HttpCallBack callBack) {
        if (answer != null && answer.optInt("code", -1) == 0) {
            JSONObject data = answer.optJSONObject("data");
            final JSONObject result = data == null ? new JSONObject() : data;
            if (result.has("token")) {
                token = result.optString("token");
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        } else {
            final int code = answer == null ? 0 : answer.optInt("code", -1);
            final String msg = answer == null ? "网络连接失败" : answer.optString("msg");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(code, msg);
                }
            });
        }
    }
}
