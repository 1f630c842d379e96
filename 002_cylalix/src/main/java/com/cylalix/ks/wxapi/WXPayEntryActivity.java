/*
 * Receives the WeChat SDK's callbacks for this app and turns a payment result into a call on
 * whichever listener the static fields hold. Both onCreate and onNewIntent hand the incoming
 * intent to the SDK, which dispatches to onResp. For pay responses onResp reports to iOnlinePay if
 * set, otherwise to iOrderView with orderInfo, then closes the activity.
 */
package com.cylalix.ks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.interfv.IOnlinePayView;
import com.cylalix.ks.interfv.IOrderView;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String TAG = "WXPayEntryActivity";
	
    public IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so getIntent reflects the latest launch.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Shared across instances; onDestroy clears the two listeners but leaves orderInfo.
	 */
	public static IOrderView iOrderView;
	public static OrderInfo orderInfo;
	public static  IOnlinePayView iOnlinePay;


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: pay response type
		if (resp.getType() == 5) {
			Map<String, String> result = new HashMap<>();
			// Codes 0, -2 and -4 all report complete with "1" and differ only in the map key; any
			// other code reports fail with code 0.
			if (resp.errCode == 0) {
				result.put("ERR_OK", String.valueOf(resp.errCode));
				if (iOnlinePay != null) {
					iOnlinePay.complete(result, "1");
				} else if (iOrderView != null) {
					iOrderView.complete(result, "1", orderInfo);
				}
			} else if (resp.errCode == -2) {
				result.put("ERR_USER_CANCEL", String.valueOf(resp.errCode));
				if (iOnlinePay != null) {
					iOnlinePay.complete(result, "1");
				} else if (iOrderView != null) {
					iOrderView.complete(result, "1", orderInfo);
				}
			} else if (resp.errCode == -4) {
				result.put("ERR_AUTH_DENIED", String.valueOf(resp.errCode));
				if (iOnlinePay != null) {
					iOnlinePay.complete(result, "1");
				} else if (iOrderView != null) {
					iOrderView.complete(result, "1", orderInfo);
				}
			} else {
				if (iOnlinePay != null) {
					iOnlinePay.fail(0, "支付失败");
				} else if (iOrderView != null) {
					iOrderView.fail(0, "支付失败");
				}
			}
			// Responses of other types leave the activity open.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WXPayEntryActivity.iOnlinePay = null;
		WXPayEntryActivity.iOrderView = null;
	}
}
