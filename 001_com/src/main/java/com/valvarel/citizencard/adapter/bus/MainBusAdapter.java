/*
 * Fills the rows of saved bus favourites with the line name, the station name and the vehicle's
 * status for that station. Rows are bound through getViewFromHolder, and the status string chooses
 * which text views are shown.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.BaseListAdapter;
import com.valvarel.citizencard.bean.bus.MyCollBusStationDetail;

import java.util.List;

/**
 * 首页公交收藏信息
 */

public class MainBusAdapter extends BaseListAdapter<MyCollBusStationDetail> {

    List<MyCollBusStationDetail> data;

    public MainBusAdapter(Context context, List<MyCollBusStationDetail> data, int layoutRes) {
        super(context, data, layoutRes);
        this.data = data;
    }

    @Override
    protected void setData(int pos, View convertView, MyCollBusStationDetail itemData) {


        TextView lineName, stationName,frontText,distance;
        lineName = getViewFromHolder(convertView, R.id.lineName);
        stationName = getViewFromHolder(convertView, R.id.tv_station_name);
        frontText = getViewFromHolder(convertView, R.id.busMainListTag);
        distance= getViewFromHolder(convertView, R.id.tv_station_distance);

        lineName.setText(itemData.getLineName());
        stationName.setText(itemData.getStationName());

        // statusStr picks the layout. The literal 等待车辆始发 is shown as it is, and "0" shows 站内; both
        // hide the distance view. Any other value, such as "3", shows 距离本站 with a visible distance
        // of "3站".
        String status=itemData.getStatusStr();


        if(status.equals("等待车辆始发")){
            // Each case sets the same grey, so a recycled row never keeps a different colour.
            frontText.setTextColor(Color.parseColor("#666666"));
            distance.setVisibility(View.GONE);
            frontText.setText(status);
        }else if(status.equals("0")){
            status="站内";
            frontText.setTextColor(Color.parseColor("#666666"));
            distance.setVisibility(View.GONE);
            frontText.setText(status);
        }else{
            status=status+"站";
            frontText.setTextColor(Color.parseColor("#666666"));
            frontText.setText("距离本站");
            distance.setVisibility(View.VISIBLE);
            distance.setText(status);
        }

    }

}
