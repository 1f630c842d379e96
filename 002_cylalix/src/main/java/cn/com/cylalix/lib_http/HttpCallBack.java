package cn.com.cylalix.lib_http;

import org.json.JSONObject;

/**
 * Answer of one server call, given on the main thread: onSuccess gets the answer's "data" object;
 * onFail gets the server's code and message, or 0 when the server could not be reached.
 */
public interface HttpCallBack {
    void onSuccess(JSONObject jObject);

    void onFail(int statusCode, String msg);
}
