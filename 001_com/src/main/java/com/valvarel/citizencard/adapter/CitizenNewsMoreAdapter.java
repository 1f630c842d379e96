package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCategoryResBody;

import java.util.ArrayList;

/**
 * The "more" grid of news categories; the category of the page on screen is highlighted.
 */
public class CitizenNewsMoreAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean> list;
    private int highLight = -1;

    public CitizenNewsMoreAdapter(Context context, ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setHighLight(int position) {
        highLight = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_citizen_news_more_cate, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_news_cate);
        name.setText(list.get(position).name);
        name.setSelected(position == highLight);
        name.setTextColor(position == highLight ? Color.parseColor("#1E69F5") : Color.parseColor("#333333"));
        return convertView;
    }
}
