package com.valvarel.primarylibrary.adapter;

import android.content.Context;

public interface RecycleHolder<T> {
    /**
     * The first parameter is the Context, passed with the holder, item and position.
     */
    void bind(Context context, RecycleViewHolder viewHolder, T item, int position);
}
