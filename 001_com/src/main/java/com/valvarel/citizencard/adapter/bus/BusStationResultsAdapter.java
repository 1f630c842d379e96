/*
 * Shows station search results, one station name per row, using the shared search-item layout that
 * holds both a line view and a station view.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.BaseListAdapter;
import com.valvarel.citizencard.bean.bus.MyBusSearchResults;

import java.util.List;

public class BusStationResultsAdapter extends BaseListAdapter<MyBusSearchResults.StationInfo> {

    public BusStationResultsAdapter(Context context, List<MyBusSearchResults.StationInfo> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void setData(int pos, View convertView, MyBusSearchResults.StationInfo itemData) {

        ImageView iv;
        TextView line,station;

        iv=(ImageView)convertView.findViewById(R.id.leftImage);
        line=(TextView)convertView.findViewById(R.id.busLine);
        station=(TextView)convertView.findViewById(R.id.busStation);

        // The layout serves several result kinds. Here the line text is hidden and only the
        // station text is shown, beside the station icon.
        iv.setImageResource(R.drawable.bus_search_station);
        line.setVisibility(View.GONE);
        station.setVisibility(View.VISIBLE);

        station.setText(itemData.getStationName());

    }
}
