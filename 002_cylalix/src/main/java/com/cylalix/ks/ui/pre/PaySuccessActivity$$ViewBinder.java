/*
 * Binds the five views of PaySuccessActivity's layout to its annotated fields, and releases them
 * again. bind looks up each view by resource id in the source and casts it to the field's type.
 * unbind nulls the same five fields, so the activity must not use them after unbinding until bind
 * runs again.
 */
package com.cylalix.ks.ui.pre;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.ChargeInfoView;
import com.cylalix.ks.view.CommTitleView;

public class PaySuccessActivity$$ViewBinder<T extends PaySuccessActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a source without one of these ids makes findRequiredView fail
   * with the quoted field name in its message instead of leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_success_describe_tv, "field 'pay_success_describe_tv'");
    target.pay_success_describe_tv = finder.castView(view, R.id.pay_success_describe_tv, "field 'pay_success_describe_tv'");
    view = finder.findRequiredView(source, R.id.check_record_ll, "field 'check_record_ll'");
    target.check_record_ll = finder.castView(view, R.id.check_record_ll, "field 'check_record_ll'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.charge_info, "field 'charge_info'");
    target.charge_info = finder.castView(view, R.id.charge_info, "field 'charge_info'");
    view = finder.findRequiredView(source, R.id.complete_charge_tv, "field 'complete_charge_tv'");
    target.complete_charge_tv = finder.castView(view, R.id.complete_charge_tv, "field 'complete_charge_tv'");
  }

  @Override public void unbind(T target) {
    target.pay_success_describe_tv = null;
    target.check_record_ll = null;
    target.commTitleView = null;
    target.charge_info = null;
    target.complete_charge_tv = null;
  }
}
