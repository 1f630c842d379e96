/*
 * Sends GET requests to the integral server and passes each result to a listener the caller
 * supplies. Each getUserInfo overload appends the caller's path to baseUrl and gives the URL to
 * the shared VolleyUtils instance for the context. It then adapts VolleyUtils' callback to this
 * class's ResponseListener, passing the response string or VolleyError on unchanged.
 */
package com.valvarel.primarylibrary.http;

import android.content.Context;

import com.android.volley.VolleyError;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import java.util.Map;

public class IntegralApi {

    /**
     * Every request URL is this value plus the caller's path, e.g. baseUrl + "/user"; it is not
     * final, so reassigning it changes all later calls.
     */
    // The integral server: "integral" under the citizen card server's address (JMSDKAPIConfigure).
    public static String baseUrl = JMSDKAPIConfigure.baseUrl + "integral";
    private static IntegralApi keyApi = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * getUserInfo methods are static and do not need it.
     */
    public static IntegralApi getInstance() {
        if (null == keyApi) {
            keyApi = new IntegralApi();
        }
        return keyApi;
    }

    /**
     * urlBase is appended as-is with no separator added, so it must include any leading slash the
     * server path needs.
     */
    public static void getUserInfo(Context mContext, String urlBase, final ResponseListener updatePasswordListener) {
        String url = baseUrl + urlBase;
        VolleyUtils.getInstance(mContext).getStringRequest(url, new VolleyUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                updatePasswordListener.onResponse(response);
            }

            @Override
            public void onError(VolleyError error) {
                updatePasswordListener.onError(error);
            }
        });
    }

    /**
     * GET请求，param 当前未附加到请求中
     */
    public static void getUserInfo(Context mContext, String urlBase, Map<String, String> param, final ResponseListener updatePasswordListener) {
        String url = baseUrl + urlBase;
        VolleyUtils.getInstance(mContext).getStringRequest(url, new VolleyUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                updatePasswordListener.onResponse(response);
            }

            @Override
            public void onError(VolleyError error) {
                updatePasswordListener.onError(error);
            }
        });
    }

    /**
     * Lets callers receive results without depending on VolleyUtils' own listener type.
     */
    public interface ResponseListener {
        void onResponse(String response);

        void onError(VolleyError error);
    }

}
