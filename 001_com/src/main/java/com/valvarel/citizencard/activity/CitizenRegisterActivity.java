/*
 * Runs the first step of citizen card sign-up: phone number, then image captcha, then SMS code. A
 * valid number is first checked with u/check. Unless the server answers SUCCESS with code 1010, a
 * dialog fetches a captcha image through OkHttp, and the typed captcha plus the number go to
 * u/smscode/get. A 0000 reply starts a 60-second resend countdown; a four-character SMS code then
 * enables the next button, which hands the number and code to CitizenEditRegisterActivity and
 * closes this screen. The captcha reply's session cookie is saved to shared preferences, and a
 * main-thread Handler carries the decoded image back from the network thread.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.view.VerificationDialog;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * des:市民卡注册页面
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class CitizenRegisterActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView citizenLogin;
    private EditText registerPhone;
    private TextView sendVerifyCode;
    private EditText smsVerifyCode;
    private Button btnRegisterNext;
    private TimeCount time;
    /**
     * Pattern.matches needs the whole string to fit: a 1 followed by exactly ten digits, so
     * 13800000000 passes while 23800000000 or a ten-digit number fails.
     */
    private String regex = "[1][0-9]{10}";
    private String regex1 = "[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+";      //图片验证码规则
    private String phoneNum;
    private ImageView imageCode;
    /**
     * Session part of the captcha reply's first Set-Cookie header, written from the OkHttp
     * callback thread.
     */
    private String session;
    private boolean smsOK = true;

    //图片验证码
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is built with the no-argument constructor while the activity is
            // constructed, so it is bound to the main looper. getImageCode sends the decoded
            // bitmap here from OkHttp's worker thread, so the ImageView is only touched on the UI
            // thread. The bitmap is null when decoding failed, which clears the image.
            Bitmap bm = (Bitmap) msg.obj;
            imageCode.setImageBitmap(bm);
        }
    };

    //渲染页面数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_registe);
        // initView must run before initListener, which attaches listeners to the views it finds;
        // initView also creates the countdown timer used after an SMS code is sent.
        initView();
        initListener();
    }

    //初始化控件
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        citizenLogin = (TextView) findViewById(R.id.tv_register_login);
        registerPhone = (EditText) findViewById(R.id.et_register_phone_num);
        smsVerifyCode = (EditText) findViewById(R.id.et_register_verify_code);
        sendVerifyCode = (TextView) findViewById(R.id.tv_register_send_verify_code);
        btnRegisterNext = (Button) findViewById(R.id.btn_register_next);
        // A 60-second countdown that ticks once per second.
        time = new TimeCount(60000, 1000);

        // setAlpha is an API 11 method, matching the class's RequiresApi level; the button starts
        // faded and disabled until a four-character code is typed.
        btnRegisterNext.setAlpha(0.5f);
        btnRegisterNext.setEnabled(false);
        sendVerifyCode.setTextColor(Color.parseColor("#FFCCCCCC"));
        // setOnClickListener later marks this view clickable again, so the disabled state is what
        // actually blocks taps until eleven characters are typed.
        sendVerifyCode.setClickable(false);
        sendVerifyCode.setEnabled(false);
    }

    //页面监听函数
    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {//返回登录页面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        citizenLogin.setOnClickListener(new View.OnClickListener() {//跳转到登录页面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length alone enables sending; the number's format is checked against regex only
                // when the view is tapped.
                if (s.toString().length() == 11) {
                    sendVerifyCode.setTextColor(Color.parseColor("#FF333333"));
                    sendVerifyCode.setEnabled(true);
                    sendVerifyCode.setClickable(true);
                } else {
                    sendVerifyCode.setTextColor(Color.parseColor("#FFCCCCCC"));
                    sendVerifyCode.setEnabled(false);
                    sendVerifyCode.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendVerifyCode.setOnClickListener(new View.OnClickListener() {//发送手机验证码
            @Override
            public void onClick(View v) {
                // phoneNum is kept from this tap and is what the dialog, the SMS request and the
                // next screen use, even if the field is edited afterwards.
                phoneNum = registerPhone.getText().toString().trim();
                //正则判断手机号是否输入正确
                if (Pattern.matches(regex, phoneNum)) {
                    checkUserRegistered(phoneNum);
                } else {
                    ToastUtils.showToast(CitizenRegisterActivity.this, "请输入正确的手机号");
                }
            }
        });

        smsVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the next button only at exactly four characters; a fifth character
                // disables it again.
                if (s.toString().length() == 4) {
                    btnRegisterNext.setEnabled(true);
                    btnRegisterNext.setAlpha(1f);
                } else {
                    btnRegisterNext.setAlpha(0.5f);
                    btnRegisterNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnRegisterNext.setOnClickListener(new View.OnClickListener() {//下一步
            @Override
            public void onClick(View v) {
                String smsCode = smsVerifyCode.getText().toString().trim();

                if (smsOK) {
                    smsVerifyCode.setEnabled(true);
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtils.showToast(CitizenRegisterActivity.this, "验证码不能为空");
                    } else {
                        Intent intent = new Intent(CitizenRegisterActivity.this, CitizenEditRegisterActivity.class);
                        intent.putExtra("phoneNumber", phoneNum);
                        intent.putExtra("smsCode", smsCode);
                        CitizenRegisterActivity.this.startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the next
                        // screen does not return here.
                        CitizenRegisterActivity.this.finish();
                    }
                }
            }
        });
    }

    //判断用户是否注册
    private void checkUserRegistered(String phoneNum) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile", phoneNum);
        // The reply is read as JSON with retState, retCode and retMsg; optString gives "" for
        // absent keys, so a reply missing them falls through to the captcha dialog.
        HttpRequest.getInstance().post("u/check", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object responseStr) {
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr.toString());
                        String retState = jsonObject.optString("retState");
                        String retCode = jsonObject.optString("retCode");
                        String retMsg = jsonObject.optString("retMsg");
                        // Only SUCCESS together with 1010 stops sign-up here, after showing the
                        // server's message; any other state or code continues to the captcha step.
                        // Text that is not JSON is caught and printed, and no message is shown.
                        if (retState.equals("SUCCESS") && retCode.equals("1010")) {
                            ToastUtils.showToast(CitizenRegisterActivity.this, retMsg);
                            finish();
                        } else {
                            showSmsAndImageCodeDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errCode, String exceptionMsg) {
                // Network errors show a toast only while the screen is neither finishing nor
                // paused.
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(CitizenRegisterActivity.this, R.string.error_tips);
                }
            }

            @Override
            public void onResponse(String api, String response, Headers headers) {

            }
        });

    }

    //判断用户是否可以注册 然后弹出图片验证码输入框
    private void showSmsAndImageCodeDialog() {
        // Re-checks the stored number before opening the dialog.
        if (Pattern.matches(regex, phoneNum)) {
            final VerificationDialog verificationDialog = new VerificationDialog(this, R.style.VerificationDialog);
            verificationDialog.show();
            final EditText etInput = (EditText) verificationDialog.findViewById(R.id.et_verification_code_input);
            // imageCode is re-pointed at this dialog's ImageView, which is where the handler puts
            // each fetched bitmap.
            imageCode = (ImageView) verificationDialog.findViewById(R.id.iv_verification_image);
            // Fetches the first captcha as soon as the dialog is visible; tapping the image
            // fetches a new one.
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
                    String etImgCode = etInput.getText().toString().trim();
                    if (TextUtils.isEmpty(etImgCode)) {
                        ToastUtils.showToast(CitizenRegisterActivity.this, "图片验证码不能为空");
                    } else if (Pattern.matches(regex1, etImgCode)) {
                        // The dialog closes before the SMS request is sent, so a rejected captcha
                        // needs a new tap on the send button to try again.
                        verificationDialog.dismiss();
                        getSmsCode(etImgCode, phoneNum);
                    } else {
                        ToastUtils.showToast(CitizenRegisterActivity.this, "请输入正确的图片验证码");
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verificationDialog.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(this, "请输入正确的11位手机号");
        }
    }

    //判断用户是否已注册
    private void checkUserState(final String phoneNum, final String smsCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile", phoneNum);
        HttpRequest.getInstance().post("u/check", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object responseStr) {
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr.toString());
                        String retState = jsonObject.optString("retState");
                        String retCode = jsonObject.optString("retCode");
                        String retMsg = jsonObject.optString("retMsg");
                        if (retState.equals("SUCCESS") && retCode.equals("1010")) {
                            ToastUtils.showToast(CitizenRegisterActivity.this, retMsg);
                            finish();
                        } else {
                            Intent intent = new Intent(CitizenRegisterActivity.this, CitizenEditRegisterActivity.class);
                            intent.putExtra("phoneNumber", phoneNum);
                            intent.putExtra("smsCode", smsCode);
                            CitizenRegisterActivity.this.startActivity(intent);
                            CitizenRegisterActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errCode, String exceptionMsg) {
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(CitizenRegisterActivity.this, R.string.error_tips);
                }
            }

            @Override
            public void onResponse(String api, String response, Headers headers) {

            }
        });
    }

    //手机验证码接口
    private void getSmsCode(String validCode, String phoneNum) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The typed captcha goes under "code", next to the number stored at the last send tap.
        hashMap.put("code", validCode);
        hashMap.put("mobile", phoneNum);
        HttpRequest.getInstance().post("u/smscode/get", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object responseStr) {
                if (!isFinishing()) {
                    parserResult(responseStr.toString());
                }
            }

            @Override
            public void onError(int errCode, String exceptionMsg) {
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(CitizenRegisterActivity.this, R.string.error_tips);
                }
            }

            @Override
            public void onResponse(String api, String response, Headers headers) {

            }
        });
    }

    //解析响应数据
    private void parserResult(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");
            // 0000 means the SMS was accepted: the code field is enabled and the countdown starts.
            // 1010 closes the screen as in checkUserRegistered, and any other reply only shows
            // retMsg.
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                ToastUtils.showToast(this, retMsg);
                //验证码发送成功
                smsOK = true;
                smsVerifyCode.setEnabled(true);
                //开启倒计时
                handler.post(new Runnable() {
                    public void run() {
                        time.start();
                    }
                });
            } else if (retState.equals("SUCCESS") && retCode.equals("1010")) {
                ToastUtils.showToast(this, retMsg);
                finish();
            } else {
                ToastUtils.showToast(this, retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //图片验证码请求接口
    public void getImageCode() {
        // A new client is made on each call; the request carries no cookie, and the Set-Cookie
        // from its reply is what gets stored.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(JMSDKAPIConfigure.baseUrl + "u/pic/code").build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is decoded only for a 2xx reply; BitmapFactory.decodeStream returns
                // null for data it cannot decode.
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    Message msg = new Message();
                    msg.obj = bm;
                    handler.sendMessage(msg);
                }
                // Cookie handling runs even for non-2xx replies. The first Set-Cookie value is cut
                // at its first semicolon, so "SESSION=ab12; Path=/" becomes "SESSION=ab12", and
                // saved under citizencookie. A missing header or a value without a semicolon
                // throws inside the try and leaves the stored preference untouched.
                try {
                    List<String> cookies = response.headers().values("Set-Cookie");
                    session = cookies.get(0);
                    session = session.substring(0, session.indexOf(";"));
                    SharedPrefUtils.saveString(CitizenRegisterActivity.this, "citizencookie", session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 重新获取
            // After the countdown, the label changes to the retry text and the view becomes
            // clickable again; the timer never changes its enabled state.
            sendVerifyCode.setText("重新获取");
            sendVerifyCode.setClickable(true);
            sendVerifyCode.setTextColor(Color.parseColor("#FF333333"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            sendVerifyCode.setTextColor(Color.parseColor("#FF333333"));
            sendVerifyCode.setClickable(false);//防止重复点击
            // Integer division truncates, so 59400 ms left shows "59S"; clickability is cleared on
            // every tick because the phone field's watcher can set it back.
            sendVerifyCode.setText(millisUntilFinished / 1000 + "S");
        }
    }
}
