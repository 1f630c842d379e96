package com.valvarel.primarylibrary.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * The library's Volley requests (com.mcxiaoke.volley 1.0.19): one request queue for the app;
 * answers come on the main thread.
 */
public class VolleyUtils {

    private static VolleyUtils volleyUtils;
    private final RequestQueue mRequestQueue;

    private VolleyUtils(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyUtils getInstance(Context context) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils(context);
        }
        return volleyUtils;
    }

    /**
     * GET of the url: the body as text to onResponse; no answer, a refused connection or an error
     * status to onError.
     */
    public void getStringRequest(String url, final ResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        mRequestQueue.add(request);
    }

    public interface ResponseListener {
        void onResponse(String response);

        void onError(VolleyError error);
    }
}
