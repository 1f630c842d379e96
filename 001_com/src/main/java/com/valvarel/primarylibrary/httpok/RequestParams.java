package com.valvarel.primarylibrary.httpok;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Headers and parameters of one request. The parameters go as a form, or, after
 * applicationJson(), as one JSON object.
 */
public class RequestParams {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Headers.Builder headers = new Headers.Builder();
    private final List<Part> params = new ArrayList<Part>();
    private boolean json;

    public RequestParams() {
        OkHttpFinalConfiguration config = OkHttpFinal.getInstance().getConfiguration();
        if (config != null) {
            params.addAll(config.getCommenParams());
            headers.addAll(config.getCommenHeaders());
        }
    }

    public void addHeader(String name, String value) {
        headers.add(name, value == null ? "" : value);
    }

    public void applicationJson() {
        json = true;
    }

    public void addFormDataPart(String key, Object value) {
        params.add(new Part(key, value));
    }

    public void addFormDataPart(String key, String value) {
        params.add(new Part(key, value));
    }

    public Headers getHeaders() {
        return headers.build();
    }

    public List<Part> getParams() {
        return params;
    }

    RequestBody getRequestBody() {
        if (json) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Part p : params) {
                map.put(p.getKey(), p.getValue());
            }
            return RequestBody.create(JSON_TYPE, JSON.toJSONString(map));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Part p : params) {
            form.add(p.getKey(), String.valueOf(p.getValue()));
        }
        return form.build();
    }
}
