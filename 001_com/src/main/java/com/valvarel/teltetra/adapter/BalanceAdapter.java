/*
 * Feeds a list of BalanceTrans records to a pinned-section list view as two kinds of rows: type 0
 * records become month headers showing income and payout, and type 1 records become single
 * transactions with a signed, colored amount. getItemViewType hands each record's own type to the
 * list view, and getView picks the layout and holder from that same value. When a recycled row
 * carries the other kind of holder, getView inflates a fresh row. Money fields are divided by 100
 * before display. setTransactions only swaps the list reference and does not notify observers.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.BalanceTrans;
import com.valvarel.teltetra.view.PinnedSectionListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Sections are pinned by the list view through isItemViewTypePinned(); only the row at position 0
 * is treated as pinnable.
 */
public class BalanceAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Indexed directly by list position in every callback, so it must be non-null; getCount calls
     * size() on it.
     */
    private List<BalanceTrans> transactions;
    private Context context;

    public BalanceAdapter(List<BalanceTrans> transactions, Context context) {
        this.transactions = transactions;
        this.context = context;
    }

    public void setTransactions(List<BalanceTrans> transactions) {
        this.transactions = transactions;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 0;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view uses this value to choose which recycled row to offer getView, so it has
        // to stay at 0 or 1 to match getViewTypeCount.
        return transactions.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = transactions.get(position).getType();

        // A type other than 0 or 1 matches neither case, so convertView is returned exactly as
        // passed in.
        switch (type) {
            case 1: {
                ItemViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.balance_item, parent, false);
                    holder = new ItemViewHolder();

                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.price = (TextView) convertView.findViewById(R.id.price);
                    holder.date = (TextView) convertView.findViewById(R.id.date);

                    convertView.setTag(holder);
                } else {
                    // A recycled row may still hold a date header. It is replaced by a fresh item
                    // row instead of casting its tag, which would throw ClassCastException.
                    if (convertView.getTag() instanceof DateViewHolder) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.balance_item, parent, false);
                        holder = new ItemViewHolder();

                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        holder.price = (TextView) convertView.findViewById(R.id.price);
                        holder.date = (TextView) convertView.findViewById(R.id.date);

                        convertView.setTag(holder);
                    } else {
                        holder = (ItemViewHolder) convertView.getTag();
                    }
                }

                holder.title.setText(transactions.get(position).getChargeType());
                // Positive amounts get a plus sign and blue; zero and negative amounts are red and
                // carry the number's own sign. For example, 1250 shows as "+12.5" and -300 as
                // "-3.0", because the double is concatenated without fixed decimals.
                if (transactions.get(position).getMoney()>0){
                    holder.price.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.price.setText("+"+transactions.get(position).getMoney()/100.0);
                }else {
                    holder.price.setTextColor(context.getResources().getColor(R.color.red));
                    holder.price.setText(""+transactions.get(position).getMoney()/100.0);
                }

                holder.date.setText(transactions.get(position).getChargeTime());
                break;
            }
            case 0: {
                DateViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.balance_item_date, parent, false);
                    holder = new DateViewHolder();

                    holder.month = (TextView) convertView.findViewById(R.id.month);
                    holder.income = (TextView) convertView.findViewById(R.id.income);
                    holder.payout = (TextView) convertView.findViewById(R.id.payout);

                    convertView.setTag(holder);
                } else {
                    // Mirrors the item case: a recycled item row is dropped and a header row is
                    // inflated in its place.
                    if (convertView.getTag() instanceof ItemViewHolder) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.balance_item_date, parent, false);
                        holder = new DateViewHolder();

                        holder.month = (TextView) convertView.findViewById(R.id.month);
                        holder.income = (TextView) convertView.findViewById(R.id.income);
                        holder.payout = (TextView) convertView.findViewById(R.id.payout);

                        convertView.setTag(holder);
                    } else {
                        holder = (DateViewHolder) convertView.getTag();
                    }
                }
                // Unlike item rows, header totals always use two decimals: an income of 123456
                // becomes "¥1234.56" and 5 becomes "¥0.05". The month number is followed by 月, the
                // character for month.
                DecimalFormat df=new DecimalFormat("0.00");
                holder.month.setText(transactions.get(position).getMonth() + "月");
                holder.income.setText("¥"+df.format(transactions.get(position).getIncome()/100.00));
                holder.payout.setText("¥"+df.format(transactions.get(position).getPay()/100.00));
                break;
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Caches the three TextViews of balance_item. Its class, stored as the row tag, is how getView
     * tells which layout a recycled row holds.
     */
    static class ItemViewHolder {
        TextView title;
        TextView price;
        TextView date;
    }

    static class DateViewHolder {
        TextView month;
        TextView income;
        TextView payout;
    }


}
