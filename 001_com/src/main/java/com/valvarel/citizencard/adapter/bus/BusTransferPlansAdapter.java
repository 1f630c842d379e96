/*
 * Lists transfer plans, each shown as a row of up to four bus line names joined by arrows, with a
 * text description. setData first drops the walking steps from the plan's segment list. It then
 * resets the four slots and arrows, fills one slot per remaining segment, and hides the arrow
 * after the last one. Tapping any name or arrow calls startAct, which opens
 * BusLinePlanDetailsActivity with the whole results string and the row position.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.bus.BusLinePlanDetailsActivity;
import com.valvarel.citizencard.adapter.BaseListAdapter;
import com.valvarel.citizencard.bean.bus.TransferPlanResults;
import com.valvarel.citizencard.util.LogUtil;

import java.util.List;

public class BusTransferPlansAdapter extends BaseListAdapter<TransferPlanResults.TransferInfo> {

    Context context;
    List<TransferPlanResults.TransferInfo> data;
    /**
     * This is the whole search result as a string. It is passed unchanged to the details screen
     * together with the row position.
     */
    String results;

    public BusTransferPlansAdapter(Context context, List<TransferPlanResults.TransferInfo> data, int layoutRes,String results) {
        super(context, data, layoutRes);
        this.context = context;
        this.data = data;
        this.results=results;
        LogUtil.e("zsw","data=="+data.size());
    }

    @Override
    protected void setData(final int pos, View convertView, final TransferPlanResults.TransferInfo itemData) {

        //描述
        TextView tvContent=(TextView)convertView.findViewById(R.id.tv_bus_transfer);
        // These are the segments of this plan. Walking steps are removed from this list below, so
        // only ride segments reach the slots.
        List<TransferPlanResults.TransferInfo.TransferDetail> detail=itemData.getList();

        // The loop runs backwards so that removing an index does not shift entries not yet
        // checked. A segment counts as walking when getWalk is not empty; for example, [bus A,
        // walk, bus B] becomes [bus A, bus B].
        for(int i=detail.size()-1;i>-1;i--){
            if(!detail.get(i).getWalk().equals("")){
                detail.remove(i);
            }
        }

        LogUtil.e("zsw","detail:"+detail.size());


        LinearLayout ll_0,ll_1,ll_2,ll_3;
        TextView tv_0,tv_1,tv_2,tv_3;
        ImageView iv_0,iv_1,iv_2,iv_3;

        // The field names start at 0 but their ids start at 1: ll_0 is R.id.ll_1, tv_0 is tv_1,
        // iv_0 is iv_1, and so on.
        ll_0=(LinearLayout)convertView.findViewById(R.id.ll_1);
        ll_1=(LinearLayout)convertView.findViewById(R.id.ll_2);
        ll_2=(LinearLayout)convertView.findViewById(R.id.ll_3);
        ll_3=(LinearLayout)convertView.findViewById(R.id.ll_4);

        tv_0=(TextView)convertView.findViewById(R.id.tv_1);
        tv_1=(TextView)convertView.findViewById(R.id.tv_2);
        tv_2=(TextView)convertView.findViewById(R.id.tv_3);
        tv_3=(TextView)convertView.findViewById(R.id.tv_4);

        iv_0=(ImageView)convertView.findViewById(R.id.iv_1);
        iv_1=(ImageView)convertView.findViewById(R.id.iv_2);
        iv_2=(ImageView)convertView.findViewById(R.id.iv_3);
        iv_3=(ImageView)convertView.findViewById(R.id.iv_4);


        // Hides the arrow after the last shown segment, for example with 2 segments iv_1 goes.
        // Slots and arrows are reset first so a recycled row does not keep an earlier plan's state.
        ll_0.setVisibility(View.GONE);
        ll_1.setVisibility(View.GONE);
        ll_2.setVisibility(View.GONE);
        ll_3.setVisibility(View.GONE);
        iv_0.setVisibility(View.VISIBLE);
        iv_1.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.VISIBLE);
        iv_3.setVisibility(View.VISIBLE);
        // With more than four segments, no arrow is hidden and only the first four are shown.
        if(detail.size()==1){
            iv_0.setVisibility(View.GONE);
        }else if(detail.size()==2){
            iv_1.setVisibility(View.GONE);
        }else if(detail.size()==3){
            iv_2.setVisibility(View.GONE);
        }else if(detail.size()==4){
            iv_3.setVisibility(View.GONE);
        }


        // Each of the first four segments makes its slot visible and shows its line name. For [bus
        // A, bus B], ll_0 shows A and ll_1 shows B, while ll_2 and ll_3 stay hidden.
        for(int i=0;i<detail.size();i++){

            if(i==0){
                ll_0.setVisibility(View.VISIBLE);
                tv_0.setText(detail.get(i).getLineName());
            }else if(i==1){
                ll_1.setVisibility(View.VISIBLE);
                tv_1.setText(detail.get(i).getLineName());
            }else if(i==2){
                ll_2.setVisibility(View.VISIBLE);
                tv_2.setText(detail.get(i).getLineName());
            }else if(i==3){
                ll_3.setVisibility(View.VISIBLE);
                tv_3.setText(detail.get(i).getLineName());
            }

        }

        // Every line name and every arrow opens the same details screen for this plan's position,
        // not for one segment.
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });

        iv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(pos);
            }
        });

        tvContent.setText(itemData.getProgName());
        LogUtil.e("zsw","描述："+itemData.getProgName());

    }

    /**
     * The raw results string and the row position are passed as extras named results and position.
     */
    private void startAct(int pos){
        Intent intent=new Intent();
        intent.putExtra("results",results);
        intent.putExtra("position",pos);
        intent.setClass(context,BusLinePlanDetailsActivity.class);
        context.startActivity(intent);
    }

}
