/*
 * Collects a recipient name, phone number and detail address for a new address, checks them, and
 * posts them to the server's address/add endpoint. The save button's listener cleans the input
 * first: it doubles backslashes, strips line breaks and writes the cleaned address back to the
 * field. It then runs the empty and phone checks in order and calls addNewAddress with the default
 * switch turned into 1 or 0. The switch row keeps isDefaultAddress and redraws its knob through
 * changeDefaultAddress, which must be called with the value before it is flipped. A progress
 * dialog is shown before the request and hidden on error or one second after a response.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.ConvertUtil;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class CitizenCreateAddressActivity extends BaseActivity {
    private Button btnSaveAddress;
    private RelativeLayout rlSetDefaultAddress;
    private View setDefaultAddress;
    private ImageView ivBack;
    private EditText etName, etPhoneNum, etDetailAddress; // 收货人, 电话, 详细地址
    /**
     * The phone must be exactly 11 digits starting with 1, and Pattern.matches needs the whole
     * string to match: "13800138000" passes, while "+8613800138000" or a 10-digit number fails.
     */
    private String regex = "[1][0-9]{10}";
    private String nameRegex = "[A-Za-z0-9\\u4e00-\\u9fa5]+";
    private String addressRegex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";   // 只允许汉字、字母、数字
    /**
     * Flipped only by the switch row's listener and read only when saving; because it starts
     * false, the first tap passes false to changeDefaultAddress and draws the switch on.
     */
    private boolean isDefaultAddress = false;   // 是否设置为默认地址， 默认值为false
    // 表示输入内容的正确与否
    private boolean nameOK = false;
    private boolean addressOK = false;
    private boolean phoneOK = false;
    /**
     * Integer form of isDefaultAddress sent as the defaultSign field: 1 for default, 0 otherwise.
     */
    private int defaultSign;

    /**
     * Any message sent here closes the progress dialog; the delayed hide after a response is
     * posted as a Runnable, whose run() is called instead of handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_create_address);
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("添加新地址");
        rlSetDefaultAddress = findViewById(R.id.rl_create_address_default);
        setDefaultAddress = findViewById(R.id.view_create_default_address);
        ivBack = findViewById(R.id.iv_back);
        etName = findViewById(R.id.et_person_name);
        etPhoneNum = findViewById(R.id.et_person_phone_num);
        etDetailAddress = findViewById(R.id.et_detail_address);
        btnSaveAddress = findViewById(R.id.btn_save_address);
    }

    private void initListener() {
        // 设置后退监听
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();   // 销毁本页面，返回上级目录
            }
        });

        // 保存新添加的地址
        btnSaveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取到输入框的信息
                String name = etName.getText().toString().trim();
                String phonenum = etPhoneNum.getText().toString().trim();
                String detailAddress = etDetailAddress.getText().toString().trim();
                // 转义反斜杠
                if(name.contains("\\")){
                    name = name.replace("\\", "\\\\");
                }
                if(detailAddress.contains("\\")){
                    detailAddress = detailAddress.replace("\\", "\\\\");
                }
                // 过滤掉回车符简单用法
                String   regEx   =   "[\\r\\n]";//这里是回车符的正则表达式
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(detailAddress);
                detailAddress = m.replaceAll("").trim();
                // The cleaned text is written back and the cursor moved to its end, so the user
                // sees what would be sent even if a check below then fails.
                etDetailAddress.setText(detailAddress);
                etDetailAddress.setSelection(detailAddress.length());

                // The checks stop at the first failure, so only one toast shows, in this order:
                // empty name, empty phone, empty address, bad phone format. An address made only
                // of line breaks counts as empty after cleaning.
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showToast(CitizenCreateAddressActivity.this, "收货人不能为空!");
                } else if(TextUtils.isEmpty(phonenum)){
                    ToastUtils.showToast(CitizenCreateAddressActivity.this,"联系方式不能为空!");
                } else if(TextUtils.isEmpty(detailAddress)){
                    ToastUtils.showToast(CitizenCreateAddressActivity.this,"详细地址不能为空!");
                } else if (Pattern.matches(regex, phonenum) == false) {
                    ToastUtils.showToast(CitizenCreateAddressActivity.this, "请输入11位正确的手机号!");
                } else {
                    // 设置默认地址
                    if(isDefaultAddress == true){
                        defaultSign = 1;
                    } else {
                        defaultSign = 0;
                    }
                    // 提交到服务器
                    addNewAddress(name, phonenum, detailAddress, defaultSign);
                }
            }
        });

        // 设置选择列表选项
        rlSetDefaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeDefaultAddress receives the old value and the flag is flipped afterwards;
                // swapping these two lines would draw the switch in the opposite state to the
                // flag.
                changeDefaultAddress(isDefaultAddress);
                isDefaultAddress = !isDefaultAddress; // 取反
            }
        });
    }

    /**
     * 将新添加的地址提交到服务器
     * @param name 收货人的姓名
     * @param phonenum 收货人的手机号
     * @param detailAddress 详细地址
     * @param defaultSign 是否设置默认
     */
    private void addNewAddress(String name, String phonenum, String detailAddress, int defaultSign) {
        // Shown here and hidden either by onError or one second after onResponse.
        showProgressDialog();
        // 添加一个新地址
        String url = "address/add";
        // Request body for address/add; defaultSign goes in as an Integer, the other three as
        // strings.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("name", name);
        hashMap.put("mobile", phonenum);
        hashMap.put("address", detailAddress);
        hashMap.put("defaultSign", defaultSign);

        // 发送请求
        HttpRequest.getInstance().postRequest(url, hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                // The toast and the hide run only while the page is neither finishing nor paused.
                if (!isFinishing() && !isPause()) {
                    hideProgressDialog();
                    ToastUtils.showToast(CitizenCreateAddressActivity.this, R.string.error_tips);
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                if (!isFinishing()) {
                    try {
                        // optString returns "" for a missing key, so the equals checks below do
                        // not throw on absent fields; a body that is not JSON lands in the catch
                        // and only prints the stack trace.
                        JSONObject jsonObject = new JSONObject(response);
                        String retState = jsonObject.optString("retState");
                        String retMsg = jsonObject.optString("retMsg");
                        String retCode = jsonObject.optString("retCode");
                        // 利用Handler延时1s后执行该代码块
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();   // 关闭加载界面
                            }
                        },1000);
                        // 添加成功，返回结果并关闭本页面
                        if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                            ToastUtils.showToast(CitizenCreateAddressActivity.this, retMsg);
                            Intent intent = new Intent();
                            setResult(CitizenConstant.New_Address_Result_Save, intent);
                            // 销毁本界面
                            finish();
                        } else if (retCode.equals("9999")) {
                            // 这里直接跳转到登陆界面
                            ToastUtils.showToast(CitizenCreateAddressActivity.this, retMsg);
                            // retCode 9999 opens the login screen and closes this page; any other
                            // code only shows retMsg and leaves the form filled in for another
                            // try.
                            startActivity(new Intent(CitizenCreateAddressActivity.this, CitizenLoginActivity.class));
                            finish();
                        } else {
                            ToastUtils.showToast(CitizenCreateAddressActivity.this, retMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 如果选中，则不选中，如果没选中，则选中
     * @param isDefaultAddress 记录是否选中的数值
     */
    public void changeDefaultAddress(boolean isDefaultAddress) {
        // The knob is a 29dp square with 1dp side margins. A true argument means the switch was
        // on, so it gets the off background and the knob moves to the left. A false argument gives
        // the on background with the knob on the right. Both branches centre the knob vertically.
        int margins = ConvertUtil.dp2px(this, 1);  // 换算成对应的像素
        int params = ConvertUtil.dp2px(this, 29);
        if (isDefaultAddress) { //说明已经选中,将此时的数值变为false,表示未选中
            // 改变背景色
            rlSetDefaultAddress.setBackgroundResource(R.drawable.switch_btn_off);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params, params);
            // 居左居中
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(margins, 0, margins, 0);
            setDefaultAddress.setLayoutParams(lp);
        } else { //说明选中
            // 改变背景色
            rlSetDefaultAddress.setBackgroundResource(R.drawable.switch_btn_on);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params, params);
            // 居右居中
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(margins, 0, margins, 0);
            setDefaultAddress.setLayoutParams(lp);
        }
    }

}
