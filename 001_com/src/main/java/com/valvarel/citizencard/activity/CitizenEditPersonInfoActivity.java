package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 个人信息: changes the citizen's nickname (extra nickName is the current one) on the server
 * (user/update); the new one goes back to the personal center with ModifyInfo_Result_Save.
 */
public class CitizenEditPersonInfoActivity extends BaseActivity {

    private EditText etNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_edit_person_info);
        ((TextView) findViewById(R.id.tv_header_title)).setText("个人信息");
        etNickName = (EditText) findViewById(R.id.et_nick_name);
        etNickName.setText(getIntent().getStringExtra("nickName"));
        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = etNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showToast(CitizenEditPersonInfoActivity.this, "昵称不能为空");
                } else {
                    save(nickName);
                }
            }
        });
    }

    private void save(final String nickName) {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        HttpRequest.getInstance().post("user/update", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    ToastUtils.showToast(CitizenEditPersonInfoActivity.this, jsonObject.optString("retMsg"));
                    if ("SUCCESS".equals(jsonObject.optString("retState")) && "0000".equals(jsonObject.optString("retCode"))) {
                        setResult(CitizenConstant.ModifyInfo_Result_Save, new Intent().putExtra("nickName", nickName));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    ToastUtils.showToast(CitizenEditPersonInfoActivity.this, R.string.error_tips);
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }
}
