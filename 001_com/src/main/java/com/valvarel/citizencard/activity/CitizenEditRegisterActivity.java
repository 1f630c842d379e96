/*
 * Collects a nickname, a password typed twice and a gender after an earlier SMS step, then runs a
 * chain of network calls: register, log in, fetch the user detail, and finally bind the user in
 * the teltetra SDK. Text watchers on the three inputs decide when the save button is enabled, and
 * the click handler validates the input again before the first request. Each step starts the next
 * one only from its own success branch, so the order is startUserRegister, parserResult,
 * startLogin, getUserInfo, then initJMSDKUserInfo. The fields amid and session are filled from the
 * login response and read by the later steps. The progress dialog is closed on error paths or when
 * the chain ends.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenMyEditText;
import com.valvarel.citizencard.util.CitizenPasswordLimitEditText;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.LimitEditText;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.xutils.http.RequestParams;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

public class CitizenEditRegisterActivity extends BaseActivity {
    private ImageView  ivBack;
    private LimitEditText etNickName;
    private CitizenPasswordLimitEditText etRegisterPwd;
    private CitizenPasswordLimitEditText etVerifyPwd;
    private Button btnSaveInfo;
    private RadioGroup rgGender;
    private String phoneNumber;
    private String smsCode;
    private boolean nickOK = false;
    /**
     * passwordOK and verifyPwdOK are set by the two password watchers. Each watcher enables the
     * save button only when the other field's flag is already true, so both fields must be filled
     * in before the button turns on.
     */
    private boolean passwordOK = false;
    private boolean verifyPwdOK = false;
    /**
     * Holds the visible label of the checked gender radio button. The save click maps the default
     * "男" to MALE and any other label to FEMALE.
     */
    private String gender = "男";
    /**
     * Six to twelve ASCII letters or digits, checked against the whole string through matcherInfo.
     * For example, "abc123" passes, "abc12" is too short and "abc_123" fails on the underscore.
     */
    private String regex = "^[a-zA-Z0-9]{6,12}$";
    private String regexName = "^[\\u4e00-\\u9fa5_a-zA-Z0-9]{1,12}$";
    /**
     * Set to the login response's circleAmId and later sent as appMemberId to the SDK bind call.
     */
    private String amid = "";
    /**
     * The "name=value" part of the first login cookie. It is stored again as citizencookie after
     * the SDK bind succeeds.
     */
    private String session = "";

    /**
     * Recomputed on every save click from gender before it is passed to startUserRegister.
     */
    private String SEX;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_edit_registe_info);
        // initView must run first because every listener attached in initListener uses the views
        // it looks up.
        initView();
        initListener();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rgGender = (RadioGroup) findViewById(R.id.rg_gender);
        etNickName = (LimitEditText) findViewById(R.id.et_register_nick_name);
        etRegisterPwd = (CitizenPasswordLimitEditText) findViewById(R.id.et_register_password);
        etVerifyPwd = (CitizenPasswordLimitEditText) findViewById(R.id.et_register_verify_password);
        btnSaveInfo = (Button) findViewById(R.id.btn_verify_register_password);
        // Both extras come from the launching screen. smsCode is sent later as the "code" field of
        // the register request.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        smsCode = getIntent().getStringExtra("smsCode");
        // The button starts dimmed and disabled, and only the password watchers turn it on.
        btnSaveInfo.setAlpha(0.5f);
        btnSaveInfo.setClickable(false);
        btnSaveInfo.setEnabled(false);

    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextWatcher textWatcherNickName = getTextWatcher(etNickName);
        // The filtering watcher is not registered on its own. It is passed, together with the
        // limit 13, into CitizenMyEditText.ByteLimitWatcher, and that wrapper is what gets
        // attached to the field.
        etNickName.addTextChangedListener(new CitizenMyEditText.ByteLimitWatcher(etNickName,textWatcherNickName, 13));

        etRegisterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables the button only when this field holds 6 to 12 characters, the trimmed
                // nickname is not empty, and the confirm field already set verifyPwdOK. For
                // example, with "abc123" already confirmed, typing "abcdef" here enables the
                // button, and deleting back to "abcde" disables it again.
                String trim = etNickName.getText().toString().trim();
                if (charSequence.toString().length() >= 6 && charSequence.toString().length() <= 12 && !TextUtils.isEmpty(trim)&&verifyPwdOK) {
                    passwordOK = true;
                    btnSaveInfo.setAlpha(1f);
                    btnSaveInfo.setClickable(true);
                    btnSaveInfo.setEnabled(true);
                } else {
                    passwordOK = false;
                    btnSaveInfo.setAlpha(0.5f);
                    btnSaveInfo.setClickable(false);
                    btnSaveInfo.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after onTextChanged and overwrites the flag using only the lower
                // bound: any length of 6 or more sets it true. The nickname is not checked here,
                // and the button state is left as onTextChanged set it.
                if (editable.toString().length()>5){
                    passwordOK = true;
                }else {
                    passwordOK = false;
                }
            }
        });
        etVerifyPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String trim = etNickName.getText().toString().trim();
                // Mirror of the password watcher: the button needs this field to be 6 to 12
                // characters, a non-empty nickname, and passwordOK already true.
                if (charSequence.toString().length() >= 6 && charSequence.toString().length() <= 12 && !TextUtils.isEmpty(trim)&&passwordOK) {
                    verifyPwdOK = true;
                    btnSaveInfo.setAlpha(1f);
                    btnSaveInfo.setClickable(true);
                    btnSaveInfo.setEnabled(true);
                } else {
                    verifyPwdOK = false;
                    btnSaveInfo.setAlpha(0.5f);
                    btnSaveInfo.setClickable(false);
                    btnSaveInfo.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same lower-bound-only overwrite as the password field, this time for
                // verifyPwdOK.
                if (editable.toString().length()>5){
                    verifyPwdOK = true;
                }else {
                    verifyPwdOK = false;
                }

            }
        });

        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The checked id is looked up in the activity, and its text, not its id, becomes
                // gender. This ties the MALE/FEMALE mapping to the label wording.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioGender = (RadioButton) findViewById(radioButtonId);
                gender = radioGender.getText().toString();
            }
        });
        btnSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String nickName = etNickName.getText().toString().trim();
                final String password = etRegisterPwd.getText().toString().trim();
                final String verifyPassword = etVerifyPwd.getText().toString().trim();
                // Anything other than the exact label "男" is sent as FEMALE.
                if (gender.equals("男")) SEX= "MALE";
                else SEX="FEMALE";
                // The watchers' button state is not trusted. The checks run in order: empty
                // fields, then equality, then the regex, and only the first failure is shown. For
                // example, "abc123" against "abc124" gives the mismatch toast.
                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(verifyPassword)) {
                    if (password.equals(verifyPassword)) {
                        if (matcherInfo(password, regex) && matcherInfo(verifyPassword,regex)) {
                            // The dialog stays open until a callback in the request chain hides
                            // it.
                            showProgressDialog( "正在注册", false);
                            startUserRegister(phoneNumber, nickName, password, verifyPassword,SEX);
                        } else {
                            ToastUtils.showToast(CitizenEditRegisterActivity.this, "请输入,6-12位数字,字母");
                        }
                    } else {
                        ToastUtils.showToast(CitizenEditRegisterActivity.this, "密码和确认密码不一致");
                    }
                } else {
                    ToastUtils.showToast(CitizenEditRegisterActivity.this, "信息不能为空!");
                }

            }
        });
    }

    @NonNull
    private TextWatcher getTextWatcher(final EditText input) {
        // Filters the nickname field as the user types. It builds a cleaned copy and writes it
        // back only if something was removed.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strip everything except letters, digits and Chinese characters
                final String editable = input.getText().toString();
                // Inside the brackets, "(" and ")" are literal characters, so they are kept along
                // with letters, digits and CJK ideographs. For example, "a b!" becomes "ab".
                String regEx = "[^(A-Za-z0-9\\u4e00-\\u9fa5)]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(editable);
                String str = m.replaceAll("").trim();
                // setText fires this watcher again. The second pass finds nothing to remove and
                // skips setText, which ends the recursion. setSelection puts the cursor at the end
                // of the shorter text.
                if (!editable.equals(str)) {
                    input.setText(str);
                    input.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }


    /**
     * verifyPassword is sent as dupLoginPwd and later used as the login password. This is only
     * sound because the click handler already required it to equal password.
     */
    private void startUserRegister(final String phoneNumber, final String nickName, final String password, final String verifyPassword, String sex) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", smsCode);
        hashMap.put("mobile", phoneNumber);
        hashMap.put("nickName", nickName);
        hashMap.put("loginPwd", password);
        hashMap.put("dupLoginPwd", verifyPassword);
        hashMap.put("sex",sex);
        HttpRequest.getInstance().post("u/register", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // All UI work is skipped once the activity is finishing. Otherwise the dialog is
                // closed before the body is parsed.
                if (!isFinishing()){
                    hideProgressDialog();
                    parserResult(result.toString(), nickName, verifyPassword);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()){
                    // While paused, neither a toast nor a dialog change happens, so the progress
                    // dialog stays up.
                    if (isPause()){
                    }else{
                        ToastUtils.showToast(CitizenEditRegisterActivity.this,R.string.error_tips);
                        hideProgressDialog();
                    }

                }

            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    /**
     * Shows retMsg in every case, including failures. Only retState "SUCCESS" together with
     * retCode "0000" continues. A malformed body is caught and only printed, and the dialog was
     * already hidden by the caller.
     */
    private void parserResult(String result,  String nickName, String password) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");
            ToastUtils.showToast(this, retMsg);
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                Intent intent = new Intent();
                // Broadcasts com.login.finish and stores the nickname before the login starts, so
                // these happen even if the login later fails.
                intent.setAction("com.login.finish");
                sendBroadcast(intent);
                SharedPrefUtils.saveString(this, "nickName", nickName);
                    startLogin(phoneNumber,password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startLogin(final String phoneNumber, String password) {
        // The client id defaults to the empty string when it was never saved, and it is sent as
        // cid.
        String appclientid = SharedPrefUtils.getString(this, "appclientid", "");
        Log.e("GetuiSdkDemo", " 注册完登录aaa-> clientid = " + appclientid);
        showProgressDialog("正在登录", false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("loginPwd", password);
        params.put("cid", appclientid);
        // The mobile number is stored before the request is made, so it is kept even if the login
        // fails.
        SharedPrefUtils.saveString(this, "mobile", phoneNumber);
        // postCookie is used, and the work is done in onResponse rather than onSuccess because
        // only onResponse receives the headers that carry the session cookie.
        HttpRequest.getInstance().postCookie("u/login", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()){
                    if (isPause()){
                    }else{
                        hideProgressDialog();
                        ToastUtils.showToast(CitizenEditRegisterActivity.this, R.string.error_tips);
                    }
                }

            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                if (!isFinishing()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.get("retState").toString().equals("SUCCESS") && "0000".equals(jsonObject.get("retCode").toString())) {
                            // amid is saved to the field here because getUserInfo passes it on to
                            // initJMSDKUserInfo.
                            amid = jsonObject.getJSONObject("apiResult").getString("circleAmId");
                            // Keep only the "name=value" part of the first session cookie
                            List<String> cookies = headers.values("Set-Cookie");
                            // For example, "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc". If
                            // no Set-Cookie header exists, or it has no ";", the list access or
                            // substring throws and the catch only hides the dialog.
                            session = cookies.get(0);
                            session = session.substring(0, session.indexOf(";"));
                            // On this path the dialog stays open and the chain continues.
                            getUserInfo(session,phoneNumber);
                        } else {
                            hideProgressDialog();
                            ToastUtils.showCToast(CitizenEditRegisterActivity.this, jsonObject.get("retMsg").toString());

                        }
                    } catch (Exception e) {
                        hideProgressDialog();

                    }
                }

            }
        });
    }
    /**
     * Shows no toast on an unsuccessful retState. It hides the dialog and stops.
     */
    public void getUserInfo(final String cookie, final String phoneNumber) {
        // The session cookie, when given, is stored for HttpRequest to send with this request.
        if (!TextUtils.isEmpty(cookie)) {
            SharedPrefUtils.saveString(CitizenEditRegisterActivity.this, "citizencookie", cookie);
        }
        // The request body is empty, and the user is identified by the stored cookie.
        HttpRequest.getInstance().post("user/detail", new HashMap<>(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result.toString());
                    // retState is compared case-insensitively here, unlike in the other calls,
                    // which require "SUCCESS" exactly.
                    if (jsonObject1.get("retState").toString().toLowerCase().equals("success")) {
                        CitizenLoginInfoBean citizenLoginInfoBean = new Gson().fromJson(result.toString(), CitizenLoginInfoBean.class);
                        if ("0000".equals(citizenLoginInfoBean.getRetCode())) {
                            CitizenUserManager.getInstance();
                            // The whole response is saved as a CitizenLoginInfoBean before the SDK
                            // bind is started. The bind uses the amid field captured at login.
                            CitizenUserManager.saveUserInfo(getApplication(), citizenLoginInfoBean);
                            initJMSDKUserInfo(amid, phoneNumber);
                            JSONObject jsonObject2 = new JSONObject(jsonObject1.get("apiResult").toString());
                            // Prefixing with "" keeps the stored value a String.
                            String shiminamid = "" + jsonObject2.getString("amid");
                            SharedPrefUtils.saveString(CitizenEditRegisterActivity.this, "shiminamid", shiminamid);
                        } else {
                            hideProgressDialog();
                            ToastUtils.showCToast(CitizenEditRegisterActivity.this, citizenLoginInfoBean.getRetMsg());
                        }
                    } else {
                        hideProgressDialog();
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                // Like the other error paths, this one hides the progress dialog only when not paused.
                if(!isFinishing()){
                    if (isPause()){
                    }else{
                        ToastUtils.showToast(CitizenEditRegisterActivity.this,R.string.error_tips);
                        hideProgressDialog();
                    }
                }

            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });

    }
    /**
     * The pattern is compiled on every call. matches() requires the whole string to fit, not just
     * a part of it.
     */
    public boolean matcherInfo(String string,String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();

    }
 /**
  * Posts a JSON body through xUtils to API.GET_MYINFO with the fixed appId "1", the amId from
  * login and the mobile number. On SUCCESS it stores the login flags, the session cookie and the
  * bind info, broadcasts com.citizen.home.tab1 and finishes. Any other retState leaves the screen
  * open.
  */
 public void initJMSDKUserInfo(final String amId, final String mo) {
        RequestParams params = new RequestParams(API.GET_MYINFO);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", amId);
        params.addParameter("mo", mo);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFinishing()){
                    // The dialog is hidden before parsing, so the user sees no spinner whether the
                    // result succeeds or not.
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        if (jsonObject1.getString("retState").equals("SUCCESS")) {
                            SharedPrefUtils.saveString(CitizenEditRegisterActivity.this, "mobile", mo);
                            SharedPrefUtils.saveBoolean(CitizenEditRegisterActivity.this, "login", true);
                            SharedPrefUtils.saveString(CitizenEditRegisterActivity.this, "citizencookie", session);
                            String userId = jsonObject1.getJSONObject("apiResult").getString("userId");
                            LogUtil.e("zsw", userId + "=userid");
                            JMSDKSharedPrefUtils.saveBoolean(CitizenEditRegisterActivity.this, "login", true);
                            BindUserInfo bindInfo = new BindUserInfo();
                            bindInfo.setMo(mo);
                            bindInfo.setAppMemberId(amId);
                            // userId arrives as a string in apiResult and is parsed to an int for
                            // BindUserInfo.
                            bindInfo.setUserId(Integer.parseInt(userId));
                            JMSDKUserManager.getInstance();
                            JMSDKUserManager.saveBindUserInfo(CitizenEditRegisterActivity.this, bindInfo);
                            Intent intent = new Intent();
                            intent.setAction("com.citizen.home.tab1");
                            sendBroadcast(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the application context for the toast, so it does not depend on the
                // activity still being shown.
                hideProgressDialog();
                ToastUtils.showCToast(getApplicationContext(), "登录失败，请重试");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                hideProgressDialog();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the dialog is hidden
                // on every outcome of this request.
                hideProgressDialog();
            }
        });

    }
}
