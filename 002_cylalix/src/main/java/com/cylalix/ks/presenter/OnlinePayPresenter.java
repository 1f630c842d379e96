/*
 * Turns a card top-up amount into a charge request, sends it to the server, and passes the reply
 * to the WeChat SDK (pay type "1") or the Alipay SDK (pay type "2"). doPay validates the amount
 * and fills the shared chargeRequest field, and it also copies the card number, amount and type
 * into qcInfo. chargeRequestCallBack later reads chargeRequest.payType and writes the server's
 * order number and creation time back into qcInfo. Each constructor sets one of two views:
 * IOnlinePayView for a new charge, or IOrderView plus orderInfo when paying an existing order
 * again. The other view stays null, and every exit path dismisses the progress dialog of whichever
 * view is set.
 */
package com.cylalix.ks.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.bean.ChargeRequest;
import com.cylalix.ks.bean.result.AliChargeOrder;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.bean.result.WXChargeOrder;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.interf.IOnlinePayPresenter;
import com.cylalix.ks.interfv.IOnlinePayView;
import com.cylalix.ks.interfv.IOrderView;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.util.WXMethods;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OnlinePayPresenter implements IOnlinePayPresenter{


	public static final String TAG = "OnlinePayPresenter";

	/**
	 * Set only by the first constructor; whenever it is non-null it takes precedence over
	 * iOrderView in every branch below.
	 */
	private IOnlinePayView iOnlinePay;

	/**
	 * Set only by the second constructor, together with orderInfo, which is passed back to this
	 * view when the Alipay flow completes.
	 */
	private IOrderView iOrderView;



	private Context mContext;

	private IWXAPI api;

	private Dialog noticeDialog ;

	/**
	 * Rebuilt on each doPay call and read later by chargeRequestCallBack, so a second doPay before
	 * the reply arrives changes the payType the callback branches on.
	 */
	private ChargeRequest chargeRequest;

	private ObjectMapper mapper;

	private OrderInfo orderInfo;

	/**
	 * Supplied by the caller; doPay and the callback write into it, so the caller ends up holding
	 * the card number, amount, type, order number and creation date.
	 */
	private CardChargeActivity.QcInfo qcInfo;

	public OnlinePayPresenter(IOnlinePayView iOnlinePay,Context context,CardChargeActivity.QcInfo qcInfo){
		this.iOnlinePay = iOnlinePay;
		this.mContext = context;
		this.qcInfo = qcInfo;
		this.mapper = new ObjectMapper();
		this.api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);

	}
	public OnlinePayPresenter(IOrderView iOrderView,Context context,CardChargeActivity.QcInfo qcInfo,OrderInfo orderinfo){
		this.iOrderView = iOrderView;
		this.mContext = context;
		this.qcInfo = qcInfo;
		this.orderInfo = orderinfo;
		this.mapper = new ObjectMapper();
		this.api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);

	}

	/**
	 * Strips a trailing 元 before validation, so "50元" becomes "50". checkMoney returning 0
	 * proceeds with the request. A return of -1 shows a notice dialog, -3 shows a toast that the
	 * amount can't be zero, and any other code only dismisses the progress dialog.
	 */
	@Override
	public void doPay(String cardNo, String tradeMoney, final String tradeType, String out_trade_no, String paySource) {
		chargeRequest = new ChargeRequest();
		if(tradeMoney.contains("元")){
			tradeMoney = tradeMoney.replace("元", "");
		}
		int code = chargeRequest.checkMoney(tradeMoney);
		if(code != -1){//输入正确
			if(code == 0){
				// Type "1" is WeChat; the method returns early when the app is missing or doesn't
				// support the API, because the later sendReq would have nothing to open.
				if(TextUtils.equals(tradeType, "1")){//微信
					if(!api.isWXAppInstalled()){
						Toast.makeText(mContext,"微信未安装",Toast.LENGTH_SHORT).show();
						if(iOnlinePay != null){
							iOnlinePay.dissProgressDialog();
						}else if(iOrderView != null){
							iOrderView.dissProgressDialog();
						}
						return;

					}
					if(!api.isWXAppSupportAPI()){
						if(iOnlinePay != null){
							iOnlinePay.dissProgressDialog();
						}else if(iOrderView != null){
							iOrderView.dissProgressDialog();
						}
						Toast.makeText(mContext,"微信不支持", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Falls back to the stored "mobilePhone" preference when the global cache is
				// empty, and caches the result in Appcons for later calls.
				if(TextUtils.isEmpty(Appcons.phoneNum)){
					Appcons.phoneNum = CommonMethods.getPreferenceValue(BaseApplication.context,"mobilePhone",2);
				}
				chargeRequest.mobilePhone = Appcons.phoneNum;
				chargeRequest.cardNumber = cardNo;
				// An empty or "pre" out_trade_no leaves chargeRequest.out_trade_no unset; any
				// other value is sent so the server works on that existing order.
				if(TextUtils.isEmpty(out_trade_no) || "pre".equals(out_trade_no)){
				}else{
					chargeRequest.out_trade_no = out_trade_no;
				}

				chargeRequest.payType = tradeType;
				chargeRequest.tradeMoney = tradeMoney;
				if(qcInfo != null){
					qcInfo.cardNumber = cardNo;
					qcInfo.tradeMoney = tradeMoney;
					qcInfo.chargeType = tradeType;
				}

				// Only "pre" sends isApp "2"; every other value, including empty or null, sends
				// "1".
				if("pre".equals(out_trade_no)){
					chargeRequest.isApp = "2";
				}else{
					chargeRequest.isApp = "1";
				}
				chargeRequest.paySource = paySource;
				String data = Api.obj2data(chargeRequest);
				// Asynchronous: the reply arrives in chargeRequestCallBack, which is where the
				// progress dialog is dismissed on this path.
				Api.chargeRequest(data, false, chargeRequestCallBack);
			}else{
				if(code == -3){
					if(iOnlinePay != null){
						iOnlinePay.dissProgressDialog();
					}else if(iOrderView != null){
						iOrderView.dissProgressDialog();
					}
					Toast.makeText(mContext,"充值金额不能为0元！", Toast.LENGTH_SHORT).show();
				}else{
					if(iOnlinePay != null){
						iOnlinePay.dissProgressDialog();
					}else if(iOrderView != null){
						iOrderView.dissProgressDialog();
					}
				}
			}
		}else{
			// When mContext is null no dialog is shown, and the progress dialog is not dismissed
			// on this path.
			if(mContext != null){
				noticeDialog = DialogUtils.getNoticeDialog(mContext,
						"充值金额必须为1000以内整数","确定",null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the noticeDialog field, which is assigned before show(),
								// so it is set by the time the button can be pressed.
								noticeDialog.cancel();
								if(iOnlinePay != null){
									iOnlinePay.dissProgressDialog();
								}else if(iOrderView != null){
									iOrderView.dissProgressDialog();
								}
							}
						},null );
				noticeDialog.show();
			}

		}


	}


	/**
	 * Branches on the payType stored by doPay; a type other than "1" or "2" only dismisses the
	 * progress dialog.
	 */
	private HttpCallBack chargeRequestCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(JSONObject jObject) {
			if(TextUtils.equals(chargeRequest.payType, "1")){
				try {
					// Maps the reply to WXChargeOrder and copies it into a PayReq; package is
					// "prepay_id=" followed by the prepay id.
					PayReq req = new PayReq();
					WXChargeOrder wxChargeOrder = mapper.readValue(jObject.toString(), WXChargeOrder.class);

					qcInfo.out_trade_no = wxChargeOrder.out_trade_no;
					qcInfo.createDate = wxChargeOrder.createTime;
					req.appId = wxChargeOrder.appId;
					req.partnerId = wxChargeOrder.partnerId;
					req.prepayId = wxChargeOrder.prepayId;
					req.packageValue = "prepay_id="+wxChargeOrder.prepayId;
					req.nonceStr = wxChargeOrder.noncestr;
					req.timeStamp = wxChargeOrder.timeStamp;
					// The keys are added in alphabetical order (appid, noncestr, package,
					// partnerid, prepayid, timestamp) and signed with the appKey taken from the
					// same reply.
					List<NameValuePair> signParams= new LinkedList<NameValuePair>();
					signParams.add(new BasicNameValuePair("appid", req.appId));
					signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
					signParams.add(new BasicNameValuePair("package", req.packageValue));
					signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
					signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
					signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
					req.sign = WXMethods.genAppSign(signParams,wxChargeOrder.appKey);
					// Registers and opens WeChat; the payment result does not come back through
					// this callback.
					api.registerApp("YOUR_WX_APP_ID");
					api.sendReq(req);
				}catch (Exception e) {
					e.printStackTrace();
					if(iOnlinePay != null){
						iOnlinePay.dissProgressDialog();
					}else if(iOrderView != null){
						iOrderView.dissProgressDialog();
					}
				}
			}else if(TextUtils.equals(chargeRequest.payType, "2")){
				try {
					AliChargeOrder aliChargeOrder = mapper.readValue(jObject.toString(), AliChargeOrder.class);
					final String payInfo = aliChargeOrder.payInfo;
					qcInfo.out_trade_no = aliChargeOrder.out_trade_no;
					qcInfo.createDate = aliChargeOrder.createTime;
					// payV2 blocks until the Alipay flow ends, so it runs on a new thread, and
					// complete() is therefore called off the main thread. mContext must be an
					// Activity for the cast.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask((Activity) mContext);
							Map<String, String> result = alipay.payV2(payInfo,true);
							if(iOnlinePay != null){
								iOnlinePay.complete(result,chargeRequest.payType);
							}else if(iOrderView != null){
								iOrderView.complete(result,chargeRequest.payType ,orderInfo);
							}
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}catch (Exception e) {
					e.printStackTrace();
					if(iOnlinePay != null){
						iOnlinePay.dissProgressDialog();
					}else if(iOrderView != null){
						iOrderView.dissProgressDialog();
					}
				}

			}
			// Runs after either branch, so the progress dialog closes as soon as the payment UI is
			// launched, not when the payment finishes.
			if(iOnlinePay != null){
				iOnlinePay.dissProgressDialog();
			}else if(iOrderView != null){
				iOrderView.dissProgressDialog();
			}
		}

		@Override
		public void onFail(int statusCode,String msg) {
			if(iOnlinePay != null){
				iOnlinePay.dissProgressDialog();
				iOnlinePay.fail(statusCode, msg);
			}else if(iOrderView != null){
				iOrderView.dissProgressDialog();
			}
		}
	};

}
