/*
 * Shows CitizenTransactionRecordBean items in a RecyclerView, using the same row layout as the
 * electronic-card list. onCreateViewHolder inflates a row, and MyViewHolder looks up its views
 * once. onBindViewHolder passes the whole list and the position to setDate, which copies the
 * bean's date, time, amount, info and state texts into those views.
 */
package com.valvarel.citizencard.adapter.buscard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenTransactionRecordBean;

import java.util.ArrayList;

/**
 * 交易记录fragment适配器
 */

public class CitizenTransactionRecordAdapter extends RecyclerView.Adapter<CitizenTransactionRecordAdapter.MyViewHolder> {

    private ArrayList<CitizenTransactionRecordBean> mDataList;
    private Context mContext;
    
    public CitizenTransactionRecordAdapter(ArrayList<CitizenTransactionRecordBean> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
    }
    
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the layout gets parent-based sizing while the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_transaction_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setDate(mDataList, position);
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the list must be non-null.
        return mDataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mDataTv;
        private TextView mTime;
        private ImageView mTypeIV;
        private TextView mMoneyTv;
        private TextView mInfoTv;
        private TextView mStateTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDataTv = (TextView) itemView.findViewById(R.id.dataTv);
            mTime = (TextView) itemView.findViewById(R.id.timeTv);
            mTypeIV = (ImageView) itemView.findViewById(R.id.typeIv);
            mMoneyTv = (TextView) itemView.findViewById(R.id.moneyTv);
            mInfoTv = (TextView) itemView.findViewById(R.id.infoTv);
            mStateTv = (TextView) itemView.findViewById(R.id.stateTv);
        }

        public void setDate(ArrayList<CitizenTransactionRecordBean> dataList, int position) {
            // A null or empty list leaves the row untouched.
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            
            mDataTv.setText(dataList.get(position).mData);
            mTime.setText(dataList.get(position).mTime);
            mTypeIV.setImageResource(
                    position % 7 == 2 ? R.drawable.transaction_record_train : R.drawable.transaction_record_back);
            mMoneyTv.setText(dataList.get(position).mMoney);
            mInfoTv.setText(dataList.get(position).mInfo);
            mStateTv.setText(dataList.get(position).mState);
        }
    }
}
