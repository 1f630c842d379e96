/*
 * Base list adapter for rows that share one layout. getView inflates layoutResId only when no
 * recycled view is offered, then passes the view and the item at that position to the subclass's
 * bindView.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表适配器
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {
    private Context context;
    private int layoutResId;
    private List<T> items;

    public GenericListAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    protected abstract void bindView(int position, View view, T item);

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            convertView = View.inflate(context, layoutResId, null);
        }
        bindView(position, convertView, getItem(position));
        return convertView;
    }
}
