/*
 * Fills a list of bus card top-up amount options from BusCardRechargeMoneyBean items. Each item
 * supplies a label (mText) and a state (mState), and the state chooses the row's background,
 * enabled flag and text colour. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.valvarel.citizencard.adapter.buscard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.buscard.BusCardRechargeMoneyBean;

import java.util.List;

public class BusCardRechargeMoneyAdapter2 extends BaseAdapter {


    private Context mContext;
    private List<BusCardRechargeMoneyBean> rechargeMoneyBeanList;

    public BusCardRechargeMoneyAdapter2(Context context, List<BusCardRechargeMoneyBean> rechargeMoneyBeanList) {
        this.mContext = context;
        this.rechargeMoneyBeanList = rechargeMoneyBeanList;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reaches its unchecked list lookup.
        return rechargeMoneyBeanList == null ? 0 : rechargeMoneyBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean, so a click handler must look the amount up in
        // the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_card_recharge_layout, null);
            holder.tvMoney = convertView.findViewById(R.id.tv_item_money);
            holder.rlRoot = convertView.findViewById(R.id.rl_item_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label is written for every state, before the state check runs.
        BusCardRechargeMoneyBean rechargeMoneyBean = rechargeMoneyBeanList.get(position);
        holder.tvMoney.setText(rechargeMoneyBean.mText);

        // State 0 and state 1 both enable the row and differ only in background drawable and text
        // colour.
        if (rechargeMoneyBean.mState == 0) {  //可点击
            holder.rlRoot.setBackgroundResource(R.drawable.bg_round_conner_enable);
            holder.rlRoot.setEnabled(true);
            holder.tvMoney.setTextColor(Color.parseColor("#4ECB9A"));
        } else if (rechargeMoneyBean.mState == 1) {   //可点击(红色)
            holder.rlRoot.setBackgroundResource(R.drawable.bg_round_conner_red);
            holder.rlRoot.setEnabled(true);
            holder.tvMoney.setTextColor(Color.parseColor("#F53B37"));
        } else {   //不可点击
            System.out.println("----不可点击状态----");
        }
        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter and only holds the two views that
     * getView updates.
     */
    static class ViewHolder {
        TextView tvMoney;
        RelativeLayout rlRoot;
    }
}
