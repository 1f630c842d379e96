/*
 * Assigns ReadCardActivity's title view and description text from the source by id and casts each
 * to its field type. unbind nulls both so the activity releases its views.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class ReadCardActivity$$ViewBinder<T extends ReadCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.read_card_ctv, "field 'mReadCardCtv'");
    target.mReadCardCtv = finder.castView(view, R.id.read_card_ctv, "field 'mReadCardCtv'");
    view = finder.findRequiredView(source, R.id.read_describe_tv, "field 'read_describe_tv'");
    target.read_describe_tv = finder.castView(view, R.id.read_describe_tv, "field 'read_describe_tv'");
  }

  @Override public void unbind(T target) {
    target.mReadCardCtv = null;
    target.read_describe_tv = null;
  }
}
