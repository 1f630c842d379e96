package com.valvarel.teltetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 好友验证: asks the user in "friendsId" to be friends, with a message the other side sees in
 * its list of requests (v1/user/friends/apply).
 */
public class JMSDK_Friends_Validate extends Activity {
    private EditText checkMsgEdit;
    private String friendsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_friends_validate);
        friendsId = getIntent().getStringExtra("friendsId");
        checkMsgEdit = (EditText) findViewById(R.id.et_check_msg);
        findViewById(R.id.nav_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_send_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApply();
            }
        });
    }

    private void sendApply() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", "1");
        params.put("appMemberId", JMSDKUserManager.getBindUserInfo(this).getAppMemberId());
        params.put("mo", JMSDKUserManager.getBindUserInfo(this).getMo());
        params.put("friendsId", friendsId);
        params.put("checkMsg", checkMsgEdit.getText().toString().trim());
        JMSDKAPI.getInstance().post("v1/user/friends/apply", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject o = new JSONObject(result);
                    if ("0000".equals(o.getString("retCode"))) {
                        new ToastUtils().showSToast(JMSDK_Friends_Validate.this, "好友申请已发送");
                        finish();
                    } else {
                        new ToastUtils().showSToast(JMSDK_Friends_Validate.this, o.optString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                if (!isFinishing()) {
                    new ToastUtils().showSToast(JMSDK_Friends_Validate.this, getString(R.string.error_tips));
                }
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
