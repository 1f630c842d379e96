/*
 * Shows search results as station names only. For each transfer entry the base adapter passes the
 * row view to setData, which hides the line label and left icon and writes the station name.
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

public class SearchPositionResultsAdapter extends BaseListAdapter<MyBusSearchResults.transferInfo> {

    public SearchPositionResultsAdapter(Context context, List<MyBusSearchResults.transferInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void setData(int pos, View convertView, MyBusSearchResults.transferInfo itemData) {
        ImageView leftimage = convertView.findViewById(R.id.leftImage);
        TextView busLine = convertView.findViewById(R.id.busLine);
        TextView busstation = convertView.findViewById(R.id.busStation);
            leftimage.setImageResource(R.drawable.bus_search_to);
            busLine.setVisibility(View.GONE);
            leftimage.setVisibility(View.GONE);
            busstation.setVisibility(View.VISIBLE);
            busstation.setText(itemData.getStationName());
    }
}
