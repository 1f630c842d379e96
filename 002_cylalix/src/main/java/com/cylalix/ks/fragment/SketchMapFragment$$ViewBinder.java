/*
 * Binds SketchMapFragment's "don't show" toggle, its next-step button and its CommTitleView title
 * bar by id from the given source. Each lookup is required and cast to its declared type, failing
 * with the quoted field name. unbind clears all three.
 */
package com.cylalix.ks.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class SketchMapFragment$$ViewBinder<T extends com.cylalix.ks.fragment.SketchMapFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.none_show_tv, "field 'none_show_tv'");
        target.none_show_tv = (TextView) finder.castView(view, R.id.none_show_tv, "field 'none_show_tv'");
        view = finder.findRequiredView(source, R.id.sketch_map_btn_tv, "field 'sketch_map_btn_tv'");
        target.sketch_map_btn_tv = (TextView) finder.castView(view, R.id.sketch_map_btn_tv, "field 'sketch_map_btn_tv'");
        view = finder.findRequiredView(source, R.id.sketch_map_ctv, "field 'sketch_map_ctv'");
        target.sketch_map_ctv = (CommTitleView) finder.castView(view, R.id.sketch_map_ctv, "field 'sketch_map_ctv'");
    }

    /**
     * Nulling the fields releases the destroyed view tree; they must be bound again before
     * setOnclick or initLayout touch them.
     */
    @Override
    public void unbind(T target) {
        target.none_show_tv = null;
        target.sketch_map_btn_tv = null;
        target.sketch_map_ctv = null;
    }
}
