package com.valvarel.primarylibrary.view.verticalbanner;

import android.view.View;

import java.util.List;

/** Rows of a VerticalBannerView: makes a row and fills it with one item. */
public abstract class BaseBannerAdapter<T> {

    private final List<T> datas;

    public BaseBannerAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
