/*
 * Sends GET and POST calls through OKHttpRequest and relays each outcome to a ResponseListener.
 * The first getInstance call builds the shared instance, whose constructor configures OkHttpFinal
 * with the timeout from Constants. init must store a Context before any POST method runs, because
 * those methods read the JSID, MOBILE and cookie header values from shared preferences through it.
 * POST paths are appended to JMSDKAPIConfigure.baseUrl and the map is sent as form parts; post and
 * postRequest also parse the body and, on retCode "9999", clear the stored user and broadcast
 * com.citizen.home.tab1.
 */
package com.valvarel.citizencard.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import com.google.gson.Gson;
import com.valvarel.citizencard.bean.bus.BaseBean;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.teltetra.jmdbutils.JMSDKDBContactZSCGUtils;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.primarylibrary.httpok.BaseHttpRequestCallback;
import com.valvarel.primarylibrary.httpok.OKHttpRequest;
import com.valvarel.primarylibrary.httpok.OkHttpFinal;
import com.valvarel.primarylibrary.httpok.OkHttpFinalConfiguration;
import com.valvarel.primarylibrary.httpok.Part;
import com.valvarel.primarylibrary.httpok.RequestParams;
import com.valvarel.primarylibrary.util.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpRequest {
    public static final String retCode = "0000";
    public static HttpRequest httpRequest;
    /**
     * Shared by every call; set through init before any POST method, which reads stored header
     * values through it and, on retCode "9999", writes preferences and sends the broadcast with
     * it.
     */
    public static Context context;

    public static void init(Context c) {
        context = c;
    }


    private HttpRequest() {
        initOkHttpFinal();
    }

    /**
     * Creates the instance on first use; its constructor runs initOkHttpFinal, so the global
     * OkHttpFinal setup happens then and not again while httpRequest stays set.
     */
    public static HttpRequest getInstance() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        return httpRequest;
    }


    /**
     * Forwards only success and failure; the listener's onResponse is never called on this path,
     * so callers that need the URL or headers use getRequest.
     */
    public void get(String url, final ResponseListener responseListener) {
        OKHttpRequest.get(url, new BaseHttpRequestCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                responseListener.onSuccess(result);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                responseListener.onError(errCode, msg);
            }
        });
    }

    /**
     * Like get, but also relays onResponse with the request URL, body and headers, so one call may
     * reach both onSuccess and onResponse.
     */
    public void getRequest(String url, final ResponseListener responseListener) {
        OKHttpRequest.get(url, new BaseHttpRequestCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                responseListener.onSuccess(result);
            }

            @Override
            public void onResponse(Response response, String result, Headers headers) {
                super.onResponse(response, result, headers);
                String url = null;
                if (response != null) {
                    url = response.request().url().toString();
                }

                responseListener.onResponse(url, result, headers);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                responseListener.onError(errCode, msg);
            }
        });
    }

    /**
     * Unlike postRequest and postCookie, this variant always sends a cookie header, passes map
     * values as objects rather than strings, and reports through onSuccess instead of onResponse.
     */
    public void post(String url, HashMap<String, Object> hashMap, final ResponseListener responseListener) {
        RequestParams params = new RequestParams();
        //        添加头协议
        params.addHeader("cookie", SharedPrefUtils.getString(context, "citizencookie", ""));
        if (SharedPrefUtils.getString(context, "jsid", "").length() > 0)
            params.addHeader("JSID", "" + SharedPrefUtils.getString(context, "jsid", ""));
        if (SharedPrefUtils.getString(context, "mobile", "").length() > 0)
            params.addHeader("MOBILE", SharedPrefUtils.getString(context, "mobile", ""));
        params.applicationJson();

        // A null map sends the request with headers only and no form parts.
        if (hashMap != null) {
            Iterator it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Values go in unconverted; the other POST methods call toString first, which
                // throws NullPointerException on a null value.
                params.addFormDataPart(entry.getKey().toString(), entry.getValue());
            }
        }

        // The path is appended to JMSDKAPIConfigure.baseUrl by plain concatenation, so any
        // separator between them must already be in one of the two strings.
        OKHttpRequest.post( JMSDKAPIConfigure.baseUrl + url, params, new BaseHttpRequestCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                // Any exception from parsing or cleanup is caught and dropped, so a body that is
                // not JSON, or has no retCode (equals on null throws), still reaches onSuccess
                // below.
                try {
                    if (result != null) {
                        BaseBean baseBean = new Gson().fromJson(result.toString(), BaseBean.class);
                        Log.e("xysfj", "获取到数据为：" + result.toString());
                        // retCode "9999" triggers the cleanup: user info and the stored mobile and
                        // cookie are cleared, the login flag is set false, all contacts are
                        // deleted and the action broadcast is sent.
                        if (baseBean.getRetCode().equals("9999")) {
                            // Cleanup only runs when a stored user is present; with no user the
                            // "9999" body is simply passed on.
                            if ((CitizenUserManager.getInstance().getUserInfo(context) != null)) {
                                CitizenUserManager.getInstance().getUserInfo(context).setApiResult(null);
                                CitizenUserManager.getInstance().saveUserInfo(context, null);
                                com.valvarel.citizencard.util.SharedPrefUtils.saveString(context, "mobile", "");
                                com.valvarel.citizencard.util.SharedPrefUtils.saveString(context, "citizencookie", "");
                                JMSDKSharedPrefUtils.saveBoolean(context, "login",false);
                                // Called with the app's data directory and the database name right
                                // before jmsdk_Delete_All_Contact.
                                JMSDKDBContactZSCGUtils.jmsdk_Create_Database(new File("data/data/" +
                                        context.getPackageName()), "db_jmsdk_contacts_list_db");
                                JMSDKDBContactZSCGUtils.jmsdk_Delete_All_Contact();

                                Intent intent = new Intent();
                                intent.setAction("com.citizen.home.tab1");
                                context.sendBroadcast(intent);

                            }
                        }
                    }
                }catch (Exception e){

                }

                // Called whether or not cleanup ran, and also when result is null.
                responseListener.onSuccess(result);
            }

            @Override
            public void onFailure(int errCode, String msg) {

                super.onFailure(errCode, msg);
                responseListener.onError(errCode, msg);
            }

        });
    }

    /**
     * Sends no cookie header and converts every map value with toString, so a null value throws
     * NullPointerException before the request is made. Results come through onResponse; on "9999"
     * it clears user info, mobile and cookie and broadcasts, but leaves the login flag and
     * contacts untouched.
     */
    public void postRequest(String url, HashMap<String, Object> hashMap, final ResponseListener responseListener) {
        RequestParams params = new RequestParams();
        //        添加头协议
        if (SharedPrefUtils.getString(context, "jsid", "").length() > 0)
            params.addHeader("JSID", "" + SharedPrefUtils.getString(context, "jsid", ""));
        if (SharedPrefUtils.getString(context, "mobile", "").length() > 0)
            params.addHeader("MOBILE", SharedPrefUtils.getString(context, "mobile", ""));
        params.applicationJson();

        if (hashMap != null) {
            Iterator it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                params.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        OKHttpRequest.post(JMSDKAPIConfigure.baseUrl + url, params, new BaseHttpRequestCallback() {

            @Override
            public void onResponse(Response response, String result, Headers headers) {
                super.onResponse(response, result, headers);
                String url = null;
                // Each link is checked so a missing request or URL leaves url null instead of
                // throwing.
                if (response != null && response.request() != null && response.request().url() != null) {
                    url = response.request().url().toString();
                }

                // A null or empty body ends here: the listener is not called at all, so callers
                // waiting on onResponse get no reply.
                if (!TextUtils.isEmpty(result)) {
                    // As in post, a parse or cleanup failure is swallowed, so the listener below
                    // is still notified with the raw result.
                    try {
                    BaseBean baseBean = new Gson().fromJson(result.toString(), BaseBean.class);
                    if (baseBean.getRetCode().equals("9999")) {
                        if ((CitizenUserManager.getInstance().getUserInfo(context) != null)) {
                            CitizenUserManager.getInstance().getUserInfo(context).setApiResult(null);
                            CitizenUserManager.getInstance().saveUserInfo(context, null);
                            com.valvarel.citizencard.util.SharedPrefUtils.saveString(context, "mobile", "");
                            com.valvarel.citizencard.util.SharedPrefUtils.saveString(context, "citizencookie", "");

                            Intent intent = new Intent();
                            intent.setAction("com.citizen.home.tab1");
                            context.sendBroadcast(intent);

                        }
                    }
                    } catch (Exception e) {

                    }
                    responseListener.onResponse(url, result, headers);
                }
            }


            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                responseListener.onError(errCode, msg);
            }

        });
    }

    /**
     * Same headers and form handling as postRequest but with no retCode check; the body and URL go
     * straight to onResponse.
     */
    public void postCookie(String url, HashMap<String, Object> hashMap, final ResponseListener responseListener) {
        RequestParams params = new RequestParams();
        //        添加头协议
        if (SharedPrefUtils.getString(context, "jsid", "").length() > 0)
            params.addHeader("JSID", "" + SharedPrefUtils.getString(context, "jsid", ""));
        if (SharedPrefUtils.getString(context, "mobile", "").length() > 0)
            params.addHeader("MOBILE", SharedPrefUtils.getString(context, "mobile", ""));
        params.applicationJson();

        if (hashMap != null) {
            Iterator it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                params.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        OKHttpRequest.post(JMSDKAPIConfigure.baseUrl + url, params, new BaseHttpRequestCallback() {

            @Override
            public void onResponse(Response response, String result, Headers headers) {
                super.onResponse(response, result, headers);
                String url = null;
                // As in postRequest, an empty or null body produces no listener call.
                if (!TextUtils.isEmpty(result)) {
                    if (response != null && response.request() != null && response.request().url() != null) {
                        url = response.request().url().toString();
                    }

                    responseListener.onResponse(url, result, headers);
                }

            }


            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                responseListener.onError(errCode, msg);
            }

        });
    }

    /**
     * Which method fires depends on the caller: get and post use onSuccess, postRequest and
     * postCookie use onResponse, getRequest relays both, and all of them forward failures to
     * onError.
     */
    public interface ResponseListener {

        public void onError(int errCode, String msg);

        public void onResponse(String url, String result, Headers headers);

        public void onSuccess(Object object);
    }

    /** 初始化OkHttpFinal */
    private void initOkHttpFinal() {
        /** 全局公共参数 */
        List<Part> commomParamsList = new ArrayList<Part>();

        /** 全局公共Header */
        Headers commomHeaders = new Headers.Builder()
                .build();

        /** baseUrl 以 http 开头时开启调试 */
        boolean debug = JMSDKAPIConfigure.baseUrl.startsWith("http") ? true : false;
        /** 拦截器 */
        List<Interceptor> interceptors = new ArrayList<Interceptor>();

        // Common params, headers and interceptors are all passed empty, so the configuration
        // carries just the Constants.REQ_TIMEOUT timeout and the debug flag; debug is true for any
        // baseUrl beginning with "http", including one beginning with "https".
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                /** 设置全局公共参数 */
                .setCommenParams(commomParamsList)
                /** 设置全局公共headers */
                .setCommenHeaders(commomHeaders)
                /** 请求超时时间 */
                .setTimeout(Constants.REQ_TIMEOUT)
        /** 设置拦截器 */
                .setInterceptors(interceptors)
                .setDebug(debug);

        /** 初始化 */
        OkHttpFinal.getInstance().init(builder.build());
    }

}
