package com.valvarel.primarylibrary.adapter;

import android.content.Context;

public interface RecycleHolder<T> {
    /**
     * The first parameter is a Context, despite its name, passed with the holder, item and
     * position.
     */
    void bind(Context rootView, RecycleViewHolder viewHolder, T item, int position);
}
