package com.valvarel.primarylibrary.httpok;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends GET and POST requests on the shared client and hands the outcome to the callback on the
 * main thread.
 */
public class OKHttpRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String url, BaseHttpRequestCallback callback) {
        send(new Request.Builder().url(url).get(), callback);
    }

    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Part p : params.getParams()) {
            query.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
        }
        send(new Request.Builder().url(query.build()).headers(params.getHeaders()).get(), callback);
    }

    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        send(new Request.Builder().url(url).headers(params.getHeaders()).post(params.getRequestBody()), callback);
    }

    private static void send(Request.Builder request, final BaseHttpRequestCallback callback) {
        callback.onStart();
        OkHttpFinal.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (Constants.DEBUG) {
                    Log.d("OKHttpRequest", call.request().url() + " failed: " + e);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(BaseHttpRequestCallback.ERROR_RESPONSE_NETWORK, "网络异常");
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String result = body;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, response, result);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(BaseHttpRequestCallback callback, Response response, String body) {
        if (!response.isSuccessful()) {
            callback.onFailure(response.code(), response.message());
            callback.onFinish();
            return;
        }
        callback.onResponse(response, body, response.headers());
        Object result;
        try {
            if (callback.type == JSONObject.class) {
                result = JSON.parseObject(body);
            } else if (callback.type == JSONArray.class) {
                result = JSON.parseArray(body);
            } else {
                result = body;
            }
        } catch (RuntimeException e) {
            callback.onFailure(BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "数据解析错误");
            callback.onFinish();
            return;
        }
        callback.onSuccess(result);
        callback.onFinish();
    }
}
