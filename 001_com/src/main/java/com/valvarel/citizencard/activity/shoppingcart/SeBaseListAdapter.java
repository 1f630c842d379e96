package com.valvarel.citizencard.activity.shoppingcart;

import android.content.Context;

import com.valvarel.citizencard.adapter.BaseListAdapter;

import java.util.List;

/**
 * The cart's list adapters' base: the app's BaseListAdapter (one layout per row, setData binds it,
 * getViewFromHolder finds its views).
 */
public abstract class SeBaseListAdapter<T> extends BaseListAdapter<T> {

    public SeBaseListAdapter(Context context, List<T> data, int layoutId) {
        super(context, data, layoutId);
    }
}
