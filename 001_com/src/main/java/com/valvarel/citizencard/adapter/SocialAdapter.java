/*
 * Fills a ListView with one row per SocialBean, showing its price as the basic, company and
 * personal payment along with its state text. It uses the view-holder pattern with the holder
 * stored in the row's tag, so each inflated row looks up its views only once.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.SocialBean;

import java.util.List;

public class SocialAdapter extends BaseAdapter {
    private List<SocialBean> mApiResultBean;
    private Context mContext;

    public SocialAdapter(Context context, List<SocialBean> apiResultBean) {
        this.mApiResultBean = apiResultBean;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mApiResultBean == null ? 0 : mApiResultBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mApiResultBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled convertView reuses
        // the holder kept in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_social, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvTime.setText("2017年3月");
        holder.mTvDate.setText("2017-03-08");
        // String concatenation gives Java's default number text, while the next two cells use %.2f
        // in the default locale, so a double price of 1200.0 shows "1200.0" here and "1200.00"
        // there.
        holder.mTvBasicPayment.setText(mApiResultBean.get(position).price + "");
        holder.mTvCompanyPayment.setText(String.format("%.2f", mApiResultBean.get(position).price));
        holder.mTvPersonPayment.setText(String.format("%.2f", mApiResultBean.get(position).price));
        holder.mTvPayState.setText(mApiResultBean.get(position).state);
        return convertView;
    }

    /**
     * Static holder that caches the row's root and six text views found at inflation.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView mTvTime;
        public TextView mTvPersonPayment;
        public TextView mTvCompanyPayment;
        public TextView mTvBasicPayment;
        public TextView mTvDate;
        public TextView mTvPayState;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mTvPersonPayment = (TextView) rootView.findViewById(R.id.tv_person_payment);
            this.mTvCompanyPayment = (TextView) rootView.findViewById(R.id.tv_company_payment);
            this.mTvBasicPayment = (TextView) rootView.findViewById(R.id.tv_basic_payment);
            this.mTvDate = (TextView) rootView.findViewById(R.id.tv_date);
            this.mTvPayState = (TextView) rootView.findViewById(R.id.tv_pay_state);
        }
    }
}
