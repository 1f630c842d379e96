package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

/** The routes to choose from, each as its number, length and time. */
public class RouteLineAdapter extends BaseAdapter {

    public enum Type {
        TRANSIT_ROUTE, DRIVING_ROUTE, WALKING_ROUTE
    }

    private final Context context;
    private final List<? extends RouteLine> routeLines;
    private final Type type;

    public RouteLineAdapter(Context context, List<? extends RouteLine> routeLines, Type type) {
        this.context = context;
        this.routeLines = routeLines;
        this.type = type;
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        return routeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RouteLine line = routeLines.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("路线" + (position + 1));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                String.format("%.1f公里 约%d分钟", line.getDistance() / 1000.0, (line.getDuration() + 59) / 60));
        return convertView;
    }
}
