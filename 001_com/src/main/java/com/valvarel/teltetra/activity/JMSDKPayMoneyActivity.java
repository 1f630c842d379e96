/*
 * Shows a dialog-styled payment screen where the user picks a pay way. It then asks the backend's
 * /v1/charge/channel endpoint for channel data and passes that data to the Alipay, WeChat or
 * UnionPay SDK. onCreate reads payMoney, transId and license from the launching intent; when
 * transId is empty it first creates an order through JMSDKAPI and stores the returned transId and
 * license. Results come back three ways: Alipay through alipayResultHandler, WeChat through
 * broadcasts caught by PayResultReceiver, and UnionPay through onActivityResult. All of them end
 * in paySuccess or showPayError. The launching intent's action decides which WeChat app id is used
 * and which broadcasts and follow-up activities those two methods fire.
 */
package com.valvarel.teltetra.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import com.alipay.sdk.app.PayTask;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.adapter.BankAdapter;
import com.valvarel.teltetra.adapter.BankItem;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtil;
import com.valvarel.libpaysdk.alipay.AuthResult;
import com.valvarel.libpaysdk.alipay.PayResult;
import com.valvarel.libpaysdk.wechatpay.Constants;
import com.valvarel.primarylibrary.util.SharedPrefUtils;
import com.valvarel.primarylibrary.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

public class JMSDKPayMoneyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * What-codes for alipayResultHandler messages; in this class only requestAlipay sends one,
	 * always with SDK_PAY_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	private View cancelButton;
	private TextView payWayText;
	private TextView orderMoneyText;
	private TextView confirmButton;

	// 支付方式title
	private View payPatternView;
	private View payPatternLine;

	// 支付方式列表
	private ListView payWayList;
	private BankAdapter payWayAdapter;
	// 支付方式title的文字
	private TextView payValueText;
	// 余额显示和输入
	TextView balanceText;
	EditText balanceEdit;

	/**
	 * Rows behind payWayAdapter, built once by initPayList; the name of the checked row becomes
	 * selectedPayWay, which onClick switches on.
	 */
	private List<BankItem> payItems = new ArrayList<BankItem>();
	/**
	 * Entries are matched by exact string against the case labels in onClick, so a renamed entry
	 * needs the matching label changed too. Icons are paired by index with payWayIcons, which must
	 * be at least as long as this array.
	 */
	private String[] payWayNames = { "\u5fae\u4fe1", "\u652f\u4ed8\u5b9d" };
	private int[] payWayIcons = { R.drawable.pay_wechat, R.drawable.pay_alipay,
			R.drawable.pay_unionpay };
	private String transId;
	private String license;
	String payMoney = "0";
	/**
	 * The starting value matches no case in onClick; initPayList overwrites it with the first list
	 * name before the user can confirm.
	 */
	private String selectedPayWay = "\u4f59\u989d";

	private IWXAPI wxApi;
	/**
	 * When the launching intent's action equals this value, payAppType stays 1 and paySuccess and
	 * showPayError take their "com.valvarel.order" branch.
	 */
	String payAction = "com.jmsdk.pay";// 交易支付action
	String intentAction = "";// 启动本页面的action
	/**
	 * The value 2 selects API.wixin2, and any other value selects API.wixin. It is also sent as
	 * "appId" in every charge-channel request.
	 */
	int payAppType = 1; // 决定使用哪个微信appId

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so the
	 * payV2 result posted from the background thread in requestAlipay is handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler alipayResultHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "unused" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);

				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();

				// The status "9000" counts as success, "6001" as a cancel and any other status as
				// a failure; each path dismisses the progress dialog through paySuccess or
				// showPayError.
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						showPayError("\u652f\u4ed8\u53d6\u6d88");
					} else {
						showPayError("\u652f\u4ed8\u5931\u8d25");
					}
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult(
						(Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(
							JMSDKPayMoneyActivity.this,
							"\u6388\u6743\u6210\u529f\n"
									+ String.format("authCode:%s",
											authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(
							JMSDKPayMoneyActivity.this,
							"\u6388\u6743\u5931\u8d25"
									+ String.format("authCode:%s",
											authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the raw charge-channel response from requestWechatPay and parses it on this
	 * handler's thread. Overriding dispatchMessage means every message is handled whatever its
	 * what value; parse errors are swallowed.
	 */
	Handler wechatResultHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
				JSONObject response = new JSONObject(msg.obj.toString());
				invokeWeixinPay(response);
			} catch (Exception e) {
			}
		}
	};

	PayResultReceiver resultReceiver;

	/**
	 * Set to this in onCreate; used for the WeChat install check and for reading the "paytype"
	 * preference.
	 */
	private Context context = null;

	private int pendingCount = 0;

	/**
	 * Walks the list of installed packages and returns true at the first one whose name equals the
	 * WeChat package; it returns false when the list is null or has no match.
	 */
	public static boolean isWeixinInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recreated by every requestUnionPay call before the request is posted, so handleUnionResponse
	 * always finds a handler to send to.
	 */
	private Handler unionPayHandler = null;
	private ProgressDialog progressDialog = null;

	/**
	 * 银联返回结果校验，始终视为通过
	 */
	private boolean verifySign(String data, String signature,
			final String payChannelType) {
		boolean bRet = true;
		try {
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 银联验签使用的支付类型
	 */
	private final String channelType = "01";

	/**
	 * Must run after initViews because it writes to orderMoneyText and payWayList. With the two
	 * names, row 0 is checked, row 1 is unchecked and selectedPayWay takes the first name.
	 * payItems is never cleared, so a second call would append duplicate rows.
	 */
	private void initPayList() {
		orderMoneyText.setText(payMoney);

		for (int i = 0; i < payWayNames.length; i++) {
			BankItem item = new BankItem();
			item.setName(payWayNames[i]);
			item.setIconRes(payWayIcons[i]);
			if (i == 0) {
				item.setChecked(1);
				selectedPayWay = payWayNames[i];
			} else {
				item.setChecked(0);
			}
			payItems.add(item);
		}
		payWayAdapter = new BankAdapter(this, payItems,
				R.layout.jmsdk_item_pay_pattern);
		payWayList.setAdapter(payWayAdapter);
	}

	// 绑定监听
	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.v_blank).setOnClickListener(this);
		payPatternView.setOnClickListener(this);

		payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single choice: every flag is cleared and then the tapped row is set, so exactly
				// one row is checked before the adapter refreshes.
				for (int i = 0; i < payItems.size(); i++) {
					payItems.get(i).setChecked(0);
				}
				payItems.get(position).setChecked(1);
				selectedPayWay = payItems.get(position).getName();
				payWayAdapter.notifyDataSetChanged();
			}
		});
	}

	// 初始化控件
	private void initViews() {
		balanceText = (TextView) findViewById(R.id.tv_yue);
		balanceEdit = (EditText) findViewById(R.id.tv_yue_edit);
		cancelButton = findViewById(R.id.iv_cancel);
		payWayText = (TextView) findViewById(R.id.tv_payment_way);
		orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
		confirmButton = (TextView) findViewById(R.id.tv_confirm_payment);
		payPatternView = findViewById(R.id.jmsdk_pay_pattern);
		payPatternLine = findViewById(R.id.jmsdk_pay_pattern_line);
		payValueText = (TextView) findViewById(R.id.jmsdk_pay_value);
		payWayList = (ListView) findViewById(R.id.lv_payment_way);
		// Controls start disabled. onCreate enables them right afterwards when it reads the
		// intent, and the order-creation callback may disable them again.
		disablePayControls();
	}

	// 取消支付
	private void cancelPay() {
		// Cancel and success both return RESULT_OK; the caller tells them apart only by the
		// "finish" extra, "noPay" or "successPay".
		setResult(RESULT_OK,
				new Intent().putExtra("finish", "noPay"));
		finish();
	}

	// 支付成功
	private void paySuccess() {
		hideProgressDialog();
		// With the payAction action it broadcasts "com.valvarel.order" and forwards dynamicBusId
		// only when non-empty. Otherwise it broadcasts "com.citizen.order" and opens the
		// "com.citizen.ordersuccess" activity in a new task.
		if (intentAction != null && intentAction.equals(payAction)) {
			Intent intent = new Intent();
			intent.setAction("com.valvarel.order");
			if (!TextUtils.isEmpty(getIntent().getStringExtra("dynamicBusId")))
				intent.putExtra("dynamicBusId", getIntent().getStringExtra(
						"dynamicBusId"));
			sendBroadcast(intent);
		} else {
			Intent broadcast = new Intent();
			broadcast.setAction("com.citizen.order");
			sendBroadcast(broadcast);

			Intent intent = new Intent();
			intent.setAction("com.citizen.ordersuccess");
			intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
		setResult(RESULT_OK, new Intent().putExtra("finish",
				"successPay"));
		finish();
	}

	public void enablePayControls() {
		confirmButton.setEnabled(true);
		confirmButton.setAlpha(1.0f);
		payWayList.setEnabled(true);
	}

	// 支付失败
	public void showPayError(String msg) {
		hideProgressDialog();
		ToastUtils.showCToast(this, msg);
		// Re-enables the controls for a retry. With the payAction action the activity stays open
		// and shows payLayout again, which onClick had hidden. Otherwise it broadcasts, opens the
		// order manager with the stored "paytype" (default "00") and finishes.
		enablePayControls();
		if (intentAction != null && intentAction.equals(payAction)) {
			payLayout.setVisibility(View.VISIBLE);
		} else {
			Intent broadcast = new Intent();
			broadcast.setAction("com.citizen.order");
			sendBroadcast(broadcast);

			Intent intent = new Intent();
			intent.setAction("com.citizen.ordermanager");
			intent.putExtra("paytype", SharedPrefUtils.getString(context,
					"paytype", "00"));
			intent.putExtra("cancel", "cancel");
			intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	// 解析微信返回信息
	public void invokeWeixinPay(JSONObject jsonObj) {
		LogUtil.e("PAY", "postOrder:" + jsonObj.toString());
		try {
			// Only retCode "0000" goes on to build a request; any other code shows retCode and
			// retMsg in a toast.
			if ("0000".equals(jsonObj.getString("retCode"))) {
				JSONObject apiResult = jsonObj.getJSONObject("apiResult");
				JSONObject ext = new JSONObject(apiResult.getString("ext"));
				String transId = apiResult.getString("transId");
				String fundChannelSerialNo = apiResult
						.getString("fundChannelSerialNo");
				String payChannelSign = apiResult.getString("payChannelSign");
				String channel = apiResult.getString("channel");
				String merchantNo = apiResult.getString("merchantNo");
				String noncestr = ext.getString("noncestr");
				String timestamp = ext.getString("timestamp");

				// The WeChat API object is created and registered again on each payment, and the
				// same app id is written to the shared Constants.APP_CURRENT_ID.
				if (payAppType == 2) {
					wxApi = WXAPIFactory.createWXAPI(JMSDKPayMoneyActivity.this,
							API.wixin2, false);
					wxApi.registerApp(API.wixin2);

					Constants.APP_CURRENT_ID = API.wixin2;

				} else {
					wxApi = WXAPIFactory.createWXAPI(JMSDKPayMoneyActivity.this,
							API.wixin, false);
					wxApi.registerApp(API.wixin);

					Constants.APP_CURRENT_ID = API.wixin;

				}

				PayReq req = new PayReq();

				if (payAppType == 2) {
					req.appId = API.wixin2;
				} else {
					req.appId = API.wixin;
				}

				// Backend fields map onto the request as follows: merchantNo becomes partnerId and
				// fundChannelSerialNo becomes prepayId, while noncestr and timestamp come from the
				// nested "ext" JSON. The sign is computed by the server, so these values must be
				// passed exactly as received.
				req.partnerId = merchantNo;
				req.prepayId = fundChannelSerialNo;
				req.nonceStr = noncestr;
				req.timeStamp = timestamp;
				req.packageValue = "Sign=WXPay";
				req.sign = payChannelSign;

				boolean result = req.checkArgs();
				// No result is read here; the outcome comes through the com.pay.weixin* broadcasts
				// registered in onCreate.
				wxApi.sendReq(req);
			} else {
				new com.valvarel.teltetra.utils.ToastUtils().showCToast(
						getApplicationContext(), "\u652f\u4ed8\u51fa\u73b0\u9519\u8bef! retCode:"
								+ jsonObj.getString("retCode")
								+ jsonObj.getString("retMsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 禁止支付按钮和支付方式
	 */
	public void disablePayControls() {
		confirmButton.setEnabled(false);
		confirmButton.setAlpha(0.5f);
		payWayList.setEnabled(false);

	}

	/**
	 * 调起支付宝支付
	 */
	public void requestAlipay() {

		// All three channel requests share this body and differ only in "gateway". transId and
		// license must already be set, either from the intent or from order creation.
		RequestParams postRequest = new RequestParams(JMSDKAPIConfigure.payUrl
				+ "/v1/charge/channel");
		postRequest.setAsJsonContent(true);
		postRequest.addParameter("accAmt", "0");
		postRequest.addParameter("appId", payAppType);
		postRequest.addParameter("gateway", "ALIPAY");
		postRequest.addParameter("license", license);
		postRequest.addParameter("payPwd", "string");
		postRequest.addParameter("transId", transId);

		x.http().post(postRequest, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				handleAlipayResponse(result);

			}

			private void handleAlipayResponse(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Both checks are case-insensitive and must pass: retState must be "success"
					// and retCode "0000". Any other response, or a parse error, returns without a
					// message.
					if (jsonObj.getString("retState").toLowerCase()
							.equals("success")
							&& jsonObj.getString("retCode").toLowerCase()
									.equals("0000")) {
						JSONObject apiResult = jsonObj
								.getJSONObject("apiResult");
						String transId = apiResult.getString("transId");
						final String payChannelSign = apiResult
								.getString("payChannelSign");
						// payV2 blocks until the Alipay flow ends, so it runs on a new thread and
						// its result map is posted to alipayResultHandler.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(
										JMSDKPayMoneyActivity.this);
								// 调用支付接口，获取支付结果
								Map<String, String> result = alipay.payV2(
										payChannelSign, true);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								alipayResultHandler.sendMessage(msg);
							}
						};
						// 在子线程中调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				hideProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 调起微信支付
	 */
	public void requestWechatPay() {

		RequestParams postRequest = new RequestParams(JMSDKAPIConfigure.payUrl
				+ "/v1/charge/channel");
		postRequest.setAsJsonContent(true);
		postRequest.addParameter("accAmt", "0");
		postRequest.addParameter("appId", payAppType);
		postRequest.addParameter("gateway", "WECHATPAY");
		postRequest.addParameter("license", license);
		postRequest.addParameter("payPwd", "string");
		postRequest.addParameter("transId", transId);

		x.http().post(postRequest, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				handleWechatResponse(result);

			}

			// No parsing happens on this callback; the raw body is handed to wechatResultHandler.
			private void handleWechatResponse(String response) {
				Message msg = new Message();
				msg.obj = response;
				wechatResultHandler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				new com.valvarel.teltetra.utils.ToastUtils().showCToast(
						getApplicationContext(),
						"\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u5931\u8d25!" + ex.toString());
				// This finishes without calling setResult, so the caller receives the default
				// RESULT_CANCELED instead of a "finish" extra.
				hideProgressDialog();
				JMSDKPayMoneyActivity.this.finish();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 调起银联支付
	 */
	public void requestUnionPay() {

		unionPayHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				String tn = null;
				Log.e("PayDemo", " " + msg.obj);
				// A null or empty token shows an error dialog. Otherwise the token is passed as tn
				// to UPPayAssistEx.startPay with serverMode "01", and the outcome returns through
				// onActivityResult.
				if (msg.obj == null || ((String) msg.obj).length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							JMSDKPayMoneyActivity.this);
					builder.setTitle("\u9519\u8bef\u63d0\u793a");
					builder.setMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
					builder.setNegativeButton("\u786e\u8ba4",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
								}
							});
					builder.create().show();
				} else {
					tn = (String) msg.obj;
					// 参数：当前Activity、serverMode、tn交易流水号
					String serverMode = "01";
					UPPayAssistEx.startPay(JMSDKPayMoneyActivity.this, null,
							null, tn, serverMode);
				}

				return false;
			}
		});
		RequestParams postRequest = new RequestParams(JMSDKAPIConfigure.payUrl
				+ "/v1/charge/channel");
		postRequest.setAsJsonContent(true);
		postRequest.addParameter("accAmt", "0");
		postRequest.addParameter("appId", payAppType);
		postRequest.addParameter("gateway", "UNIONPAY");
		postRequest.addParameter("license", license);
		postRequest.addParameter("payPwd", "string");
		postRequest.addParameter("transId", transId);

		x.http().post(postRequest, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				handleUnionResponse(result);

			}

			private void handleUnionResponse(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.getString("retState").toLowerCase()
							.equals("success")
							&& jsonObj.getString("retCode").toLowerCase()
									.equals("0000")) {
						JSONObject apiResult = jsonObj
								.getJSONObject("apiResult");

						Message msg = unionPayHandler.obtainMessage();
						// For UnionPay the payChannelSign field carries the transaction number
						// that the handler passes on as tn.
						msg.obj = apiResult.getString("payChannelSign");
						unionPayHandler.sendMessage(msg);
					} else {
						new com.valvarel.teltetra.utils.ToastUtils().showCToast(
								getApplicationContext(),
								"\u652f\u4ed8\u51fa\u73b0\u9519\u8bef! retCode:"
										+ jsonObj.getString("retCode")
										+ jsonObj.getString("retMsg"));
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/

		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 1000 with RESULT_OK is ignored; any other result that carries data is read
		// as a UnionPay result.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");

		if (str.equalsIgnoreCase("success")) {
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					// 使用接收到的sign与data字符串对交易进行验签
					boolean ret = verifySign(dataOrg, sign, channelType);
					if (ret) {
						paySuccess();
					} else {
						showPayError("\u652f\u4ed8\u5931\u8d25\uff01");
					}
				} catch (JSONException e) {
				}

			}
		} else if (str.equalsIgnoreCase("fail")) {
			showPayError("\u652f\u4ed8\u5931\u8d25\uff01\u8bf7\u91cd\u8bd5");
		} else if (str.equalsIgnoreCase("cancel")) {
			showPayError("\u652f\u4ed8\u88ab\u53d6\u6d88\uff01\u8bf7\u91cd\u8bd5");
		}

	}

	@Override
	public void onBackPressed() {
		// Back acts like the cancel button: the activity returns RESULT_OK with finish=noPay.
		cancelPay();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_cancel) {
			cancelPay();
		} else if (id == R.id.v_blank) {
			// 空白区域，不做处理
		} else if (id == R.id.tv_confirm_payment) {
			// 禁止界面上的支付方式，和支付按钮
			disablePayControls();

			// When WeChat is not installed only a toast is shown and no request is sent, yet the
			// controls stay disabled and payLayout is still hidden below.
			switch (selectedPayWay) {
			case "\u652f\u4ed8\u5b9d":
				showProgressDialog("\u652f\u4ed8\u4e2d", false);
				requestAlipay();
				break;
			case "\u5fae\u4fe1":
				// 先检测是否安装过微信
				if (isWeixinInstalled(context)) {
					showProgressDialog("\u652f\u4ed8\u4e2d", false);
					requestWechatPay();
				} else {
					ToastUtil.showToast(context, "\u5fae\u4fe1\u672a\u5b89\u88c5", Toast.LENGTH_SHORT);
				}

				break;
			case "\u94f6\u884c\u5361":
				showProgressDialog("\u652f\u4ed8\u4e2d", false);
				requestUnionPay();
				break;
			default:

				break;
			}
			Intent intent = null;
			if (intent != null) {
				startActivity(intent);
			}
			// Hidden after every confirm; showPayError makes it visible again in the payAction
			// case.
			payLayout.setVisibility(View.GONE);
		}
	}

	View payLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the dialog-styled window finishes the activity, bypassing cancelPay's
		// result.
		setFinishOnTouchOutside(true);
		context = this;
		setContentView(R.layout.jmsdk_activity_pay_money);
		payLayout = findViewById(R.id.paylayout);
		Intent intent = getIntent();
		// A null action sets payAppType to 2 and sets payWayNames to the same two entries before
		// initPayList reads them; any action sets payAppType to 1.
		intentAction = intent.getAction();
		if (intentAction == null) {
			payWayNames = new String[] { "\u5fae\u4fe1", "\u652f\u4ed8\u5b9d" };
			payAppType = 2;
		} else {
			payAppType = 1;
		}
		initViews();

		if (intent != null) {
			// These extras may be null; an empty transId triggers the order-creation request
			// below.
			payMoney = intent.getStringExtra("payMoney");
			transId = intent.getStringExtra("transId");
			license = intent.getStringExtra("license");
			enablePayControls();
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full width and content height, so the activity shows as a bottom-style dialog rather
		// than a full screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		// 绑定监听
		bindListeners();
		initPayList();
		// The "isadvert" flag picks the endpoint: the advert path also sends advertNum and
		// commission, and the charge path sends only dynamicBusId. On success the returned transId
		// and license replace the intent values.
		if (TextUtils.isEmpty(transId)) {
			showProgressDialog("\u521b\u5efa\u8ba2\u5355\u4e2d..", false);
			final HashMap<String, Object> mapParam = new HashMap<String, Object>();
			mapParam.put("dynamicBusId",
					getIntent().getStringExtra("dynamicBusId"));
			String act = "v1/dynamic/order/advert";
			if (!getIntent().getBooleanExtra("isadvert", false)) {
				act = "v1/dynamic/order/charge";
			} else {
				mapParam.put("advertNum",
						getIntent().getStringExtra("advertNum"));
				mapParam.put("commission",
						getIntent().getStringExtra("commission"));
			}
			JMSDKAPI.getInstance().post(this, act, mapParam,
					new JMSDKAPI.JMSDKHttpCallback() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								if (jsonObj.getString("retState").toLowerCase()
										.equals("success")
										&& jsonObj.getString("retCode")
												.toLowerCase().equals("0000")) {
									JSONObject apiResult = new JSONObject(
											jsonObj.getString("apiResult"));
									transId = apiResult.getString("transId");
									license = apiResult.getString("license");
									enablePayControls();
								} else {

									// Any well-formed response without success and code "0000" is
									// reported as an order that was already paid, and the controls
									// are locked.
									new com.valvarel.teltetra.utils.ToastUtils()
											.showCToast(
													getApplicationContext(),
													"\u8ba2\u5355\u5df2\u652f\u4ed8\uff0c\u8bf7\u8fd4\u56de\u5237\u65b0\u9875\u9762");
									disablePayControls();
								}

							} catch (Exception e) {
								new com.valvarel.teltetra.utils.ToastUtils()
										.showCToast(getApplicationContext(),
												"\u8ba2\u5355\u9519\u8bef,\u8bf7\u91cd\u8bd5! " + e.toString());
								disablePayControls();
							}
							hideProgressDialog();
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

							hideProgressDialog();
							new com.valvarel.teltetra.utils.ToastUtils().showCToast(
									getApplicationContext(), "\u521b\u5efa\u8ba2\u5355\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
							disablePayControls();
						}

						@Override
						public void onCancelled(Exception cex) {

						}

						@Override
						public void onFinished() {

						}

					});
		}

		// Registered here and unregistered in onDestroy, so WeChat results are still caught while
		// the WeChat app is in front and this activity is paused.
		resultReceiver = new PayResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pay.weixinsuccess"); // 只有持有相同的action的接受者才能接收此广播
		intentFilter.addAction("com.pay.weixinfailed");
		intentFilter.addAction("com.pay.weixinerror");
		registerReceiver(resultReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any progress dialog is dismissed whenever the activity pauses, which includes when a
		// payment SDK's screen comes to the front.
		this.hideProgressDialog();
	}

	/**
	 * An inner class so it can call paySuccess and showPayError. The "failed" action shows the
	 * same message as an Alipay cancel, and "error" shows a separate error message.
	 */
	public class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.pay.weixinsuccess".equals(intent.getAction())) {

				paySuccess();

			} else if ("com.pay.weixinfailed".equals(intent.getAction())) {

				showPayError("\u652f\u4ed8\u53d6\u6d88");

			} else if ("com.pay.weixinerror".equals(intent.getAction())) {

				showPayError("\u652f\u4ed8\u9519\u8bef");

			}

		}

	}

}
