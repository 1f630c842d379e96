/*
 * Drives a phone-and-password login screen. Two text watchers enable the login button, an
 * image-captcha dialog leads to an SMS code request, and the login button goes through a
 * phone-state permission check before the credentials are posted. A successful login response
 * supplies a member id and a session cookie; these feed a user-detail request that stores the
 * profile and login flags, and then a request to API.GET_MYINFO that binds the member id and phone
 * to a numeric user id. The session and amid fields are written by earlier callbacks and read by
 * later ones, so the steps only work in that order.
 */
package com.valvarel.citizencard.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.view.VerificationDialog;
import com.valvarel.teltetra.JMSDKHome2Activity;
import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class CitizenLoginActivity extends BaseActivity {


    private TextView close;
    private TextView register;
    private TextView citizen_get_password;
    private EditText citizen_login_mobile;
    private EditText citizen_login_password;
    private EditText citizen_login_code;
    private Button citizen_login_btn;
    private Button bt_get_verify_code;
    /**
     * Registered in onCreate and unregistered in onDestroy; a "com.login.finish" broadcast sent
     * from elsewhere closes this screen.
     */
    private MyReceiver receiver;
    /**
     * Hidden until a login response carries retCode "1101". Once it is visible, the login click
     * requires at least four characters of SMS code.
     */
    private LinearLayout layout_verify;
    private String regex = "[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+";
    /**
     * Reassigned every time a captcha dialog opens, so the handler always draws into the image
     * view of the most recently opened dialog.
     */
    private ImageView imageCode;
    /**
     * Holds the "from" intent extra and is null when the caller omitted it. After a successful
     * bind it selects which home screen, if any, is opened.
     */
    private String from = "";
    /**
     * Filled from apiResult.circleAmId in a successful login response and sent later as
     * appMemberId. It stays empty until then.
     */
    private String amid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_login_activity);

        close = (TextView) findViewById(R.id.citizen_close);
        register = (TextView) findViewById(R.id.citizen_rgister);
        citizen_get_password = (TextView) findViewById(R.id.citizen_get_password);
        citizen_login_mobile = (EditText) findViewById(R.id.citizen_login_mobile);
        citizen_login_password = (EditText) findViewById(R.id.citizen_login_password);
        citizen_login_code = (EditText) findViewById(R.id.citizen_login_code);
        citizen_login_btn = (Button) findViewById(R.id.citizen_login_btn);
        bt_get_verify_code = (Button) findViewById(R.id.bt_get_verify_code);
        layout_verify = (LinearLayout) findViewById(R.id.layout_verify);

        // The button starts dimmed and disabled; only the two text watchers switch it on.
        citizen_login_btn.setAlpha(0.5f);
        citizen_login_btn.setEnabled(false);
        from = getIntent().getStringExtra("from");

        // Registered with a single-action filter; onDestroy unregisters it.
        receiver = new CitizenLoginActivity.MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.login.finish");
        registerReceiver(receiver, intentFilter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CitizenLoginActivity.this, CitizenRegisterActivity.class));
            }
        });

        citizen_get_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CitizenForgetPassword1Activity.class);
                // Passes the trimmed phone text, which may be empty, on to the password-recovery
                // screen.
                intent.putExtra("mobile", citizen_login_mobile.getText().toString().trim());
                startActivity(intent);
            }
        });

        citizen_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires exactly 11 trimmed characters beginning with "1": "13800000000" passes
                // and "23800000000" fails. Password length is not rechecked here, because the
                // watchers only enable the button for 6 to 20 characters.
                if (citizen_login_mobile.getText().toString().trim().length() == 11 && citizen_login_mobile.getText().toString().trim().startsWith("1")) {
                    // The SMS code is only demanded after the server has revealed the verify row;
                    // fewer than four trimmed characters blocks the login.
                    if(layout_verify.getVisibility() == View.VISIBLE && citizen_login_code.getText().toString().trim().length() < 4){
                        ToastUtils.showCToast(getApplicationContext(), "请输入短信验证码");
                    }else{
                        // Login is never called directly from the click. It runs through the
                        // permission check, because the request reads the device id.
                        requestPermission(Manifest.permission.READ_PHONE_STATE);
                    }

                } else {
                    ToastUtils.showCToast(view.getContext(), "手机号码输入有误,请输入11位有效手机号码和6-12位登录密码");
                }
            }
        });

        // Both watchers apply the same enable rule, each from the side of the field it watches, so
        // editing either field re-evaluates the button.
        citizen_login_mobile.addTextChangedListener(watcher1);

        citizen_login_password.addTextChangedListener(watcher2);

        bt_get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same phone rule as login, because the SMS request sends this number.
                if (citizen_login_mobile.getText().toString().trim().startsWith("1") && citizen_login_mobile.getText().toString().trim().length() == 11) {
                    initVerify();
                } else {
                    ToastUtils.showCToast(v.getContext(), "手机号码输入有误,请输入11位有效手机号码");
                }
            }
        });
    }

    /**
     * 初始化验证dialog
     */
    private void initVerify() {
        // A new dialog is built on every click, so each one fetches its own captcha image.
        final VerificationDialog verificationDialog = new VerificationDialog(this, R.style.VerificationDialog);
        verificationDialog.show();
        final EditText etInput = (EditText) verificationDialog.findViewById(R.id.et_verification_code_input);
        imageCode = (ImageView) verificationDialog.findViewById(R.id.iv_verification_image);
        // Fetches an image as soon as the dialog opens; tapping the image fetches a new one.
        getImageCode();

        TextView tvConfirm = (TextView) verificationDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) verificationDialog.findViewById(R.id.tv_cacel);
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String etImgCode = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(etImgCode)) {
                    ToastUtils.showToast(CitizenLoginActivity.this, "图片验证码不能为空");
                } else {
                    // The dialog is dismissed and the SMS request sent with the current phone text
                    // only when the whole input matches the regex.
                    if (Pattern.matches(regex, etImgCode)) {
                        verificationDialog.dismiss();
                        getSmsCode(etImgCode, citizen_login_mobile.getText().toString().trim());
                    } else {
                        ToastUtils.showToast(CitizenLoginActivity.this, "请输入正确的图片验证码");
                    }
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationDialog.dismiss();
            }
        });
    }

    /**
     * 请求图片验证码
     */
    public void getImageCode() {
        // A new OkHttpClient is built on each call. OkHttp runs enqueue callbacks on a background
        // thread, so the decoded bitmap reaches the view through the handler.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(JMSDKAPI.baseUrl + "u/pic/code")
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful response skips decoding but still goes through the cookie step
                // below. BitmapFactory returns null for bytes it cannot decode, and that null is
                // still sent on.
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    Message msg = new Message();
                    msg.obj = bm;
                    handler.sendMessage(msg);
                }

                // Keeps the first Set-Cookie header up to its first ';'. For example,
                // "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc", stored under "citizencookie".
                // With no header, get(0) throws. With no ';', indexOf returns -1 and substring
                // throws after session already holds the whole header. Both exceptions are only
                // logged.
                try {
                    List<String> cookies = response.headers().values("Set-Cookie");
                    session = cookies.get(0);
                    session = session.substring(0, session.indexOf(";"));
                    SharedPrefUtils.saveString(CitizenLoginActivity.this, "citizencookie", session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so the image is set on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bm = (Bitmap) msg.obj;
            imageCode.setImageBitmap(bm);
        }
    };

    /**
     * 获取短信验证码
     */
    private void getSmsCode(String validCode, String phoneNum) {
        // Posts the captcha text as "code" with the phone as "mobile". The result is dropped once
        // the activity is finishing, and an error toast is shown only while the activity is
        // neither finishing nor paused.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", validCode);
        hashMap.put("mobile", phoneNum);
        HttpRequest.getInstance().post("u/pwd/smscode/get", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (!isFinishing()) {
                    parserResult(object.toString());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()) {
                    if (!isPause()) {
                        ToastUtils.showToast(CitizenLoginActivity.this, R.string.error_tips);
                    }
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }

    /**
     * 数据解析
     *
     * @param result
     */
    private void parserResult(String result) {
        // The server's retMsg is toasted whether or not retState is "SUCCESS" with retCode "0000",
        // so the message text alone tells the user the outcome. optString yields "" for missing
        // keys, and malformed JSON is only logged.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                ToastUtils.showToast(CitizenLoginActivity.this, retMsg);
            } else {
                ToastUtils.showToast(CitizenLoginActivity.this, retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(String cookie) {
        // An empty cookie leaves any stored "citizencookie" value as it is before "user/detail" is
        // posted with an empty body.
        if (!TextUtils.isEmpty(cookie)) {
            SharedPrefUtils.saveString(CitizenLoginActivity.this, "citizencookie", cookie);
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        HttpRequest.getInstance().post("user/detail", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());

                    // get throws when "retState" is absent, which lands in the catch: the progress
                    // dialog is hidden and no toast is shown. The comparison ignores case, so
                    // "SUCCESS" and "success" both pass.
                    if (jsonObject.get("retState").toString().toLowerCase().equals("success")) {
                        CitizenLoginInfoBean citizenLoginInfoBean = new Gson().fromJson(object.toString(), CitizenLoginInfoBean.class);
                        if ("0000".equals(citizenLoginInfoBean.getRetCode())) {
                            CitizenUserManager.getInstance().saveUserInfo(CitizenLoginActivity.this.getApplication(), citizenLoginInfoBean);
                            SharedPrefUtils.saveString(CitizenLoginActivity.this, "mobile", citizen_login_mobile.getText().toString());
                            SharedPrefUtils.saveBoolean(CitizenLoginActivity.this, "login", true);
                            // Stores the session field, which the login step has just set to the
                            // same value passed in as cookie.
                            SharedPrefUtils.saveString(CitizenLoginActivity.this, "citizencookie", session);

                            // apiResult is re-parsed from its string form. If "amid" is missing,
                            // getString throws after the profile, mobile and login flag have
                            // already been saved.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.get("apiResult").toString());

                            String shiminamid = "" + jsonObject1.getString("amid");
                            SharedPrefUtils.saveString(CitizenLoginActivity.this, "shiminamid", shiminamid);
                            // The member id sent on is the login's circleAmId held in amid, not
                            // the value just stored as "shiminamid".
                            initJMSDKUserInfo(amid, citizen_login_mobile.getText().toString());
                        } else {
                            hideProgressDialog();
                            ToastUtils.showCToast(getApplicationContext(), citizenLoginInfoBean.getRetMsg());
                        }
                    } else {
                        hideProgressDialog();
                        ToastUtils.showCToast(getApplicationContext(), jsonObject.optString("retMsg", "登录失败，请重试"));
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                hideProgressDialog();
                // Error code 1003 gets the network-error message; every other code gets the
                // generic login-failure message.
                if (errorCode == 1003) {
                    ToastUtils.showCToast(getApplicationContext(), "网络错误，请重试");
                } else {
                    ToastUtils.showCToast(getApplicationContext(), "登录失败，请重试");
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }

    //实现广播接受器
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the activity so a login completed on another screen also closes this one.
            if (intent.getAction().equals("com.login.finish")) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; unregistering a receiver that was never
        // registered would throw.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 获取便民个人信息
     */
    public void initJMSDKUserInfo(final String amId, final String mo) {
        // Posts a JSON body with appId fixed at "1", appMemberId and mo through xUtils. This is
        // the last step of the login chain, and every outcome below hides the progress dialog
        // shown by login.
        RequestParams params = new RequestParams(API.GET_MYINFO);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", amId);
        params.addParameter("mo", mo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    LogUtil.e("zsw", "获取个人信息：" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only a "SUCCESS" state saves the bind info. apiResult.userId is read as
                        // a string and parsed to an int, so "42" becomes 42.
                        if (object.getString("retState").equals("SUCCESS")) {
                            String userId = object.getJSONObject("apiResult").getString("userId");
                            JMSDKSharedPrefUtils.saveBoolean(CitizenLoginActivity.this, "login", true);

                            //保存当前用户信息
                            BindUserInfo bindInfo = new BindUserInfo();
                            bindInfo.setMo(mo);
                            bindInfo.setAppMemberId(amId);
                            bindInfo.setUserId(Integer.parseInt(userId));
                            JMSDKUserManager.getInstance().saveBindUserInfo(CitizenLoginActivity.this, bindInfo);

                            // Notifies listeners of "com.citizen.home.tab1" before any navigation,
                            // so the home tab can refresh for the new user.
                            Intent intent1 = new Intent();
                            intent1.setAction("com.citizen.home.tab1");
                            sendBroadcast(intent1);
                            // A "from" of "邮轮" opens JMSDKHomeActivity and "话题" opens
                            // JMSDKHome2Activity. Any other value, including null, just closes the
                            // screen.
                            if (from != null && !TextUtils.isEmpty(from) && "邮轮".equals(from)) {
                                startActivity(new Intent(CitizenLoginActivity.this, JMSDKHomeActivity.class));
                            } else if (from != null && !TextUtils.isEmpty(from) && "话题".equals(from)) {
                                startActivity(new Intent(CitizenLoginActivity.this, JMSDKHome2Activity.class));
                            }
                            ToastUtils.showCToast(getApplicationContext(), "登录成功");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent intent1 = new Intent();
                        intent1.setAction("com.citizen.home.tab1");
                        sendBroadcast(intent1);
                        ToastUtils.showCToast(getApplicationContext(), "登录成功");
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideProgressDialog();
                Intent intent1 = new Intent();
                intent1.setAction("com.citizen.home.tab1");
                sendBroadcast(intent1);
                ToastUtils.showCToast(getApplicationContext(), "登录成功");
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                hideProgressDialog();
            }

            // Repeats the completion steps of onError without the isFinishing check that onSuccess
            // uses.
            @Override
            public void onFinished() {
                hideProgressDialog();
                Intent intent1 = new Intent();
                intent1.setAction("com.citizen.home.tab1");
                sendBroadcast(intent1);
                ToastUtils.showCToast(getApplicationContext(), "登录成功");
                finish();
            }
        });
    }

    /**
     * Holds a "name=value" cookie from whichever Set-Cookie header was parsed last, by either the
     * captcha request or the login. getUserInfo stores it again once the profile succeeds.
     */
    private String session = "";

    /**
     * 登录接口
     */
    void login() {
        // Every failure path in this chain hides the dialog shown here. On success, getUserInfo or
        // initJMSDKUserInfo hides it later.
        showProgressDialog();
        // The client id is read from preferences with an empty default and sent as "cid".
        String appclientid = SharedPrefUtils.getString(this, "appclientid", "");
        Log.e("GetuiSdkDemo", " 等aaa-> clientid = " + appclientid);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", citizen_login_mobile.getText().toString());
        params.put("loginPwd", citizen_login_password.getText().toString());
        // Sends an empty code while the verify row is still hidden.
        params.put("code", citizen_login_code.getText().toString());
        params.put("deviceId", getDeviceId(this));
        Log.e("GetuiSdkDemo", "deviceId -> " + getDeviceId(this));
        params.put("cid", appclientid);
        // Saved through the primarylibrary SharedPrefUtils before the request is sent, so the
        // number is kept even if the login fails. getUserInfo saves it again through the
        // citizencard class.
        com.valvarel.primarylibrary.util.SharedPrefUtils.saveString(CitizenLoginActivity.this, "mobile", citizen_login_mobile.getText().toString());
        // onSuccess is empty; the result is handled in onResponse, which also gets the response
        // headers needed for the cookie.
        HttpRequest.getInstance().postCookie("u/login", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                hideProgressDialog();
                if (errorCode == 1003) {
                    ToastUtils.showCToast(getApplicationContext(), "网络错误，请重试");
                } else {
                    ToastUtils.showCToast(getApplicationContext(), "登录失败，请重试");
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());

                        // Requires retState equal to "success" ignoring case, and retCode exactly
                        // "0000".
                        if (jsonObject.get("retState").toString().toLowerCase().equals("success") && "0000".equals(jsonObject.get("retCode").toString())) {
                            amid = jsonObject.getJSONObject("apiResult").getString("circleAmId");
                            // Trims the first Set-Cookie header to its part before ';' in the same
                            // way as the captcha request, then hands it to the user-detail
                            // request.
                            List<String> cookies = headers.values("Set-Cookie");
                            session = cookies.get(0);
                            session = session.substring(0, session.indexOf(";"));
                            getUserInfo(session);
                        } else {
                            hideProgressDialog();
                            // retCode "1101" reveals the SMS code row. The user must then request
                            // a code and enter at least four characters before retrying.
                            if (jsonObject.get("retCode") != null && "1101".equals(jsonObject.get("retCode"))) {
                                layout_verify.setVisibility(View.VISIBLE);
                            }
                            ToastUtils.showCToast(getApplicationContext(), jsonObject.get("retMsg").toString());
                        }
                    } catch (Exception e) {
                        hideProgressDialog();
                    }
                }
            }
        });
    }

    public void requestPermission(String permissions){
        // The request code must match the one checked in onRequestPermissionsResult.
        int PHONE_STATE_REQUEST_CODE = 10010;
        int cameraPermission = ContextCompat.checkSelfPermission(this, permissions);
        // Below API 23 permissions are granted at install time, so login runs at once. The
        // permission passed in is checked, but READ_PHONE_STATE is always the one requested; the
        // only caller passes that same permission.
        if (Build.VERSION.SDK_INT >= 23) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_REQUEST_CODE);
            } else {
                login();
            }
        }else {
            login();
        }
    }


    /**
     * 获取安卓设备唯一标示
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String id;
        TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when that
        // is null. The telephony call relies on READ_PHONE_STATE, which requestPermission obtains
        // before login.
        if (mTelephony.getDeviceId() != null) {
            id = mTelephony.getDeviceId();
        } else {
            id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10010) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            // A grant starts the login right away.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                login();
            } else {
                // A denial does not retry the login. The dialog offers the app settings, and the
                // user must tap login again afterwards.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setMessage("请前往应用管理中开启存储权限");
                builder.setNegativeButton("知道了",null);
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openApplicationSetting();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 打开应用程序设置页面
     */
    private void openApplicationSetting() {
        Intent intent=new Intent();
        // The NEW_TASK flag is set only on the first intent. Above API 20 it opens this package's
        // details page through a "package:" URI; otherwise the general settings screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT>20) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }else {
            Intent intent11 =new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent11);
        }
    }

    private TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged receives the phone field's new text. The button is enabled only when
            // that text is exactly 11 characters and the trimmed password is 6 to 20 characters:
            // with 11 digits, "abc12" keeps it disabled and "abc123" enables it.
            if (citizen_login_password.getText().toString().trim().length() > 5 && citizen_login_password.getText().toString().trim().length() < 21 && s.toString().trim().length() == 11) {
                citizen_login_btn.setEnabled(true);
                citizen_login_btn.setAlpha(1.0f);
            } else {
                citizen_login_btn.setAlpha(0.5f);
                citizen_login_btn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirrors watcher1 from the password side. Here s is the new password text, and the
            // phone field must trim to exactly 11 characters.
            if (citizen_login_mobile.getText().toString().trim().length() == 11 && s.toString().trim().length() < 21 && s.toString().trim().length() > 5) {
                citizen_login_btn.setEnabled(true);
                citizen_login_btn.setAlpha(1.0f);
            } else {
                citizen_login_btn.setAlpha(0.5f);
                citizen_login_btn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
