/*
 * Connects OrderActivity's title bar, ViewPager and tab indicator to their layout views, and
 * clears them again on unbind.
 */
package com.cylalix.ks.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.TabPageIndicator;
import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Binding fails, naming the field, if an id is missing from the order layout or holds a
        // view of another type.
        view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
        target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
        view = finder.findRequiredView(source, R.id.order_vp, "field 'order_vp'");
        target.order_vp = finder.castView(view, R.id.order_vp, "field 'order_vp'");
        view = finder.findRequiredView(source, R.id.tpi, "field 'tpi'");
        target.tpi = finder.castView(view, R.id.tpi, "field 'tpi'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the same three fields that bind filled.
        target.commTitleView = null;
        target.order_vp = null;
        target.tpi = null;
    }
}
