/*
 * Settings screen with a back button and a pay-password row. Tapping the row checks the stored
 * "login" flag first. When it is set, `checkPayPassword` asks the server whether a pay password
 * exists and opens either the manage screen or the first-time setup screen. When it is not set,
 * the user is sent to phone binding. A fingerprint availability check runs after either branch on
 * every tap of that row.
 */
package com.valvarel.teltetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.payPwd.JMSDK_FirstSetPayPasswordActivity;
import com.valvarel.teltetra.payPwd.JMSDK_PayPasswordManage_Activity;
import com.valvarel.teltetra.utils.CheckFingerPrintUtils;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置界面
 */

public class JMSDK_Activity_Setting extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView backButton;		//返回按钮
	private RelativeLayout payPasswordLayout;	//支付密码管理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmsdk_setting);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
		initViews();
		initListeners();
	}
	
	/**
	 * Views must be found before `initListeners` attaches click handlers, which is why `onCreate`
	 * calls these two in this order.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_set_back);
		
		payPasswordLayout = (RelativeLayout) findViewById(R.id.rl_pay_password_manage);
	}
	
	private void initListeners() {
		backButton.setOnClickListener(this);
		payPasswordLayout.setOnClickListener(this);
	}




    /**
     * 验证是否首次设置支付密码
     */
    public void checkPayPassword() {
        HashMap<String, Object> params = new HashMap<>();

        // The request carries no parameters; the outcome depends only on the server response.
        JMSDKAPI.getInstance().post(this, "/v1/user/get/is/getIsSettingPwd", params, new JMSDKAPI.JMSDKHttpCallback() {

            @Override
            public void onSuccess(String result) {
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String retMsg = jsonObject.optString("retMsg");
                        String retState = jsonObject.optString("retState");
                        String retCode = jsonObject.optString("retCode");
                        // Both `retState` "SUCCESS" and `retCode` "0000" are required; any other
                        // response opens nothing. A missing `apiResult` or `isSettingPwd` throws,
                        // and the exception is only logged.
                        if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                            JSONObject json = jsonObject.getJSONObject("apiResult");
                            boolean isSettingPwd = json.getBoolean("isSettingPwd");
                            if (isSettingPwd) {
                                //跳转到管理支付密码界面
                                startActivity(new Intent(JMSDK_Activity_Setting.this, JMSDK_PayPasswordManage_Activity.class));

                            } else {
                                //跳转到首次设置支付密码的界面
                                startActivity(new Intent(JMSDK_Activity_Setting.this, JMSDK_FirstSetPayPasswordActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike `onSuccess`, this shows the toast without checking whether the activity
                // is finishing.
                ToastUtils.showToast(JMSDK_Activity_Setting.this, "网络异常");

            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_set_back) {	//返回
			finish();
		} else if (viewId == R.id.rl_pay_password_manage) {	//支付密码管理
			// The flag defaults to false, so a device that never stored "login" goes to phone
			// binding.
			if(JMSDKSharedPrefUtils.getBoolean(this,"login",false)) {
                checkPayPassword();
            }else{
                startActivity(new Intent(this, JMSDK_BindPhone_Activity.class));
            }

            // Runs whatever branch was taken above, including when the user is sent to phone
            // binding.
            new CheckFingerPrintUtils().fingerPrintIsavailable(this);
		}
		
	}
}
