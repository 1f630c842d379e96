/*
 * Binds a phone number to the user through a two-step check: the user types a phone number, solves
 * an image captcha in a dialog, receives an SMS code, then submits both codes. loadCaptcha fetches
 * the captcha image over OkHttp and keeps the session cookie from its response. requestSmsCode and
 * bindPhone send that cookie back, so the server can match the captcha answer to the same session.
 * Text watchers refresh the phone and smsCode fields and enable the two buttons, while a 60-second
 * countdown blocks repeat SMS requests. On a successful bind the result is saved, the activity
 * opens a screen chosen by the from extra, and then it finishes.
 */
package com.valvarel.teltetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.JMSDKHome2Activity;
import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.bean.InitInfoBean;
import com.valvarel.teltetra.contact.JMSDKContactActivity;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.OpenFriendsDialog;
import com.valvarel.teltetra.view.VerificationDialog2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

/**
 * Implements OnClickListener so onClick can handle the back arrow, the get-code button and the
 * confirm button, told apart by view id.
 */
public class JMSDK_BindPhone_Activity extends BaseFragmentActivity
        implements View.OnClickListener {
    /**
     * Entry point passed in by the caller's from extra; it is handed to the friends dialog and
     * also picks the destination screen after binding.
     */
    String from = "";
    TextView headerTitle;
    ImageView headerBack;
    EditText phoneEdit;
    /**
     * phone and smsCode hold trimmed copies of the two inputs, refreshed by the text watchers; the
     * confirm branch of onClick and bindPhone read these fields rather than the views.
     */
    String phone;
    String smsCode;
    EditText smsCodeEdit;
    Button confirmButton;
    TextView getCodeButton;

    private VerifyCountDownTimer countDownTimer;
    private RelativeLayout headerBackground;
    private ImageView captchaImage;
    private OkHttpClient httpClient;
    /**
     * Session cookie as name=value, taken from the captcha response; it is set on an OkHttp worker
     * thread and sent as a header with the SMS and bind requests.
     */
    private String cookie;
    /**
     * Created on the activity's thread, so work posted to it runs on that thread; it handles no
     * messages itself.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Captcha answer that was sent with the SMS request; it is stored in that request's success
     * callback and sent again with the bind request.
     */
    private String validCode = "";

    /**
     * True while the countdown runs; updateGetCodeState keeps the get-code button disabled during
     * that time even if the phone becomes valid.
     */
    boolean codeSending = false;

    /**
     * Moves the decoded captcha bitmap from the OkHttp callback thread to the UI thread, since
     * views may only be touched there.
     */
    Handler captchaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    captchaImage.setImageBitmap(bmp);
                    break;
            }
        }
    };

    /**
     * Asks the server to send an SMS code, passing the captcha answer and the cookie from
     * loadCaptcha, so loadCaptcha must have finished first for the server to see the same session.
     * On retCode "0000" the countdown starts, and the server's retMsg is shown whenever the reply
     * parses.
     */
    private void requestSmsCode(final String validCode, final String mobile) {
        RequestParams params = new RequestParams(API.GET_MSM_CODE);
        params.setAsJsonContent(true);
        params.addParameter("validCode", validCode);//先用图片验证码
        params.addParameter("appId", "1");
        params.addParameter("mobile", mobile);
        params.addHeader("cookie", cookie);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The answer is stored before retCode is checked, so it is kept whatever code the
                // server returns.
                JMSDK_BindPhone_Activity.this.validCode = validCode;
                LogUtil.e("zsw", "验证图片验证码是否正确=" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("retCode").equals("0000")) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                countDownTimer.start();
                            }
                        });
                    }
                    new ToastUtils().showSToast(JMSDK_BindPhone_Activity.this, obj.getString("retMsg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("zsw", "throwable=" + throwable);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shows the friends dialog built with from; touching outside it does not dismiss it.
     */
    private void showOpenFriendsDialog() {
        OpenFriendsDialog friendsDialog = new OpenFriendsDialog.Builder(this, from)
                .create();
        friendsDialog.setCanceledOnTouchOutside(false);
        friendsDialog.show();
    }

    /**
     * Fetches app init settings; on retCode "0000" the apiResult object is mapped to InitInfoBean
     * by Gson and saved through JMSDKUserManager. Failures and other codes are ignored.
     */
    private void loadInitInfo() {
        RequestParams params = new RequestParams(API.INIT_INFO);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("retCode").equals("0000")) {
                        Gson gson = new Gson();
                        InitInfoBean infoBean = gson.fromJson(String.valueOf(object.getJSONObject("apiResult")), InitInfoBean.class);
                        JMSDKUserManager.saveInitInfo(JMSDK_BindPhone_Activity.this, infoBean);
                        JMSDKUserManager.getInitInfo(JMSDK_BindPhone_Activity.this).getAdvertiseNum();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initData() {

    }

    private void bindListeners() {
        headerBack.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both inputs are re-read on each phone edit so the two state checks below see
                // current values.
                phone = phoneEdit.getText().toString().trim();
                smsCode = smsCodeEdit.getText().toString().trim();
                updateGetCodeState();
                updateConfirmState();
            }
        });
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The SMS field only affects the confirm button; the get-code button depends on
                // the phone alone.
                phone = phoneEdit.getText().toString().trim();
                smsCode = smsCodeEdit.getText().toString().trim();
                updateConfirmState();
            }
        });

        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so these calls must come after it for both
        // buttons to start disabled; the watchers enable them once input is valid.
        confirmButton.setClickable(false);
        getCodeButton.setClickable(false);


    }

    /**
     * Enables the get-code button for an 11-character input starting with "1" while no countdown
     * runs, e.g. "13800000000" enables it, but "1380000000" (10 characters) or "23800000000" do
     * not.
     */
    private void updateGetCodeState() {
        if (!TextUtils.isEmpty(phone)
                && phone.length() == 11
                && phone.startsWith("1")
                && !codeSending) {
            getCodeButton.setTextColor(Color.parseColor("#ffffff"));
            getCodeButton.setBackgroundResource(R.drawable.jmsdk_bg_can_get_verification_code);
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.jmsdk_bg_cannot_get_verification_code);
            getCodeButton.setTextColor(Color.parseColor("#cccccc"));
            getCodeButton.setClickable(false);
        }
    }

    /**
     * Confirm needs the same phone rule plus an SMS code of exactly 4 characters; "123" or "12345"
     * leave it disabled.
     */
    private void updateConfirmState() {
        if (!TextUtils.isEmpty(phone)
                && phone.length() == 11
                && phone.startsWith("1")
                && !TextUtils.isEmpty(smsCode)
                && smsCode.length() == 4) {
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
            confirmButton.setBackgroundResource(R.drawable.jmsdk_bg_confirm_green);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setTextColor(Color.parseColor("#80ffffff"));
            confirmButton.setBackgroundResource(R.drawable.jmsdk_bg_confirm_transparent_green);
            confirmButton.setClickable(false);
        }
    }

    public void initViews() {
        // 60-second countdown ticking each second; it is created here so it exists before any SMS
        // request can start it.
        countDownTimer = new VerifyCountDownTimer(60000, 1000);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("绑定");
        headerBack = (ImageView) findViewById(R.id.header_back);
        phoneEdit = (EditText) findViewById(R.id.et_user_phone);
        smsCodeEdit = (EditText) findViewById(R.id.et_sms_verify_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm_bind);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);

        headerBackground = (RelativeLayout) findViewById(R.id.header_background);
        /**
         * 设置header的背景色
         */
        headerBackground.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
    }

    /**
     * Each call builds a new OkHttpClient and appends the current time in milliseconds to the
     * captcha URL, so every load, including a refresh after tapping the image, uses a distinct
     * URL.
     */
    public void loadCaptcha() {
        httpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(API.IMAGE_VERIFY_CODE + new Date().getTime())
                .build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("zsw", "errro");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp runs this callback off the UI thread, so the bitmap is handed to
                // captchaHandler instead of being set here.
                if (response.isSuccessful()) {
                    Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                    captchaHandler.sendEmptyMessage(0);

                    // A new Message has what 0, so this one reaches the case 0 branch that sets
                    // the image.
                    Message msg = new Message();
                    msg.obj = bmp;
                    captchaHandler.sendMessage(msg);

                }

                // Headers are read even when the status was not successful, so a cookie can still
                // be captured.
                Headers header = response.headers();
                Log.d("zsw", "header " + header.names());
                List<String> cookies = header.values("Set-Cookie");
                if (cookies.isEmpty()) {
                    return;
                }

                String session = cookies.get(0);
                Log.d("zsw", "onResponse-size: " + cookies.size());
                // Only the part before the first ';' is kept, e.g. "SID=abc; Path=/" gives
                // "SID=abc"; a value with no ';' is kept whole.
                int end = session.indexOf(";");
                cookie = end >= 0 ? session.substring(0, end) : session;
                JMSDKSharedPrefUtils.saveString(getApplicationContext(), "cookie", cookie);
                Log.i("zsw", "session is  set");

            }
        });
    }

    /**
     * Submits the phone, SMS code, stored captcha answer and cookie. retCode "0000" and "1001"
     * both count as success: each saves the login flag and a BindUserInfo built from apiResult.
     * "0000" leads to the profile editor with from passed on, while "1001" shows a login toast and
     * opens the section named by from. Any other code shows the server's message and keeps the
     * screen open.
     */
    public void bindPhone() {
        showProgressDialog("绑定中", false);
        // The phone is read from the view untrimmed here, while the code comes from the smsCode
        // field set by the watcher.
        final String phone = phoneEdit.getText() + "";
        RequestParams params = new RequestParams(API.BIND_MOBILE);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("checkCode", smsCode);
        params.addParameter("mobile", phone);
        params.addParameter("validCode", validCode);
        params.addHeader("cookie", cookie);
        LogUtil.e("zsw", "mobile&checkCode&validCode=" + phone + "=" + smsCode + "=" + validCode);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    LogUtil.e("zsw", "返回值：" + result);
                    if (object.get("retCode").equals("0000")
                            || object.get("retCode").equals("1001")) {
                        JMSDKSharedPrefUtils.saveBoolean(JMSDK_BindPhone_Activity.this, "login", true);
                        BindUserInfo bindUserInfo = new BindUserInfo();
                        bindUserInfo.setMo(phoneEdit.getText().toString());
                        bindUserInfo.setAppMemberId(object.getJSONObject("apiResult").getString("appMemberId"));
                        bindUserInfo.setUserId(object.getJSONObject("apiResult").getInt("userId"));

                        JMSDKUserManager.getInstance();
                        JMSDKUserManager.saveBindUserInfo(JMSDK_BindPhone_Activity.this, bindUserInfo);
                        if (object.get("retCode").equals("0000")) {
                            new ToastUtils().showSToast(JMSDK_BindPhone_Activity.this, object.get("retMsg").toString());
                            switch (from) {
                                case "朋友圈":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDK_EditProfile_Activity.class).putExtra("from", "朋友圈"));

                                    break;
                                case "通讯录":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDK_EditProfile_Activity.class).putExtra("from", "通讯录"));

                                    break;
                                case "我的":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDK_EditProfile_Activity.class).putExtra("from", "我的"));
                                    break;
                                case "项目主页":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDK_EditProfile_Activity.class).putExtra("from", "项目主页"));
                                    break;
                            }
                        } else if (object.get("retCode").equals("1001")) {
                            new ToastUtils().showSToast(JMSDK_BindPhone_Activity.this, "登录成功");
                            switch (from) {
                                case "朋友圈":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDK_Activity_Friends_Find.class));
                                    break;
                                case "通讯录":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDKContactActivity.class));
                                    break;
                                case "微友":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDKHomeActivity.class));
                                    break;
                                case "我的":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDK_ProfileActivity.class));
                                    break;
                                case "话题":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDKHome2Activity.class));
                                    break;
                                case "项目主页":
                                    startActivity(new Intent(JMSDK_BindPhone_Activity.this, JMSDKMainApplicationPage.class));
                                    break;
                            }
                        }

                        // Runs for both success codes; if from matches no case, no screen is
                        // opened and the activity still closes.
                        finish();
                    } else {
                        hideProgressDialog();
                        new ToastUtils().showSToast(JMSDK_BindPhone_Activity.this, object.get("retMsg").toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Any request failure closes the progress dialog and shows a generic failure toast.
            @Override
            public void onError(Throwable throwable, boolean b) {
                hideProgressDialog();
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) throwable;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                Toast.makeText(x.app(), "数据请求失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                hideProgressDialog();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // onFinished also hides the dialog, so it closes whichever callback ends the request.
            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.tv_get_verify_code) {
            // The phone is checked again here because the countdown's onFinish makes the button
            // clickable without checking the phone.
            final String inputPhone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(inputPhone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {

                if (inputPhone.charAt(0) != '1' || inputPhone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The captcha dialog's views are looked up after show(), and captchaImage is
                    // taken from it before loadCaptcha so the handler has a view to fill.
                    final VerificationDialog2 dialog = new VerificationDialog2(this, R.style.VerificationDialog);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    final EditText codeInput = (EditText) dialog.findViewById(R.id.et_verification_code_input);
                    captchaImage = (ImageView) dialog.findViewById(R.id.iv_verification_image);
                    loadCaptcha();
                    TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
                    TextView cacel = (TextView) dialog.findViewById(R.id.tv_cacel);
                    captchaImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //刷新图片
                            loadCaptcha();
                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At least 4 characters are required after trimming, but the untrimmed
                            // text is what gets sent.
                            if (TextUtils.isEmpty(codeInput.getText().toString().trim()) || codeInput.getText().toString().trim().length() < 4) {
                                JMToastUtils.showToast(JMSDK_BindPhone_Activity.this, "请输入正确的图片验证码");
                            } else {
                                dialog.dismiss();
                                requestSmsCode(codeInput.getText().toString(), phoneEdit.getText().toString().toString());
                            }
                        }
                    });
                    cacel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

        } else if (id == R.id.btn_confirm_bind) {
            // Repeats the phone rule and requires a non-empty SMS code before binding.
            if (phone.charAt(0) != '1' || phone.length() != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(smsCode)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                bindPhone();
            }
        }
    }

    /**
     * from is read before the friends dialog is shown so the dialog receives it; initViews must
     * run before bindListeners, which attaches listeners to the views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");

        }
        initViews();
        initData();
        showOpenFriendsDialog();
        bindListeners();
        loadInitInfo();
    }

    /**
     * Locks the get-code button and shows the seconds left, e.g. 59000 ms left shows "59秒"; when
     * it finishes it clears codeSending and re-enables the button with a retry label.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeSending = false;
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(Color.parseColor("#ffffff"));
            getCodeButton.setBackgroundResource(R.drawable.jmsdk_bg_can_get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so the phone watcher cannot re-enable the button while the count
            // runs.
            codeSending = true;
            getCodeButton.setBackgroundResource(R.drawable.jmsdk_bg_cannot_get_verification_code);
            getCodeButton.setTextColor(Color.parseColor("#cccccc"));
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
