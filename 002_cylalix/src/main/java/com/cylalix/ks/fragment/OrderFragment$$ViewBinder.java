/*
 * Binds OrderFragment's order list, its RefreshLayout and the empty-list container to views found
 * by id in the given source. Each lookup is required, so a missing view or a view of the wrong
 * type fails with the quoted field name. unbind clears all three fields.
 */
package com.cylalix.ks.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.RefreshLayout;

public class OrderFragment$$ViewBinder<T extends com.cylalix.ks.fragment.OrderFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.order_lv, "field 'order_lv'");
        target.order_lv = (ListView) finder.castView(view, R.id.order_lv, "field 'order_lv'");
        view = finder.findRequiredView(source, R.id.myRefreshLayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.myRefreshLayout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.no_list, "field 'no_list'");
        target.no_list = (LinearLayout) finder.castView(view, R.id.no_list, "field 'no_list'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references drops the fragment's hold on the old view tree, so these fields
        // must be bound again before any code touches them.
        target.order_lv = null;
        target.mRefreshLayout = null;
        target.no_list = null;
    }
}
