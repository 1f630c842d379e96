/*
 * Runs the first step of resetting the pay password. On opening it starts a 60-second countdown
 * that locks the resend label, posts a request for an SMS code and shows the bound mobile number.
 * When the code field holds exactly four characters, the next button becomes active. Tapping it
 * passes the trimmed code as "smsVerifyCode" to JMSDK_SetNewPayPasswordActivity and closes this
 * screen. A resend tap restarts the countdown and repeats the request, and the server's retMsg is
 * shown as a toast.
 */
package com.valvarel.teltetra.payPwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.BaseFragmentActivity;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JMSDK_ForgetPayPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText smsVerifyCodeEdit;
    private Button nextButton;
    private ImageView backImage;
    private TextView sentPhoneNumText;
    private TextView getVerifyCodeText;
    private VerifyCodeCountDown countDownTimer;
    private void initViews() {
        // 60000 ms in 1000 ms steps. Each tick shows whole seconds left, so 45300 ms shows "45秒".
        // The timer starts before the views are looked up, but ticks are delivered through the
        // main looper, after initViews has set getVerifyCodeText.
        countDownTimer = new VerifyCodeCountDown(60000,1000);
        countDownTimer.start();
        this.sentPhoneNumText = (TextView) findViewById(R.id.tv_sent_phone_num);
        this.getVerifyCodeText = (TextView) findViewById(R.id.tv_get_verify_code);
        this.smsVerifyCodeEdit = (EditText) findViewById(R.id.et_sms_verify_code);
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.backImage = (ImageView) findViewById(R.id.iv_back);
    }
    //显示发送信息结果
    private void showSendResult(String s) {
        try {
            // optString gives an empty string when a key is missing, so a reply without retMsg
            // shows an empty toast. A reply that is not JSON is only printed.
            JSONObject e = new JSONObject(s);
            String retState = e.optString("retState");
            String retMsg = e.optString("retMsg");
            ToastUtils tu = new ToastUtils();
            tu.showSToast(JMSDK_ForgetPayPasswordActivity.this,retMsg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    private String mobile;
    //发送验证码
    private void sendVerifyCode() {
        JMSDKUserManager.getInstance();
        // Reads the bound user's details again each time. mobile is kept so the label below can
        // show it.
        String appMemberId =  JMSDKUserManager.getBindUserInfo(this).getAppMemberId();
        JMSDKUserManager.getInstance();
        mobile =  JMSDKUserManager.getBindUserInfo(getApplicationContext()).getMo();
        HashMap<String,Object> params = new HashMap<>();
        // The request body is an empty map. The label is set right after posting, without waiting
        // for the reply.
        JMSDKAPI.getInstance().post(this,"v1/user/set/pay/pwd/code",params,new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String s) {
                // The reply can arrive after the screen has closed. In that case no toast is
                // shown.
                if(JMSDK_ForgetPayPasswordActivity.this.isFinishing()) {
                    return;
                }
                showSendResult(s);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors and cancels are only printed. The user sees no message and the countdown
                // keeps running.
                System.out.println("onError="+throwable.toString());
            }
            @Override
            public void onCancelled(Exception e) {
                System.out.println("onCancelled="+e.toString());
            }
            @Override
            public void onFinished() {
                System.out.println("onFinished");
            }
        });
        sentPhoneNumText.setText("已发送验证码到 "+mobile);
    }
    private void setListeners() {
        this.smsVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Exactly four characters enable the button, and three or five disable it. Four
                // spaces pass this test but trim to empty, so enableNextButton leaves the button
                // as it was.
                if(s.length() == 4) {
                    JMSDK_ForgetPayPasswordActivity.this.enableNextButton();
                } else {
                    JMSDK_ForgetPayPasswordActivity.this.disableNextButton();
                }

            }
        });
        this.getVerifyCodeText.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
    }
    private void enableNextButton() {
        final String code = this.smsVerifyCodeEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(code)) {
            this.nextButton.setBackgroundResource(R.drawable.jmsdk_bg_confirm_green);
            this.nextButton.setTextColor(Color.parseColor("#ffffff"));
            this.nextButton.setClickable(true);
            // A fresh listener is set on each enable. It captures the code at that moment, and
            // since every edit re-runs afterTextChanged, it always holds the latest four-character
            // entry.
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JMSDK_ForgetPayPasswordActivity.this.startActivity((new Intent(JMSDK_ForgetPayPasswordActivity.this,JMSDK_SetNewPayPasswordActivity.class)).putExtra("smsVerifyCode", code));
                    JMSDK_ForgetPayPasswordActivity.this.finish();
                }
            });
        }

    }
    private void disableNextButton() {
        // Only clickability is removed. The last listener stays attached but does not fire while
        // the button is unclickable.
        this.nextButton.setBackgroundResource(R.drawable.jmsdk_bg_confirm_transparent_green);
        this.nextButton.setTextColor(Color.parseColor("#80ffffff"));
        this.nextButton.setClickable(false);
    }
    class VerifyCodeCountDown extends CountDownTimer{
        public VerifyCodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完成时触发
            // At the end of the countdown the label becomes tappable again as "重新获取", and tapping
            // it calls onClick.
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setText("重新获取");
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setClickable(true);
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setTextColor(Color.parseColor("#ffffff"));
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setBackgroundResource(R.drawable.jmsdk_bg_can_get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {           //计时过程显示
            // Every tick re-locks the label, so taps during the countdown are ignored.
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setBackgroundResource(R.drawable.jmsdk_bg_cannot_get_verification_code);
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setTextColor(Color.parseColor("#cccccc"));
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setClickable(false);
            JMSDK_ForgetPayPasswordActivity.this.getVerifyCodeText.setText(millisUntilFinished /1000 + "秒");
        }

    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_get_verify_code) {
            // start() restarts from the full 60 seconds before the new request is sent.
            countDownTimer.start();
            sendVerifyCode();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk__forget__pay__password);
        // initViews must run before sendVerifyCode, which writes to sentPhoneNumText. Listeners
        // are attached afterwards.
        this.initViews();
        sendVerifyCode();
        this.setListeners();

    }
}
