/*
 * Fetches QR codes from a server with two chained, SM2-signed JSON POSTs and hands them out one at
 * a time through MCallback. dopost1 posts a signed header to the first URL on a new thread and
 * passes the authcode from the reply to dopost2. dopost2 signs a new header and posts to the
 * second URL. The codes it returns go into a shared list, and dopost1 calls within five minutes of
 * the first call take the next cached code instead of calling the server.
 */
package com.example.demojiekou;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanvavik.tools.algorithmic.sm.SM2;
import lanvavik.tools.util.DateUtil;
import lanvavik.tools.util.StringUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpUtil {
    /**
     * Settings of the QR code server: its base address (the system property
     * citizencard.qrserver, ending in "/"), the institution id and its SM2 key pair (hex) that
     * sign each request (qrcode.joininstid, qrcode.sm2.privateKey, qrcode.sm2.publicKey).
     */
    public static String QR_SERVER = System.getProperty("citizencard.qrserver", "http://127.0.0.1:45001/");
    public static String JOININSTID = System.getProperty("qrcode.joininstid", "YOUR_JOININSTID");
    public static String SM2_PRIVATE_KEY = System.getProperty("qrcode.sm2.privateKey", "YOUR_SM2_PRIVATE_KEY_HEX");
    public static String SM2_PUBLIC_KEY = System.getProperty("qrcode.sm2.publicKey",
            "03F72016AD3DE764D1933FBF50DEE2DEE1891486233A3B1AC1BDE1C9FF5AFCE6C1");
    /**
     * Request maps rebuilt on every call; sign and data are added only after the signature is
     * computed.
     */
    Map<String,Object> map1;
    Map<String,Object> map2;
    Map<String,Object> dataMap1;
    Map<String,Object> dataMap2;
    /**
     * The client and request are reassigned on each call and read later by the worker thread that
     * sends them.
     */
    OkHttpClient okHttpClient;
    Request request;
    String result1;
    String authcode;
    MCallback mcallback;
    /**
     * Set on the first dopost1 call and not reassigned in this code, so the five-minute window
     * counts from that first call.
     */
    Long time=null;
    /**
     * Codes returned by dopost2 and not yet delivered; dopost1 serves from this list before
     * contacting the server.
     */
    List<String> list=new ArrayList<>();

    /**
     * Must be called before dopost1, because both the cached path and the network paths call
     * mcallback without checking it.
     */
    public void setCallback(MCallback anInterface){
        this.mcallback=anInterface;
    }

    public void dopost1(final String url,final String url1,final String memopenid,final String cardno) throws Exception {
        map1 = new HashMap<>();
        try {
            map1.put("joininstid", JOININSTID);
            map1.put("joininstssn", StringUtil.getRandomStringAccordingSystemtimeForNumberFlag(20, 0));//自定义流水号
            map1.put("reqdate", DateUtil.getSystemDateTime("yyyyMMdd"));//自定义请求日期
            map1.put("reqtime", DateUtil.getSystemDateTime("HHmmss"));//自定义请求时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorts keys with String.compareTo. For example, joininstid comes before joininstssn ('d'
        // < 's') and reqdate before reqtime, giving "joininstid" + id + "joininstssn" + serial +
        // "reqdate" + date + "reqtime" + time, with no separators.
        List<Map.Entry<String, Object>> mappingList = new ArrayList<Map.Entry<String, Object>>(map1.entrySet());
        Collections.sort(mappingList, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> mapping1, Map.Entry<String, Object> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        String data1="";
        // 按照参数名根据ascii码表升序遍历
        for (Map.Entry<String, Object> m : mappingList) {
            data1=data1+m.getKey()+m.getValue() ;
        }
        //参加签名
        Gson gson = new Gson();
        SM2 sm2 = new SM2();
        AsymmetricCipherKeyPair keyPair = sm2.generateKeyPair(
                StringUtil.hexStringToBytes(SM2_PRIVATE_KEY),
                StringUtil.hexStringToBytes(SM2_PUBLIC_KEY));
        // The signed text is the GBK encoding of that concatenation. sign and data are excluded
        // because they are put into map1 afterwards.
        byte[] msgSM3 = data1.getBytes("GBK");
        byte[] sm2Sig = sm2.sign(msgSM3, keyPair);
        Log.i("TAG","sign1:"+StringUtil.bytesToHexString(sm2Sig).toUpperCase());

        // The signature goes in as upper-case hex, alongside a data object that carries only
        // memopenid.
        map1.put("sign", StringUtil.bytesToHexString(sm2Sig).toUpperCase());
        dataMap1= new HashMap<>();
        dataMap1.put("memopenid",memopenid);
        Log.i("TAG","memopenid:"+memopenid);
        Log.i("TAG","cadro:"+cardno);
        map1.put("data", dataMap1);
        String s = gson.toJson(map1);
        Log.i("TAG","s"+s);

        MediaType MEDIA_TYPE = MediaType.parse("application/json");  //数据类型为json格式，


        okHttpClient = new OkHttpClient(); //创建OkHttpClient对象。

        RequestBody body = RequestBody.create(MEDIA_TYPE, s); //json为String类型的json数据

        // 五分钟内有缓存的二维码则直接使用
        if(time==null){
            time = System.currentTimeMillis();
            Log.i("TAG","我执行了时间");
        }
        // Example: if 4 codes remain and less than 300000 ms have passed since the first call, the
        // first code is delivered on the caller's thread and 3 remain. Otherwise the cache is
        // cleared and the server is called.
        if (list.size()>0&&(System.currentTimeMillis()-time)<=5*60*1000){
            mcallback.sccsuss(list.get(0));
            list.remove(0);
            Log.i("TAG","YY"+list.size());
        }else {
            list.removeAll(list);
            Log.i("TAG","我执行了");
            //创建一个请求对象
             request = new Request.Builder().post(body).url(url).build();
            //发送请求获取响应
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response1;
                    try {
                        response1 = okHttpClient.newCall(request).execute();
                        result1 = response1.body().string();
                        try {
                            // getString throws JSONException when data or authcode is missing, and
                            // that exception is reported through error.
                            JSONObject jsonObject = new JSONObject(result1);
                            String resultdesc1 = jsonObject.getString("resultdesc");
                            String data1 = jsonObject.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data1);
                            authcode = jsonObject1.getString("authcode");
                            try {
                                dopost2(authcode, url1, memopenid, cardno);
                            } catch (Exception e) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mcallback.error(String.valueOf(e.getMessage()));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mcallback.error(String.valueOf(e.getMessage()));
                    }
                }
            }).start();
        }
    }

    /**
     * Uses the same header and signing scheme as dopost1. The data object here also carries
     * cardno, the authcode from the first reply, a qrcodenum of "5", and fixed device id and
     * client IP values.
     */
    public void dopost2(String authcode, String url1, String memopenid, String cardno) throws Exception {
        map2 = new HashMap<>();
        try {
            map2.put("joininstid", JOININSTID);
            map2.put("joininstssn", StringUtil.getRandomStringAccordingSystemtimeForNumberFlag(20, 0));//自定义流水号
            map2.put("reqdate", DateUtil.getSystemDateTime("yyyyMMdd"));//自定义请求日期
            map2.put("reqtime", DateUtil.getSystemDateTime("HHmmss"));//自定义请求时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Map.Entry<String, Object>> mappingList = new ArrayList<Map.Entry<String, Object>>(map2.entrySet());
        Collections.sort(mappingList, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> mapping1, Map.Entry<String, Object> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        String data2="";
        // 按照参数名根据ascii码表升序遍历
        for (Map.Entry<String, Object> m : mappingList) {
            data2=data2 + m.getKey()+ m.getValue() ;
        }
        //参加签名
        Gson gson = new Gson();
        SM2 sm2 = new SM2();
        AsymmetricCipherKeyPair keyPair = sm2.generateKeyPair(
                StringUtil.hexStringToBytes(SM2_PRIVATE_KEY),
                StringUtil.hexStringToBytes(SM2_PUBLIC_KEY));
        byte[] msgSM3 = data2.getBytes("GBK");
        byte[] sm2Sig = sm2.sign(msgSM3, keyPair);
        Log.i("TAG","sign2"+StringUtil.bytesToHexString(sm2Sig).toUpperCase());
        map2.put("sign", StringUtil.bytesToHexString(sm2Sig).toUpperCase());
        dataMap2 = new HashMap<>();
        dataMap2.put("memopenid",memopenid);
        dataMap2.put("cardno",cardno);
        dataMap2.put("authcode",authcode);
        dataMap2.put("qrcodenum","5");
        dataMap2.put("deviceid","1234");
        dataMap2.put("clientip","127.0.0.1");
        map2.put("data", dataMap2);
        String s1 = gson.toJson(map2);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");  //数据类型为json格式，
        // Replaces the shared client and request fields; the thread started below sends whatever
        // request holds when it runs.
        okHttpClient = new OkHttpClient(); //创建OkHttpClient对象。
        RequestBody body = RequestBody.create(MEDIA_TYPE, s1); //json为String类型的json数据
        //创建一个请求对象
         request = new Request.Builder().post(body).url(url1).build();
        //发送请求获取响应
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response2 = null;
                try {
                    response2 = okHttpClient.newCall(request).execute();
                    String result2 = response2.body().string();
                    JSONObject jsonObject1 = new JSONObject(result2);
                    // optString returns an empty string when resultdesc is missing, so the
                    // comparison cannot throw. Any value other than "成功" is passed to error as it
                    // is.
                    String resultdesc11 = jsonObject1.optString("resultdesc");
                    if (resultdesc11.equals("成功")){
                        // The codes are read from a top-level qrcode array, not from a data
                        // object.
                        JSONArray array = jsonObject1.getJSONArray("qrcode");
                        Log.i("TAG", "bbb"+array.length());
                        // Every returned code is appended to the shared cache before the first one
                        // is handed out.
                        for (int i=0;i<array.length();i++){
                            list.add((String) array.get(i));
                        }
                        Log.i("TAG","YY"+list.size());
                        // Example: 5 codes arrive, the first is delivered and 4 stay cached; the
                        // next four dopost1 calls within the window each receive one without a
                        // network call.
                        if (list.size()>0){
                            mcallback.sccsuss((String) array.get(0));
                            list.remove(0);
                        }
                        Log.i("TAG","YY"+list.size());
                    }else {
                        mcallback.error(resultdesc11);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mcallback.error(String.valueOf(e.getMessage()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    mcallback.error(String.valueOf(e.getMessage()));
                }
            }
        }).start();

    }

/**
 * sccsuss receives a single code and error receives a message. Either one may be called on the
 * caller's thread or on a worker thread.
 */
public interface MCallback{
        public void sccsuss(String s);
        public void error(String s);
}
}
