/*
 * Wires the two TextViews of the payment-failure screen into OnlinePayFailFragment. bind finds
 * each view by id in source and casts it into the matching field. unbind sets both fields back to
 * null, so the fragment keeps no view references afterwards.
 */
package com.cylalix.ks.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class OnlinePayFailFragment$$ViewBinder<T extends com.cylalix.ks.fragment.OnlinePayFailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.back_main_tv, "field 'back_main_tv'");
    target.back_main_tv = finder.castView(view, R.id.back_main_tv, "field 'back_main_tv'");
    view = finder.findRequiredView(source, R.id.re_charge_tv, "field 're_charge_tv'");
    target.re_charge_tv = finder.castView(view, R.id.re_charge_tv, "field 're_charge_tv'");
  }

  @Override public void unbind(T target) {
    target.back_main_tv = null;
    target.re_charge_tv = null;
  }
}
