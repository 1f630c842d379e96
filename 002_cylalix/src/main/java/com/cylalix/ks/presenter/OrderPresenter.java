/*
 * Backs the order screen: it queries a page of orders or a single order, and acts on an order
 * according to its status string. Queries serialize a request bean, map the server reply with
 * Jackson and pass it to IOrderView.success; server failures go to IOrderView.fail. continuePay
 * hands the order to a new OnlinePayPresenter in its order-view mode, and chargeCard opens
 * CardChargeActivity. refund and cancelOrder both send a cancel request, whose reply dismisses the
 * progress dialog and refreshes the view. The phone number comes from Appcons.phoneNum, which is
 * loaded from preferences when empty.
 */
package com.cylalix.ks.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import cn.com.cylalix.lib_http.request.RequestOrderCancel;
import cn.com.cylalix.lib_http.request.RequestRefund;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.bean.Order;
import com.cylalix.ks.bean.OrderRequest;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.bean.result.OrderListResult;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.interf.IOrderPresenter;
import com.cylalix.ks.interfv.IOrderView;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.wxapi.WXPayEntryActivity;

import org.json.JSONObject;

public class OrderPresenter implements IOrderPresenter{
	
	public static final String TAG = "OrderPresenter"; 

	
	private Context context;
	
	private IOrderView iOrderView;
	
	private ObjectMapper objectMapper;
	
	/**
	 * Reused across doQueryList calls; each call overwrites only page, statusStr and mobilePhone.
	 */
	private Order order;
	
	
	private Dialog refundDialog;
	
	public OrderPresenter(IOrderView iOrderView,Activity activity){
		this.iOrderView = iOrderView;
		this.order = new Order();
		this.context = activity;
		objectMapper = new ObjectMapper();
	}
	@Override
	public void doQueryList(String page,String status) {
		order.page = page;
		order.statusStr = status;
		if(TextUtils.isEmpty(Appcons.phoneNum)){
			Appcons.phoneNum = CommonMethods.getPreferenceValue(BaseApplication.context,"mobilePhone",2);
		}
		order.mobilePhone = Appcons.phoneNum;
		String data = Api.obj2data(order);
		Api.queryOrderList(data, false, queryOrderListCallBack);
	}
	
	private HttpCallBack queryOrderListCallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(JSONObject jObject) {
			// A mapping exception is only printed, so the view receives neither success nor fail.
			try {
				OrderListResult orderListResult = objectMapper.readValue(jObject.toString(), OrderListResult.class);
				iOrderView.success(orderListResult);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(int statusCode,String msg) {
			iOrderView.fail(statusCode, msg);
		}
	};

	/**
	 * Sends only the phone number and out_trade_no; the callback expects the order under the
	 * "rechargeOrder" key and maps it to OrderInfo.
	 */
	@Override
	public void doQueryOrder(String orderNo) {
		if(TextUtils.isEmpty(Appcons.phoneNum)){
			Appcons.phoneNum = CommonMethods.getPreferenceValue(BaseApplication.context,"mobilePhone",2);
		}

		OrderRequest request = new OrderRequest();
		request.mobilePhone = Appcons.phoneNum;
		request.out_trade_no = orderNo;
		String data = Api.obj2data(request);
		Api.queryOrderList(data, false, queryOrderCallBack);
	}
	
	private HttpCallBack queryOrderCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(JSONObject jObject) {
			try {
				// getJSONObject throws when the key is absent, which falls into the catch and
				// leaves the view without any callback.
				JSONObject jso = jObject.getJSONObject("rechargeOrder");
				Object orderListResult = objectMapper.readValue(jso.toString(), OrderInfo.class);
				iOrderView.success(orderListResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(int statusCode, String msg) {
			iOrderView.fail(statusCode, msg);
		}
	};

	/**
	 * Only status "0" or "1" can be paid again. initialOrderId is passed as out_trade_no with
	 * paySource "0", so doPay works on this existing order instead of asking for a new one.
	 */
	@Override
	public void continuePay(OrderInfo order) {
		String stateTx = order.status;
		String channels = order.payType;
		if(TextUtils.equals(stateTx, "1") || TextUtils.equals(stateTx, "0")){
			CardChargeActivity.QcInfo qcInfo = new CardChargeActivity.QcInfo();
			// The amount is turned into text by concatenation, then checked again by checkMoney
			// inside doPay.
			qcInfo.tradeMoney = order.orderAmount+"";
			OnlinePayPresenter onlinePayPresenter = new OnlinePayPresenter(iOrderView,context,qcInfo,order);
			iOrderView.showProgressDialog(context, "正在支付");
			if(TextUtils.equals(channels, "1")){
				// Static fields let WXPayEntryActivity reach this view and order. The Alipay path
				// needs no such handoff, because OnlinePayPresenter calls iOrderView.complete
				// itself.
				WXPayEntryActivity.iOrderView = iOrderView;
				WXPayEntryActivity.orderInfo = order;
				onlinePayPresenter.doPay(order.cardNo, order.orderAmount+"", order.payType, order.initialOrderId,"0");
			}else if(TextUtils.equals(channels, "2")){
				onlinePayPresenter.doPay(order.cardNo, order.orderAmount+"", order.payType, order.initialOrderId,"0");
			}

		}
	}

	/**
	 * Status "2", "3" or "5" opens CardChargeActivity with the order as the "orderinfo" extra.
	 * NEW_TASK is required because the application context starts it. iOrderView.success() is
	 * called whatever the status.
	 */
	@Override
	public void chargeCard(OrderInfo orderinfo) {
		String stateTx = orderinfo.status;
		String payType = orderinfo.payType;
		if (TextUtils.equals(stateTx, "2") || TextUtils.equals(stateTx, "3") || TextUtils.equals(stateTx, "5")) {
			Intent intent2 = new Intent(BaseApplication.context,CardChargeActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("orderinfo", orderinfo);
			BaseApplication.context.startActivity(intent2);
		}
		iOrderView.success();
	}
	/**
	 * Applies only to status "2", "5", "6" or "8". Confirming sends a RequestRefund with the
	 * order's initialOrderId through Api.orderCancel and shares cancelCallback; any other status
	 * does nothing.
	 */
	@Override
	public void refund(final OrderInfo orderinfo) {
		String stateTx = orderinfo.status;
		String payType = orderinfo.payType;
		if(TextUtils.equals(stateTx, "2") || TextUtils.equals(stateTx, "5") || TextUtils.equals(stateTx, "6") || TextUtils.equals(stateTx, "8")) {
			refundDialog = DialogUtils.getNoticeDialog(context, "确认申请退款吗?", "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refundDialog.dismiss();
					iOrderView.showProgressDialog(context,"正在为您退款，请稍后...");
					RequestRefund requsetRefund = new RequestRefund();
					requsetRefund.out_trade_no = orderinfo.initialOrderId;
					String data = Api.obj2data(requsetRefund);
					Api.orderCancel(data , false,cancelCallback);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refundDialog.dismiss();
				}
			});
			refundDialog.show();
		}
	}

	/**
	 * Only status "0" orders are closed; the progress dialog opens before the request so
	 * cancelCallback can dismiss it.
	 */
	@Override
	public void cancelOrder(OrderInfo orderinfo) {
		String stateTx = orderinfo.status;
		if (TextUtils.equals(stateTx, "0")) {
			RequestOrderCancel requestOrderCancel = new RequestOrderCancel();
			requestOrderCancel.out_trade_no = orderinfo.initialOrderId;
			if(TextUtils.isEmpty(Appcons.phoneNum)){
				Appcons.phoneNum = CommonMethods.getPreferenceValue(BaseApplication.context,"mobilePhone",2);
			}
			requestOrderCancel.mobilephone = Appcons.phoneNum;
			String data = Api.obj2data(requestOrderCancel);
			iOrderView.showProgressDialog(context,"订单正在关闭中，请稍后...");
			Api.orderCancel(data , false,cancelCallback);
		}
	}

	/**
	 * Shared by refund and cancelOrder: success refreshes the list, and failure passes the code
	 * and message to the view.
	 */
	private HttpCallBack cancelCallback = new HttpCallBack() {
		@Override
		public void onSuccess(JSONObject data) {
			iOrderView.dissProgressDialog();
			iOrderView.refresh();
		}

		@Override
		public void onFail(int statusCode, String msg) {
			iOrderView.dissProgressDialog();
			iOrderView.fail(statusCode,msg);
		}
	};
}
