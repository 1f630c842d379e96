/*
 * Fills each row of the nearby-station list with the station's name, and nothing else.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.BaseListAdapter;
import com.valvarel.citizencard.bean.bus.NearbyStationInfo;

import java.util.List;

public class NearbyStationsAdapter extends BaseListAdapter<NearbyStationInfo> {

    public NearbyStationsAdapter(Context context, List<NearbyStationInfo> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void setData(int pos, View convertView, NearbyStationInfo itemData) {

        TextView tvName;
        // Only tv_station_name is set, so the layout's other views keep whatever they hold.
        tvName = (TextView) convertView.findViewById(R.id.tv_station_name);
        tvName.setText(itemData.getStationName());
    }

}
