/*
 * Sets the inherited type field to JSONObject, so the base callback targets JSON objects.
 */
package com.valvarel.primarylibrary.httpok;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {

    public JsonHttpRequestCallback() {
        super.type = JSONObject.class;
    }
}
