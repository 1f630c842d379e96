/*
 * Produces rows for bus search results from the bus_search_item layout, with no data list behind
 * them. The type string given to the constructor picks the look of each row. "line" shows the line
 * view with the left-image icon. "station" shows the station view with the station icon. Any other
 * value shows the station view with the bus_search_to icon.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;

/**
 * 公交站 搜索结果
 */

public class BusStationSearchAdapter extends BaseAdapter {

    LayoutInflater inflater;
    String typeFlag;

    public BusStationSearchAdapter(Context context,String type) {
        inflater = LayoutInflater.from(context);
        typeFlag=type;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 5 and does not depend on any data.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused. Only the icon and
        // the visible text view are set; no text is filled in.
        View view = inflater.inflate(R.layout.bus_search_item, null);

        ImageView iv;
        TextView line,station;

        iv=(ImageView)view.findViewById(R.id.leftImage);
        line=(TextView)view.findViewById(R.id.busLine);
        station=(TextView)view.findViewById(R.id.busStation);

        if(typeFlag.equals("line")){
            iv.setImageResource(R.drawable.bus_search_leftimage);
            line.setVisibility(View.VISIBLE);
            station.setVisibility(View.GONE);
        }else if(typeFlag.equals("station")){
            iv.setImageResource(R.drawable.bus_search_station);
            line.setVisibility(View.GONE);
            station.setVisibility(View.VISIBLE);
        }else {
            iv.setImageResource(R.drawable.bus_search_to);
            line.setVisibility(View.GONE);
            station.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
