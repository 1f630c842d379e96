/*
 * Binds ReadCardFragment's description text view by id from the given source, failing with the
 * quoted field name if it is missing or not a TextView, and nulls it again in unbind.
 */
package com.cylalix.ks.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class ReadCardFragment$$ViewBinder<T extends com.cylalix.ks.fragment.ReadCardFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.read_describe_tv, "field 'read_describe_tv'");
        target.read_describe_tv = (TextView) finder.castView(view, R.id.read_describe_tv, "field 'read_describe_tv'");
    }

    @Override
    public void unbind(T target) {
        target.read_describe_tv = null;
    }
}
