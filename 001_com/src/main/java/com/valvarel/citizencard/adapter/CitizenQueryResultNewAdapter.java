/*
 * Shows card transaction records. Each row gets a deal type name, the amount, the date, the time
 * and the balance before the trade. getView reads the CitizenQueryTrackBean at the given position
 * and recycles row views through a ViewHolder stored in the view's tag.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenQueryTrackBean;
import com.valvarel.citizencard.enums.CitizenUseSubclassEnum;
import com.valvarel.citizencard.enums.CitizenUseTypeEnum;

import java.util.ArrayList;

public class CitizenQueryResultNewAdapter extends BaseAdapter {

    private ArrayList<CitizenQueryTrackBean> dataList;
    private Context mContext;

    public CitizenQueryResultNewAdapter(Context context, ArrayList<CitizenQueryTrackBean> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the list shows nothing instead of failing.
        return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 for a null list, so this line is only reached when the list is
        // non-null.
        CitizenQueryTrackBean cellObject = dataList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_citizen_query_result_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The subclass name is used when CitizenUseSubclassEnum recognises the subclass. Otherwise
        // the name comes from the type through CitizenUseTypeEnum.
        if (CitizenUseSubclassEnum.haveSubclass(cellObject.subclass)) {
            holder.mTvDealType.setText(CitizenUseSubclassEnum.getConsumeName(cellObject.subclass));
        } else {
            holder.mTvDealType.setText(CitizenUseTypeEnum.getConsumeName(cellObject.type));
        }
        // %.2f rounds to two decimals, so 12.5 shows as 12.50. String.format here uses the default
        // locale, so the decimal mark follows the device settings.
        holder.mTvDealMoney.setText("交易金额：" + String.format("%.2f", cellObject.money));
        holder.mTvDate.setText(cellObject.tradeDate);
        holder.mTvTime.setText(cellObject.tradeTime);
        // The balance before the trade uses the same two-decimal format as the amount.
        holder.mTvOldBalance.setText("原余额：" + String.format("%.2f", cellObject.beforeMoney));

        return convertView;
    }

    /**
     * Looks up the five text views once, when a row view is first inflated.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView mTvOldBalance;
        public TextView mTvDealMoney;
        public TextView mTvDealType;
        public TextView mTvDate;
        public TextView mTvTime;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvOldBalance = (TextView) rootView.findViewById(R.id.tv_old_balance);
            this.mTvDealMoney = (TextView) rootView.findViewById(R.id.tv_deal_money);
            this.mTvDealType = (TextView) rootView.findViewById(R.id.tv_deal_type);
            this.mTvDate = (TextView) rootView.findViewById(R.id.tv_date);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);

        }


    }
}
