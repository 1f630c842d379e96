/*
 * First step of a password reset: the user types a phone number, and Next is live only while the
 * trimmed text is exactly 11 characters. Tapping Next posts the number to "u/check". Depending on
 * the reply, the activity either opens CitizenForgetPasswordActivity with the number or shows the
 * server message and finishes. A receiver for the "com.reset.password" action is registered in
 * onCreate and unregistered in onDestroy; any such broadcast finishes this screen.
 */
package com.valvarel.citizencard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class CitizenForgetPassword1Activity extends BaseActivity {
    private TextView title;
    private ImageView ivBack;
    private ImageView deleteAll;
    private EditText etPhoneNum;
    private Button btnNext;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_forget_password1);

        // The receiver has to be registered before onDestroy can run, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that was never registered.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.reset.password");
        registerReceiver(receiver, intentFilter);

        initView();
        initListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("填写手机号码");
        etPhoneNum = (EditText) findViewById(R.id.et_forget_pwd_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        deleteAll = (ImageView) findViewById(R.id.iv_delete_all_edit);

        // Next starts dimmed and unclickable until the watcher below sees a valid-length number.
        btnNext.setAlpha(0.5f);
        btnNext.setClickable(false);

        //输入框实时监听
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the trimmed length is tested: "12345678901" enables Next, while a
                // 10-character entry or one with inner spaces does not.
                if (s.toString().trim().length() == 11) {
                    btnNext.setAlpha(1.0f);
                    // Enabled and clickable are switched together; the alpha change is only the
                    // visual cue.
                    btnNext.setEnabled(true);
                    btnNext.setClickable(true);
                } else {
                    btnNext.setAlpha(0.5f);
                    btnNext.setEnabled(false);
                    btnNext.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty here, so the clear icon hides.
                if (s.toString().trim().length() > 0) {
                    deleteAll.setVisibility(View.VISIBLE);

                    //清除输入框全部内容
                    deleteAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the Editable fires this watcher again, which dims Next and
                            // hides the icon.
                            s.clear();
                        }
                    });

                } else {
                    deleteAll.setVisibility(View.GONE);
                }
            }
        });

        //显示跳转传过来的用户名
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            // setText also fires the watcher, so the button state follows the same 11-character
            // rule; setSelection then moves the cursor to the end.
            etPhoneNum.setText(mobile);
            etPhoneNum.setSelection(mobile.length());
            if (mobile.length() == 11) {
                btnNext.setAlpha(1.0f);
                btnNext.setEnabled(true);
                btnNext.setClickable(true);
            }
        } else {
            btnNext.setAlpha(0.5f);
            btnNext.setClickable(false);
            btnNext.setEnabled(false);
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //使用短信获取验证码 下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号是否注册
                checkUserRegistered(etPhoneNum.getText().toString().trim());
            }
        });
    }

    //判断手机号是否注册
    private void checkUserRegistered(String mobile) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("mobile", mobile);
        HttpRequest.getInstance().post("u/check", map,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Replies that arrive after the activity has started finishing are
                        // ignored.
                        if (!isFinishing()) {

                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                String retState = jsonObject.optString("retState");
                                String retCode = jsonObject.optString("retCode");
                                String retMsg = jsonObject.optString("retMsg");

                                // The first branch needs both retState and retCode. The second
                                // looks only at retCode. Any other code does nothing, and a parse
                                // error is only printed.
                                if (retState.equals("SUCCESS") && retCode.equals("1010")) {
                                    //手机号已注册
                                    startActivity(new Intent(CitizenForgetPassword1Activity.this, CitizenForgetPasswordActivity.class).putExtra("mobile", etPhoneNum.getText().toString().trim()));
                                } else if (retCode.equals("1011")) {
                                    //手机号未注册
                                    ToastUtils.showToast(CitizenForgetPassword1Activity.this, retMsg);
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        // The error toast appears only while the screen is neither finishing nor
                        // paused, as reported by isPause.
                        if (!isFinishing() && !isPause()) {
                            ToastUtils.showToast(CitizenForgetPassword1Activity.this, R.string.error_tips);
                        }

                    }

                    @Override
                    public void onResponse(String url, String string, Headers headers) {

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
     * Any broadcast with the "com.reset.password" action closes this step, along with every other
     * screen registered for that action.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
