/*
 * Wraps the xUtils HTTP client for the app's backend. A caller picks a method by base URL (the
 * main url or tcUrl) and by whether the bound user's identity and a cookie should be sent. It
 * copies the caller's map into a JSON-content RequestParams and starts the request asynchronously
 * through x.http(). It forwards each xUtils callback unchanged to a JMSDKHttpCallback and returns
 * the Cancelable handle, which cancel() can later stop.
 */
package com.valvarel.teltetra.http;

import android.content.Context;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import com.valvarel.teltetra.utils.JMSDKUserManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JMSDKAPI {
    /**
     * Created lazily by getInstance(); the class holds no per-request state, so one instance
     * serves every call.
     */
    public static JMSDKAPI jmsdkapi ;
    /**
     * These five fields are snapshots taken from JMSDKAPIConfigure when this class is initialised,
     * so later reassignments there are not seen here.
     */
    public static String url = JMSDKAPIConfigure.url;
    public static String tcUrl = JMSDKAPIConfigure.tcUrl;
    public static String payUrl = JMSDKAPIConfigure.payUrl;
    public static String shopUrl = JMSDKAPIConfigure.shopUrl;
    public static String baseUrl = JMSDKAPIConfigure.baseUrl;
    public static JMSDKAPI getInstance(){
        if (jmsdkapi == null){
            jmsdkapi = new JMSDKAPI();
        }
        return jmsdkapi;
    }

    /**
     * Accepts the opaque handle returned by get/post; anything that is not a Callback.Cancelable,
     * including null, is ignored because instanceof is false for it, and an already cancelled
     * request is left alone.
     */
    public void cancel(Object object){
        if (object instanceof Callback.Cancelable&&!((Callback.Cancelable)object).isCancelled()){
            ((Callback.Cancelable)object).cancel();
        }
    }
    public Object get(String api, HashMap<String, Object> param,final JMSDKHttpCallback jmsdkHttpCallback){
        RequestParams params = new RequestParams();
        //设置上传参数为JSON格式的。
        params.setAsJsonContent(true);
        // The endpoint is joined to the base by plain concatenation with no separator inserted, so
        // api must carry whatever slash the base URL lacks.
        params.setUri(JMSDKAPIConfigure.url + api);
        // A null map sends no extra parameters; keys go in via toString(), so a null key would
        // throw a NullPointerException before the request starts.
        if (param != null){
            Set set = param.entrySet();
            // HashMap iteration order is unspecified, so parameters are not added in the caller's
            // insertion order.
            for  (Iterator iter = set.iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                params.addParameter(entry.getKey().toString(),entry.getValue());
            }
        }

        // The returned Object is the library's Cancelable for this request and can be passed to
        // cancel(); the result arrives later on the callback.
        return x.http().get(params, new Callback.CommonCallback<String>() {

            // The library's CancelledException is widened to Exception to fit the
            // JMSDKHttpCallback signature.
            public void onCancelled(CancelledException e) {
                jmsdkHttpCallback.onCancelled(e);
            }
            public void onError(Throwable e, boolean arg1) {
                jmsdkHttpCallback.onError(e,arg1);
            }

            public void onFinished() {
                jmsdkHttpCallback.onFinished();
            }

            public void onSuccess(String arg0) {
                jmsdkHttpCallback.onSuccess(arg0);
            }
        });
    }

    /**
     * Each call looks up the bound user info twice, once for mo and once for appMemberId; if
     * getBindUserInfo returns null, a NullPointerException is thrown before any request is made.
     */
    public Object post(Context context,String api,Map<String, Object> param,final JMSDKHttpCallback jmsdkHttpCallback){
        RequestParams params = new RequestParams();
        //设置上传参数为JSON格式的。
        params.setAsJsonContent(true);
        params.setUri(JMSDKAPIConfigure.url + api);
        // The fixed identity fields appId = 1, mo and appMemberId are added before the caller's
        // entries, so a caller key with the same name is added after them.
        params.addParameter("appId",1);
        params.addParameter("mo",JMSDKUserManager.getInstance().getBindUserInfo(context).getMo());
        params.addParameter("appMemberId",JMSDKUserManager.getInstance().getBindUserInfo(context).getAppMemberId());
        if (param != null){
            Set set = param.entrySet();
            for  (Iterator iter = set.iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                params.addParameter(entry.getKey().toString(),entry.getValue());
            }
        }

        return x.http().post(params, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException e) {
                jmsdkHttpCallback.onCancelled(e);
            }
            public void onError(Throwable e, boolean arg1) {
                jmsdkHttpCallback.onError(e,arg1);
            }

            public void onFinished() {
                jmsdkHttpCallback.onFinished();
            }

            public void onSuccess(String arg0) {
                jmsdkHttpCallback.onSuccess(arg0);
            }
        });
    }

    /**
     * Same as the Context overload but without appId, mo or appMemberId, for endpoints that need
     * no bound user.
     */
    public Object post(String api, HashMap<String, Object> param,final JMSDKHttpCallback jmsdkHttpCallback){
        RequestParams params = new RequestParams();
        //设置上传参数为JSON格式的。
        params.setAsJsonContent(true);

        params.setUri(JMSDKAPIConfigure.url + api);
        if (param != null){
            Set set = param.entrySet();
            for  (Iterator iter = set.iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                params.addParameter(entry.getKey().toString(),entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException e) {
                jmsdkHttpCallback.onCancelled(e);
            }
            public void onError(Throwable e, boolean arg1) {
                jmsdkHttpCallback.onError(e,arg1);
            }

            public void onFinished() {
                jmsdkHttpCallback.onFinished();
            }

            public void onSuccess(String arg0) {
                jmsdkHttpCallback.onSuccess(arg0);
            }
        });

    }

    /**
     * Posts to the main base URL like post(String, ...), but also sends token as the raw value of
     * a "cookie" header.
     */
    public Object postCookie(String api, String token,HashMap<String, Object> param,final JMSDKHttpCallback jmsdkHttpCallback){
        RequestParams params = new RequestParams();
        //设置上传参数为JSON格式的。
        params.setAsJsonContent(true);

        // The token is not formatted here, so the caller must pass a complete cookie string such
        // as name=value pairs.
        params.addHeader("cookie", token);
        params.setUri(JMSDKAPIConfigure.url + api);
        if (param != null){
            Set set = param.entrySet();
            for  (Iterator iter = set.iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                params.addParameter(entry.getKey().toString(),entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException e) {
                jmsdkHttpCallback.onCancelled(e);
            }
            public void onError(Throwable e, boolean arg1) {
                jmsdkHttpCallback.onError(e,arg1);
            }

            public void onFinished() {
                jmsdkHttpCallback.onFinished();
            }

            public void onSuccess(String arg0) {
                jmsdkHttpCallback.onSuccess(arg0);
            }
        });

    }
    /**
     * Same as post(Context, ...), including the appId, mo and appMemberId fields, but the request
     * goes to tcUrl instead of the main url.
     */
    public Object postTc(Context context,String api, HashMap<String, Object> param,final JMSDKHttpCallback jmsdkHttpCallback){
        RequestParams params = new RequestParams();
        //设置上传参数为JSON格式的。
        params.setAsJsonContent(true);
        params.setUri(JMSDKAPIConfigure.tcUrl + api);
        params.addParameter("appId",1);
        params.addParameter("mo",JMSDKUserManager.getInstance().getBindUserInfo(context).getMo());
        params.addParameter("appMemberId",JMSDKUserManager.getInstance().getBindUserInfo(context).getAppMemberId());
        if (param != null){
            Set set = param.entrySet();
            for  (Iterator iter = set.iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                params.addParameter(entry.getKey().toString(),entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException e) {
                jmsdkHttpCallback.onCancelled(e);
            }
            public void onError(Throwable e, boolean arg1) {
                jmsdkHttpCallback.onError(e,arg1);
            }

            public void onFinished() {
                jmsdkHttpCallback.onFinished();
            }

            public void onSuccess(String arg0) {
                jmsdkHttpCallback.onSuccess(arg0);
            }
        });
    }

    /**
     * Posts to tcUrl with only the caller's parameters and no user identity fields.
     */
    public Object postTc(String api,HashMap<String, Object> param,final JMSDKHttpCallback jmsdkHttpCallback){
        RequestParams params = new RequestParams();
        //设置上传参数为JSON格式的。
        params.setAsJsonContent(true);
        params.setUri(JMSDKAPIConfigure.tcUrl + api);
        if (param != null){
            Set set = param.entrySet();
            for  (Iterator iter = set.iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                params.addParameter(entry.getKey().toString(),entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException e) {
                jmsdkHttpCallback.onCancelled(e);
            }
            public void onError(Throwable e, boolean arg1) {
                jmsdkHttpCallback.onError(e,arg1);
            }

            public void onFinished() {
                jmsdkHttpCallback.onFinished();
            }

            public void onSuccess(String arg0) {
                jmsdkHttpCallback.onSuccess(arg0);
            }
        });
    }


    /**
     * Receives the events of one request, each forwarded unchanged from xUtils; onSuccess gets the
     * response body as a String.
     */
    public interface JMSDKHttpCallback{
        /**
         * Called with the library's CancelledException after cancel() stops the request.
         */
        public void onCancelled(Exception e);

        /**
         * The boolean is passed through from xUtils unchanged as its second onError argument.
         */
        public void onError(Throwable e, boolean arg1);

        /**
         * Invoked by the library after a request ends, whatever the outcome, so cleanup such as
         * hiding progress belongs here.
         */
        public void onFinished();

        public void onSuccess(String arg0);
    }
}
