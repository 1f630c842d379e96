package com.valvarel.primarylibrary.httpok;

import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * What a request hands back, on the main thread: onStart, then onResponse with the raw body and
 * onSuccess with it read as the callback's type (String unless a subclass sets JSONObject or
 * JSONArray), or onFailure; onFinish last.
 */
public class BaseHttpRequestCallback<T> {

    /** The server answered with a body that isn't of the callback's type. */
    public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002;
    /** No answer: the server could not be reached or the connection broke. */
    public static final int ERROR_RESPONSE_NETWORK = 1003;

    protected Type type = String.class;

    public void onStart() {
    }

    public void onResponse(Response httpResponse, String response, Headers headers) {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
