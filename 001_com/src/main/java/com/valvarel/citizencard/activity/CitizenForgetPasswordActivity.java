/*
 * Second step of a password reset: the user must pass an image captcha before the server sends an
 * SMS code to the mobile number carried over from step one. Tapping the code label opens a dialog,
 * and getImageCode loads the captcha image over OkHttp and saves the session cookie from that
 * response. Dialog text matching the regex is posted with the mobile number to
 * "u/pwd/smscode/get". A successful reply starts a 60-second countdown, unlocks the code field and
 * sets smsOK. Next then opens CitizenResetPasswordActivity with a 4-character code and the mobile
 * number. A Handler carries the captcha bitmap from OkHttp's background callback onto the thread
 * that created it, and the same "com.reset.password" receiver pattern as step one closes the
 * screen.
 */
package com.valvarel.citizencard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class CitizenForgetPasswordActivity extends BaseActivity {
    private TextView title;
    private ImageView ivBack;
    private EditText etSmsVerifyCode;
    private TextView tvSentPhoneNum;
    private TextView tvGetVerifyCode;
    private Button btnNext;
    /**
     * Started when an SMS request succeeds and cancelled when one fails.
     */
    private TimeCount time;
    /**
     * Reassigned each time the dialog opens. The handler writes into whichever view is current, so
     * it must be set before getImageCode runs.
     */
    private ImageView imageCode;

    /**
     * Becomes true only after a successful SMS reply and false after a failed one; Next checks it
     * before moving on.
     */
    private boolean smsOK = false;
    /**
     * Holds the first Set-Cookie value cut at its first ';'. It is written from the OkHttp
     * callback thread.
     */
    private String session;
    private MyReceiver receiver;

    /**
     * Accepts one or more letters, digits, underscores, hyphens or CJK ideographs in
     * U+4E00–U+9FA5. For example, "a7K2" matches, but "ab c" fails because of the space.
     */
    private String regex = "[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_forget_password);

        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.reset.password");
        registerReceiver(receiver, intentFilter);

        initView();

        initListener();
    }

    private void initView() {
        // Sets 60000 ms in total with a tick every 1000 ms, so the label counts down once per
        // second.
        time = new TimeCount(60000, 1000);

        title = (TextView) findViewById(R.id.tv_title);
        title.setText("填写验证码");
        tvSentPhoneNum = (TextView) findViewById(R.id.tv_sent_phone_num);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
        etSmsVerifyCode = (EditText) findViewById(R.id.et_sms_verify_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvGetVerifyCode.setTextColor(Color.parseColor("#ffffff"));
        tvGetVerifyCode.setBackgroundResource(R.drawable.bg_can_get_verification_code);
        // The code field stays locked until parserResult records a successful SMS request.
        etSmsVerifyCode.setEnabled(false);
        btnNext.setAlpha(0.5f);
        btnNext.setClickable(false);

        // Shows the mobile extra passed in from step one.
        tvSentPhoneNum.setText("准备发送验证码至手机 " + getIntent().getStringExtra("mobile"));

    }

    /**
     * The no-argument Handler is tied to the looper of the thread that builds the activity. A null
     * bitmap from a failed decode simply clears the image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bitmap bm = (Bitmap) msg.obj;
            imageCode.setImageBitmap(bm);
        }
    };


    private void initData() {
        etSmsVerifyCode.getText().toString().trim();
        // Each tap builds a new dialog, and a fresh captcha image is requested for it.
        VerificationDialog verificationDialog = new VerificationDialog(CitizenForgetPasswordActivity.this, R.style.VerificationDialog);
        verificationDialog.show();
        EditText etInput = (EditText) verificationDialog.findViewById(R.id.et_verification_code_input);
        // Assigned before getImageCode so that the fetched bitmap lands in this dialog's image
        // view.
        imageCode = (ImageView) verificationDialog.findViewById(R.id.iv_verification_image);
        getImageCode();
        TextView tvConfirm = (TextView) verificationDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) verificationDialog.findViewById(R.id.tv_cacel);

        //换一张
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();

            }
        });


        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片验证码
                String etImgCode = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(etImgCode)) {
                    ToastUtils.showToast(CitizenForgetPasswordActivity.this, "图片验证码不能为空");
                } else {
                    //判断图片验证码格式是否正确
                    Boolean bool = Pattern.matches(regex, etImgCode);

                    if (bool) {
                        // The dialog closes before the request is sent, so a failed request means
                        // reopening it, which also fetches a new image.
                        verificationDialog.dismiss();
                        getSmsCode(etImgCode, getIntent().getStringExtra("mobile"));
                    } else {
                        ToastUtils.showToast(CitizenForgetPasswordActivity.this, "请输入正确的图片验证码");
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

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etSmsVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exactly 4-character trimmed code makes Next clickable. Enabled state is
                // left unchanged here.
                if (s.toString().trim().length() == 4) {
                    btnNext.setAlpha(1.0f);
                    btnNext.setClickable(true);
                } else {
                    btnNext.setAlpha(0.5f);
                    btnNext.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etSmsCode = etSmsVerifyCode.getText().toString().trim();
                // Without a successful SMS request, a tap only keeps the code field locked.
                if (smsOK) {
                    etSmsVerifyCode.setEnabled(true);
                    if (etSmsCode.length() == 4) {
                        // The code is not checked here; it is only forwarded together with the
                        // mobile number.
                        startActivity(new Intent(CitizenForgetPasswordActivity.this, CitizenResetPasswordActivity.class).putExtra("code", etSmsCode).putExtra("mobile", getIntent().getStringExtra("mobile")));
                    } else {
                        ToastUtils.showToast(CitizenForgetPasswordActivity.this, "请输入正确的验证码");
                    }
                } else {
                    etSmsVerifyCode.setEnabled(false);
                }
            }
        });

        // While the countdown runs, onTick keeps this label unclickable, so the dialog cannot be
        // reopened until the timer finishes.
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initData();
            }
        });

    }

    private void getSmsCode(String imgCode, String mobile) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("code", imgCode);
        map.put("mobile", mobile);
        HttpRequest.getInstance().post("u/pwd/smscode/get", map,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (!isFinishing()) {
                            // Replies are dropped once the activity is finishing.
                            parserResult(object.toString());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!isFinishing() && !isPause()) {
                            ToastUtils.showToast(CitizenForgetPasswordActivity.this, R.string.error_tips);
                        }
                    }

                    @Override
                    public void onResponse(String url, String string, Headers headers) {

                    }
                });
    }

    /**
     * Success requires retState "SUCCESS" and retCode "0000". Any other reply shows retMsg,
     * cancels the countdown and clears smsOK, while a JSON parse error is only printed.
     */
    private void parserResult(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");


            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                ToastUtils.showToast(this, retMsg);
                tvSentPhoneNum.setText("已发送验证码到 " + getIntent().getStringExtra("mobile"));
                // Starting and cancelling the timer are posted through the handler, so they run on
                // the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        time.start();
                    }
                });

                smsOK = true;
                etSmsVerifyCode.setEnabled(true);
            } else {
                //获取短信验证码失败
                ToastUtils.showToast(this, retMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        time.cancel();
                    }
                });
                smsOK = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倒计时重新获取验证码
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // When the countdown ends, the label becomes clickable again and gets its active
            // colours back, so a new code can be requested.
            tvGetVerifyCode.setText("重新获取");
            tvGetVerifyCode.setClickable(true);
            tvGetVerifyCode.setTextColor(Color.parseColor("#ffffff"));
            tvGetVerifyCode.setBackgroundResource(R.drawable.bg_can_get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvGetVerifyCode.setBackgroundResource(R.drawable.bg_cannot_get_verification_code);
            tvGetVerifyCode.setTextColor(Color.parseColor("#cccccc"));
            tvGetVerifyCode.setClickable(false);
            // Integer division truncates, so 42000 ms remaining shows "42秒".
            tvGetVerifyCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public void getImageCode() {
        // A new client is built for every image request. The GET targets JMSDKAPIConfigure.baseUrl
        // plus "u/pic/code", and a network failure leaves the current image unchanged.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(JMSDKAPIConfigure.baseUrl + "u/pic/code").build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful response body is decoded, but cookie parsing below runs
                // whatever the status.
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    Message msg = new Message();
                    msg.obj = bm;


                    handler.sendMessage(msg);
                }
                try {
                    // For example, "JSESSIONID=abc123; Path=/" becomes "JSESSIONID=abc123". With
                    // no cookie, get(0) throws. With no ';', substring(0, -1) throws. Either
                    // exception is caught, so nothing is saved.
                    List<String> cookies = response.headers().values("Set-Cookie");
                    session = cookies.get(0);
                    session = session.substring(0, session.indexOf(";"));

                    //保存sessionid
                    SharedPrefUtils.saveString(CitizenForgetPasswordActivity.this, "citizencookie", session);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Finishes this step whenever a "com.reset.password" broadcast arrives.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
