/*
 * Renders a list of QCHistory records as rows showing type, signed amount, dashed date and
 * weekday. Recycled row views are reused through a ViewHolder kept in the view's tag. The list is
 * held by reference, so later changes to it by the caller are shown after the next data-set change
 * notification.
 */
package com.cylalix.ks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.bean.QCHistory;
import com.cylalix.ks.util.CommonMethods;

import java.util.List;

/**
 * 交易明细ListView适配器
 */
public class ExchangeHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<QCHistory> list;

	public ExchangeHistoryAdapter(Context mContext, List<QCHistory> list) {
		this.context = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Rows with an empty balance are shown blank.
	 */
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row inflates item_exchange_his and caches its four TextViews in the tag. A
		// recycled row reads them back and skips findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_his, arg2, false);
			holder = new ViewHolder();
			holder.trade_type_txt = (TextView) convertView.findViewById(R.id.trade_type_txt);
			holder.trade_week = (TextView) convertView.findViewById(R.id.trade_week);
			holder.trade_money_txt = (TextView) convertView.findViewById(R.id.trade_money_txt);
			holder.trade_time = (TextView) convertView.findViewById(R.id.trade_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QCHistory entity = list.get(position);
		// The trade type must be a numeric string. It is parsed before the balance check, so even
		// a row that ends up blank needs one.
		int tradeTypeInt = Integer.parseInt(entity.getTradeType());

		// All four fields are cleared first because a recycled row still shows the previous
		// record's text.
		holder.trade_type_txt.setText("");
		holder.trade_money_txt.setText("");
		holder.trade_time.setText("");
		holder.trade_week.setText("");
		if (!"".equals(entity.getBalance())) {

			// Type 2 shows as a blue top-up with a plus sign; types 3 and above show as an orange
			// spend with a minus sign. Any other type leaves type and amount blank but still fills
			// in the date.
			if (tradeTypeInt == 2) {
				holder.trade_type_txt.setText("充值");
				holder.trade_money_txt.setText("+ " + entity.getBalance()
						+ "元");
				holder.trade_money_txt.setTextColor(context.getResources()
						.getColor(R.color.blue_wzy));
			} else if (tradeTypeInt >= 3) {
				holder.trade_type_txt.setText("消费");
				holder.trade_money_txt.setText("- "+entity.getBalance()
						+ "元");
				holder.trade_money_txt.setTextColor(context.getResources()
						.getColor(R.color.orange_wzy));
			}
			// The second insert uses index 7 because the first dash already moved the later
			// characters by one, so an eight-character value such as AAAABBCC becomes AAAA-BB-CC.
			StringBuilder sb = new StringBuilder(entity.getTradeDate());
			sb.insert(4, "-");
			sb.insert(7, "-");
			holder.trade_time.setText(sb.toString());
			// getWeek receives the dashed string, and its result is shown after 周.
			holder.trade_week.setText("周" + CommonMethods.getWeek(sb.toString()));

		}
		return convertView;
	}

	/**
	 * Caches the row's four TextViews so a recycled row skips repeated findViewById lookups.
	 */
	class ViewHolder {
		private TextView trade_week;
		private TextView trade_type_txt;
		private TextView trade_time;
		private TextView trade_money_txt;

	}

}
