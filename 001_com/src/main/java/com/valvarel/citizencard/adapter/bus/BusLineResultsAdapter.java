/*
 * Shows each line-info bean's line name in a search result row built from the layout given at
 * construction.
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

public class BusLineResultsAdapter extends BaseListAdapter<MyBusSearchResults.LineInfo> {
    public BusLineResultsAdapter(Context context, List<MyBusSearchResults.LineInfo> resultsList, int layoutRes) {
        super(context, resultsList, layoutRes);
    }

    @Override
    protected void setData(int pos, View convertView, MyBusSearchResults.LineInfo bean) {

        // The layout passed as layoutRes must contain leftImage, busLine and busStation, or these
        // lookups return null.
        ImageView leftImage = (ImageView) convertView.findViewById(R.id.leftImage);
        TextView busLine = (TextView) convertView.findViewById(R.id.busLine);
        TextView busStation = (TextView) convertView.findViewById(R.id.busStation);

        // Every row is forced into the line style: line icon, line text shown and station text
        // hidden. This makes each result display as a line whatever state the row view was in
        // before.
        leftImage.setImageResource(R.drawable.bus_search_leftimage);
        busLine.setVisibility(View.VISIBLE);
        busStation.setVisibility(View.GONE);
        busLine.setText(bean.getLineName());
    }
}
