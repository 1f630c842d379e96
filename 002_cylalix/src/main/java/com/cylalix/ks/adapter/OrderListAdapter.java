/*
 * Renders each OrderInfo as an order card and connects its two action buttons to the
 * OrderPresenter. The status code string decides the status label, whether the pay-source note
 * shows, and the text and visibility of both buttons. The click handlers read the same status
 * again when clicked to choose the action: charge the card, continue payment, open
 * ReadCardActivity, close the order or request a refund. They also read orderPresenter from the
 * adapter only when clicked, so a presenter set later through the setter is used by rows already
 * shown.
 */
package com.cylalix.ks.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseViewHolder;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.presenter.OrderPresenter;
import com.cylalix.ks.ui.OrderActivity;
import com.cylalix.ks.ui.ReadCardActivity;
import com.cylalix.ks.util.TimeUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext;
	private List<OrderInfo> orders;
	private OrderPresenter orderPresenter;

	public OrderListAdapter(Context mContext, List<OrderInfo> orders,OrderPresenter orderPresenter) {
		this.mContext = mContext;
		this.orders = orders;
		this.orderPresenter= orderPresenter;
	}

	@Override
	public int getCount() {
		// Both branches return the size; orders must be non-null here, while getItem checks for
		// null.
		return orders.size()==0 ? 0 :orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders==null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = BaseViewHolder.getBaseViewHolder(convertView, mContext, R.layout.item_order);
		final OrderInfo orderInfo = orders.get(position);
		String payType="",order_type_txt="";
		// payType 1 picks the WX string and 2 the Ali string; any other value leaves the payment
		// method blank after its label.
		if(TextUtils.equals("1", orderInfo.payType)){
			payType=mContext.getResources().getString(R.string.WX);
		}else if(TextUtils.equals("2", orderInfo.payType)){
			payType=mContext.getResources().getString(R.string.Ali);
		}
		// Merchant name and card number are joined with no separator.
		holder.getView(R.id.order_card_num_tv, TextView.class).setText(orderInfo.merchantName+orderInfo.cardNo);
		TextView order_type = holder.getView(R.id.order_status_tv, TextView.class);
		holder.getView(R.id.item_trade_money_tv, TextView.class).setText("¥"+orderInfo.orderAmount+"元");
		// createTime must be the text of a long value; otherwise Long.valueOf throws
		// NumberFormatException before the status is filled in.
		holder.getView(R.id.item_order_date_tv, TextView.class).setText(TimeUtils.getDateTime(Long.valueOf(orderInfo.createTime)));
		holder.getView(R.id.item_order_num_tv, TextView.class).setText("订单号:"+orderInfo.initialOrderId);
		holder.getView(R.id.item_pay_type_tv, TextView.class).setText("支付方式:"+payType);
		TextView paySourceTv = holder.getView(R.id.item_pay_source_tv, TextView.class);
		final TextView btn_payGoOn = holder.getView(R.id.item_btn1_tv, TextView.class);
		final TextView tv_cancel_btn = holder.getView(R.id.item_btn2_tv, TextView.class);
		// Hidden before the switch so that a recycled row does not keep the note from an earlier
		// order. Only statuses 0, 1 and 4 show it, and only when paySource is 1.
		paySourceTv.setVisibility(View.GONE);
		String status = orderInfo.status;
		// Codes 0 to 11 each have their own label and button setup; any other code is labelled
		// 未知状态.
		switch (status) {
			case "0":
				order_type_txt="未支付";
				if(TextUtils.equals(orderInfo.paySource, "1")){
					paySourceTv.setVisibility(View.VISIBLE);
					paySourceTv.setText("电子公交卡");
				}else{
					paySourceTv.setVisibility(View.GONE);
				}
				btn_payGoOn.setText("继续支付");
				tv_cancel_btn.setText("订单关闭");
				btn_payGoOn.setVisibility(View.VISIBLE);
				tv_cancel_btn.setVisibility(View.VISIBLE);
				break;
			case "1":
				order_type_txt="支付中";
				if(TextUtils.equals(orderInfo.paySource, "1")){
					paySourceTv.setVisibility(View.VISIBLE);
					paySourceTv.setText("电子公交卡");
				}else{
					paySourceTv.setVisibility(View.GONE);
				}
				btn_payGoOn.setText("继续支付");
				btn_payGoOn.setVisibility(View.VISIBLE);
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			case "2":
				order_type_txt="已支付";
				// isApp 2 labels the button 补登充值 and anything else 充值到卡. Both labels lead to
				// chargeCard on click.
				if(TextUtils.equals("2", orderInfo.isApp)){
					btn_payGoOn.setText("补登充值");
				}else{
					btn_payGoOn.setText("充值到卡");
				}
				btn_payGoOn.setVisibility(View.VISIBLE);
				tv_cancel_btn.setText("申请退款");
				tv_cancel_btn.setVisibility(View.VISIBLE);
				break;
			case "3":
				order_type_txt="充值中";
				if(TextUtils.equals("2", orderInfo.isApp)){
					btn_payGoOn.setText("补登充值");
				}else{
					btn_payGoOn.setText("充值到卡");
				}
				btn_payGoOn.setVisibility(View.VISIBLE);
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			case "4":
				order_type_txt="充值成功";
				if(TextUtils.equals(orderInfo.paySource, "1")){
					paySourceTv.setVisibility(View.VISIBLE);
					paySourceTv.setText("电子公交卡");
				}else{
					paySourceTv.setVisibility(View.GONE);
				}
				btn_payGoOn.setVisibility(View.GONE);
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			case "5":
				order_type_txt="充值失败";
				if(TextUtils.equals("2", orderInfo.isApp)){
					btn_payGoOn.setText("补登充值");
				}else{
					btn_payGoOn.setText("充值到卡");
				}
				tv_cancel_btn.setText("申请退款");
				btn_payGoOn.setVisibility(View.VISIBLE);
				tv_cancel_btn.setVisibility(View.VISIBLE);
				break;
			case "6":
				order_type_txt="退款中";
				tv_cancel_btn.setVisibility(View.GONE);
				btn_payGoOn.setVisibility(View.GONE);
				break;
			case "7":
				order_type_txt="退款成功";
				btn_payGoOn.setVisibility(View.GONE);
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			case "8":
				order_type_txt="退款失败";
				tv_cancel_btn.setVisibility(View.VISIBLE);
				tv_cancel_btn.setText("申请退款");
				btn_payGoOn.setVisibility(View.GONE);
				break;
			case "9":
				order_type_txt="订单已关闭";
				btn_payGoOn.setVisibility(View.GONE);
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			case "10":
				// Status 10 keeps only the first button, and a click on it opens ReadCardActivity.
				order_type_txt="写卡未知";
				btn_payGoOn.setVisibility(View.VISIBLE);
				btn_payGoOn.setText("写卡未知");
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			case "11":
				order_type_txt="写卡失败";
				btn_payGoOn.setVisibility(View.GONE);
				tv_cancel_btn.setVisibility(View.GONE);
				break;
			default:
				order_type_txt="未知状态";
				break;
		}
		order_type.setText(order_type_txt);

		// A new listener is set on every bind and captures this row's orderInfo, so a recycled
		// button acts on the order now on display. It decides from orderInfo.status at click time,
		// not from the button text.
		btn_payGoOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String stateTx = orderInfo.status;
				String payType = orderInfo.payType;
				if(TextUtils.equals(stateTx,"2") || TextUtils.equals(stateTx,"3") || TextUtils.equals(stateTx,"5")){
					// Statuses 2, 3 and 5 are the ones labelled for charging. With no presenter
					// set, the click does nothing.
					if(orderPresenter!=null)orderPresenter.chargeCard(orderInfo);
				}else if(TextUtils.equals(stateTx,"1") || TextUtils.equals(stateTx,"0")){
					if(orderPresenter!=null)orderPresenter.continuePay(orderInfo);
				}else if(TextUtils.equals(stateTx,"10")){
					// The card screen gets the order id, card number and amount as strings under
					// orderno, cardno and trade_money. mContext must be an OrderActivity, because
					// it is cast to call gotoAtivity.
					Bundle bundle=new Bundle();
					bundle.putString("orderno",orderInfo.initialOrderId);
					bundle.putString("cardno",orderInfo.cardNo);
					bundle.putString("trade_money",""+orderInfo.orderAmount);
					((OrderActivity)mContext).gotoAtivity(ReadCardActivity.class,bundle);
				}
			}
		});
		// Status 0 closes the order; 2, 5, 6 and 8 request a refund; every other status ignores
		// the click.
		tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String stateTx = orderInfo.status;
				String payType = orderInfo.payType;
				if(TextUtils.equals(stateTx,"0")){
					//待支付，点击订单关闭
					if(orderPresenter!=null)orderPresenter.cancelOrder(orderInfo);
				}else if(TextUtils.equals(stateTx,"2") || TextUtils.equals(stateTx,"5") || TextUtils.equals(stateTx,"6") || TextUtils.equals(stateTx,"8")){
					if(orderPresenter!=null)orderPresenter.refund(orderInfo);
				}
			}
		});
		return holder.convertView;
	}

	public OrderPresenter getOrderPresenter() {
		return orderPresenter;
	}

	/**
	 * Replaces the presenter that the click handlers of every row consult, including rows already
	 * on screen.
	 */
	public void setOrderPresenter(OrderPresenter orderPresenter) {
		this.orderPresenter = orderPresenter;
	}
}
