/*
 * Sets the inherited type field to JSONArray, so the base callback targets JSON arrays.
 */
package com.valvarel.primarylibrary.httpok;

import com.alibaba.fastjson.JSONArray;

public class JsonArrayHttpRequestCallback extends BaseHttpRequestCallback<JSONArray> {

    public JsonArrayHttpRequestCallback() {
        super.type = JSONArray.class;
    }
}
