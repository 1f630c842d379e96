/*
 * Lists city choices and marks the selected one. When isSeleted is true, setData shows the tick
 * image and the highlight color; otherwise it hides the tick and uses the plain color. The
 * selection lives in each CitizenSearchBean, so the host changes the flags and refreshes the list
 * to move the mark.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenSearchBean;

import java.util.List;

/**
 * 商家查询列表 Adapter
 */
public class Citizen_Adapter_Business_Seleted extends BaseListAdapter<CitizenSearchBean> {
    List<CitizenSearchBean> datalist;


    public Citizen_Adapter_Business_Seleted(Context context, List<CitizenSearchBean> datalist, int item_citizen_search_info) {
        super(context, datalist, item_citizen_search_info);
        this.datalist = datalist;
    }


    @Override
    protected void setData(final int pos, View convertView, CitizenSearchBean data_one) {
        TextView tv_city_title = getViewFromHolder(convertView, R.id.tv_city_title);
        ImageView img_city_seleted = getViewFromHolder(convertView, R.id.img_city_seleted);
        tv_city_title.setText(data_one.getName());
        // Both branches set visibility and color, so a recycled row never keeps another city's
        // mark.
        if (data_one.isSeleted()) {
            img_city_seleted.setVisibility(View.VISIBLE);
            tv_city_title.setTextColor(Color.parseColor("#f53b37"));
        } else {
            img_city_seleted.setVisibility(View.GONE);
            tv_city_title.setTextColor(Color.parseColor("#333333"));
        }
    }


}
