/*
 * Caches the child views of one list item so repeated lookups can skip findViewById. The holder
 * stores itself as the item view's tag. getBaseViewHolder either inflates a fresh layout or takes
 * the holder back from a recycled view's tag, so a recycled view must have been built by this
 * class.
 */
package com.cylalix.ks.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * 封装 item viewholder
 */

public class BaseViewHolder {
    public View convertView;
    SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        convertView = view;
        view.setTag(this);
    }

    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }

        return (T) view;
    }

    /**
     * tClass only fixes the generic type for the caller and is not checked against the view.
     */
    public <T extends View> T getView(int id, Class<T> tClass) {
        return getView(id);
    }

    public static BaseViewHolder getBaseViewHolder(View parent, Context context,
                                                   int layoutId) {
        BaseViewHolder holder;
        if (parent == null) {
            View view = View.inflate(context, layoutId, null);
            holder = new BaseViewHolder(view);
        } else {
            holder = (BaseViewHolder) parent.getTag();
        }

        return holder;
    }

}
