package com.valvarel.primarylibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder a RecycleHolder binds an item into: one row of a RecyclerView, its views found
 * from itemView.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }
}
