/*
 * Wraps a list of CitizenBusinessDetails for BaseListAdapter with the given row layout. Its
 * setData leaves the row view untouched.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.View;

import com.valvarel.citizencard.bean.CitizenBusinessDetails;

import java.util.List;

/**
 * 商家查询 Adapter
 */
public class Citizen_Adapter_Business_Search extends BaseListAdapter<CitizenBusinessDetails> {
    /**
     * The same list object that is handed to the base class.
     */
    List<CitizenBusinessDetails> datalist;


    public Citizen_Adapter_Business_Search(Context context, List<CitizenBusinessDetails> datalist, int item_citizen_search_info) {
        super(context, datalist, item_citizen_search_info);
        this.datalist = datalist;
    }


    @Override
    protected void setData(final int pos, View convertView, CitizenBusinessDetails data_one) {

    }


}
