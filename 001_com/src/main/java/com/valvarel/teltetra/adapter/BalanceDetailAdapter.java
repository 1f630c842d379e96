/*
 * Shows one balance record per list row: its charge type as the title, its money amount as a
 * coloured two-decimal figure, and its charge time. The base adapter inflates or reuses the row
 * and then calls bindView, which reads the record from the same list it was given at construction.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JMSDKBalanceDetailBean;

import java.text.DecimalFormat;
import java.util.List;

public class BalanceDetailAdapter extends BaseListAdapter2<JMSDKBalanceDetailBean> {
    private List<JMSDKBalanceDetailBean> data;
    private Context context2;

    public BalanceDetailAdapter(Context context, List<JMSDKBalanceDetailBean> data, int layoutResId) {
        super(context, data, layoutResId);
        this.data = data;
        context2 = context;
    }

    @Override
    protected void bindView(int position, View convertView, JMSDKBalanceDetailBean item) {
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        title.setText(data.get(position).getChargeType());
        // Money is held in hundredths and divided by 100.0 before formatting, so 1234 becomes
        // "+12.34" in blue and -500 becomes "-5.00" in red; zero falls into the red branch as
        // "0.00" with no sign.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (data.get(position).getMoney() > 0) {
            price.setTextColor(context2.getResources().getColor(R.color.blue));
            price.setText("+" + decimalFormat.format(data.get(position).getMoney() / 100.0));
        } else {
            price.setTextColor(context2.getResources().getColor(R.color.red));
            price.setText("" + decimalFormat.format(data.get(position).getMoney() / 100.0));
        }
        date.setText(data.get(position).getChargeTime());
    }
}
