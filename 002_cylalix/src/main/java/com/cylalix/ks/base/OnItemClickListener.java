/*
 * Callback for clicks and long clicks on an item of type T, given its parent, view and position.
 */
package com.cylalix.ks.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * recyclerview 监听
 */

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);

}
