/*
 * Shows merchant names in a search result list. BaseListAdapter supplies the row view and its
 * ApiResultBean, and setData writes the name into tv_title.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenBusinessDetailsList;

import java.util.List;

/**
 * 商家查询列表 Adapter
 */
public class Citizen_Adapter_Business_Search_Info extends BaseListAdapter<CitizenBusinessDetailsList.ApiResultBean> {
    List<CitizenBusinessDetailsList.ApiResultBean> datalist;


    public Citizen_Adapter_Business_Search_Info(Context context, List<CitizenBusinessDetailsList.ApiResultBean> datalist, int item_citizen_search_info) {
        super(context, datalist, item_citizen_search_info);
        this.datalist = datalist;
    }


    @Override
    protected void setData(final int pos, View convertView, CitizenBusinessDetailsList.ApiResultBean data_one) {
        TextView tv_title = getViewFromHolder(convertView, R.id.tv_title);
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        tv_title.setText(""+data_one.getName());



    }


}
