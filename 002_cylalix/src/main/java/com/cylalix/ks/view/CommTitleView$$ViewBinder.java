/*
 * Connects CommTitleView's three header fields to the views of the layout it was bound to, and
 * releases them again. Each lookup is required, so an absent id stops binding with an error naming
 * the field, and castView fits the view to the field's type.
 */
package com.cylalix.ks.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class CommTitleView$$ViewBinder<T extends CommTitleView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.title_left_iv, "field 'backIv'");
        target.backIv = finder.castView(view, R.id.title_left_iv, "field 'backIv'");
        view = finder.findRequiredView(source, R.id.title_right_tv, "field 'title_right_tv'");
        target.title_right_tv = finder.castView(view, R.id.title_right_tv, "field 'title_right_tv'");
    }

    /**
     * Nulls the same three fields that bind filled, so the header no longer holds those views.
     */
    @Override public void unbind(T target) {
        target.titleTv = null;
        target.backIv = null;
        target.title_right_tv = null;
    }
}
