/*
 * Generic list adapter base that holds the item list, the context and one row layout, and answers
 * count and item lookups from the list. In getView it inflates a row only when no recycled view is
 * passed, then hands the row and its item to the subclass's bindView.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {
    private List<T> mItems;
    private Context mContext;
    private int layoutId;

    public BaseListAdapter2(Context context, List<T> data, int layoutResId) {
        mContext = context;
        mItems = data;
        layoutId = layoutResId;
    }
    public Context getContext(){
        return mContext;
    }

    public <K extends View> K findView(View view, int resId) {
        return ViewHolderUtils.findViewCached(view, resId);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no items.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps whatever the previous bindView set on it, so subclasses must set
        // every view on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, layoutId, null);
        }
        bindView(position, convertView , getItem(position));
        return convertView;
    }

    protected abstract void bindView(int position, View view, T item);

}
