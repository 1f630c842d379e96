/*
 * Looks up the charge_tv and common_head views in the source, casts them and stores them in the
 * matching MainActivity fields. Both lookups are required, so the layout must contain both ids.
 * unbind sets both fields back to null.
 */
package com.cylalix.ks;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.view.CommTitleView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.charge_tv, "field 'charge_tv'");
    target.charge_tv = (TextView) finder.castView(view, R.id.charge_tv, "field 'charge_tv'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = (CommTitleView) finder.castView(view, R.id.common_head, "field 'commTitleView'");
  }

  @Override public void unbind(T target) {
    target.charge_tv = null;
    target.commTitleView = null;
  }
}
