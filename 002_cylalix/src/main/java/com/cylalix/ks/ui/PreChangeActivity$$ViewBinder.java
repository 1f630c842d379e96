/*
 * Connects PreChangeActivity's five view fields to their layout views and clears them again. bind
 * looks up each id in the source with findRequiredView, whose description string names the field
 * for its error text, then casts the view to the field's declared type. unbind sets the same
 * fields back to null so the activity stops holding its views.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.ChargeView;
import com.cylalix.ks.view.CommTitleView;

public class PreChangeActivity$$ViewBinder<T extends PreChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_tv, "field 'pay_tv'");
    target.pay_tv = finder.castView(view, R.id.pay_tv, "field 'pay_tv'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.precharge_discrible_tv, "field 'precharge_discrible_tv'");
    target.precharge_discrible_tv = finder.castView(view, R.id.precharge_discrible_tv, "field 'precharge_discrible_tv'");
    view = finder.findRequiredView(source, R.id.change_psw_old_edt, "field 'change_psw_old_edt'");
    target.change_psw_old_edt = finder.castView(view, R.id.change_psw_old_edt, "field 'change_psw_old_edt'");
    view = finder.findRequiredView(source, R.id.charge_view, "field 'chargeView'");
    target.chargeView = finder.castView(view, R.id.charge_view, "field 'chargeView'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so a field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.pay_tv = null;
    target.commTitleView = null;
    target.precharge_discrible_tv = null;
    target.change_psw_old_edt = null;
    target.chargeView = null;
  }
}
