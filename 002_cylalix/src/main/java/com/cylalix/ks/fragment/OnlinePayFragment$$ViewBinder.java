/*
 * Connects OnlinePayFragment's card-number, validity, pay and balance TextViews and its ChargeView
 * to the inflated layout. bind looks up each id in source, casts the view to the field's declared
 * type and stores it. unbind nulls all five fields, so the fragment holds no views once it is
 * unbound.
 */
package com.cylalix.ks.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.ChargeView;

public class OnlinePayFragment$$ViewBinder<T extends com.cylalix.ks.fragment.OnlinePayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_no_tv, "field 'card_no_tv'");
    target.card_no_tv = finder.castView(view, R.id.card_no_tv, "field 'card_no_tv'");
    view = finder.findRequiredView(source, R.id.card_verify_tv, "field 'card_verify_tv'");
    target.card_verify_tv = finder.castView(view, R.id.card_verify_tv, "field 'card_verify_tv'");
    view = finder.findRequiredView(source, R.id.pay_tv, "field 'pay_tv'");
    target.pay_tv = finder.castView(view, R.id.pay_tv, "field 'pay_tv'");
    view = finder.findRequiredView(source, R.id.card_balance_tv, "field 'card_balance_tv'");
    target.card_balance_tv = finder.castView(view, R.id.card_balance_tv, "field 'card_balance_tv'");
    // The id charge_view feeds the field chargeView, whose name differs from the id. A missing id
    // makes findRequiredView throw, with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.charge_view, "field 'chargeView'");
    target.chargeView = finder.castView(view, R.id.charge_view, "field 'chargeView'");
  }

  @Override public void unbind(T target) {
    target.card_no_tv = null;
    target.card_verify_tv = null;
    target.pay_tv = null;
    target.card_balance_tv = null;
    target.chargeView = null;
  }
}
