/*
 * Finds the five views of the payment-failure screen, casts each to its field's type and stores it
 * on the target; unbind nulls those five fields. Every lookup is required, so the first missing id
 * ends bind with ButterKnife's error naming that field.
 */
package com.cylalix.ks.ui.pre;

import android.view.View;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class PayFailActivity$$ViewBinder<T extends PayFailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_fail_reason_tv, "field 'pay_fail_reason_tv'");
    target.pay_fail_reason_tv = finder.castView(view, R.id.pay_fail_reason_tv, "field 'pay_fail_reason_tv'");
    view = finder.findRequiredView(source, R.id.cancel_order_tv, "field 'cancel_order_tv'");
    target.cancel_order_tv = finder.castView(view, R.id.cancel_order_tv, "field 'cancel_order_tv'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.charge_info, "field 'charge_info'");
    target.charge_info = finder.castView(view, R.id.charge_info, "field 'charge_info'");
    view = finder.findRequiredView(source, R.id.re_pay_tv, "field 're_pay_tv'");
    target.re_pay_tv = finder.castView(view, R.id.re_pay_tv, "field 're_pay_tv'");
  }

  /**
   * Releases each reference bind set.
   */
  @Override public void unbind(T target) {
    target.pay_fail_reason_tv = null;
    target.cancel_order_tv = null;
    target.commTitleView = null;
    target.charge_info = null;
    target.re_pay_tv = null;
  }
}
