/*
 * Draws a fixed seven rows of search entries whose icon and visible text depend on the type string
 * given at construction. That string is line, station, or anything else for arrivals. No text is
 * set, so each row shows whatever its layout holds.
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
 * 功能：我的公交搜索适配器
 */
public class BusSearchAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Chosen once in the constructor; every row uses the same style.
     */
    String typeFlag;

    /**
     * @param context
     * @param type    "line" 表示线路  "station" 表示站点  其他表示到达
     */
    public BusSearchAdapter(Context context, String type) {

        inflater = LayoutInflater.from(context);
        typeFlag = type;
    }

    @Override
    public int getCount() {

        // Always seven rows, independent of any data.
        return 7;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated for each call with a null parent, and convertView is not reused.
        View view = inflater.inflate(R.layout.bus_search_item, null);

        ImageView leftImage;
        TextView busLine, busStation;
        leftImage = (ImageView) view.findViewById(R.id.leftImage);
        busLine = (TextView) view.findViewById(R.id.busLine);
        busStation = (TextView) view.findViewById(R.id.busStation);

        // typeFlag must not be null, since equals is called on it. The match is case-sensitive, so
        // any other string, such as "Line", falls through to the arrival style.
        if (typeFlag.equals("line")) {

            leftImage.setImageResource(R.drawable.bus_search_leftimage);
            busLine.setVisibility(View.VISIBLE);
            busStation.setVisibility(View.GONE);

        } else if (typeFlag.equals("station")) {
            // The station style hides the line text and shows the station text with the station
            // icon.
            leftImage.setImageResource(R.drawable.bus_search_station);
            busLine.setVisibility(View.GONE);
            busStation.setVisibility(View.VISIBLE);
        } else {
            // The arrival style shares the station text view but uses its own icon.
            leftImage.setImageResource(R.drawable.bus_search_to);
            busLine.setVisibility(View.GONE);
            busStation.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
