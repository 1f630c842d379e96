/*
 * Binds BalanceActivity's annotated view fields to the views of its layout through ButterKnife,
 * and clears them again. bind looks up each id with findRequiredView, which fails with an error
 * naming the quoted field when the view is absent. It then casts the view to the field's declared
 * type. unbind sets the same nine fields back to null so the activity stops holding its views.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class BalanceActivity$$ViewBinder<T extends com.cylalix.ks.ui.BalanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    // castView fails if the view at common_head is not a CommTitleView, so the layout's view types
    // and the field types have to agree.
    target.commTitleView = (CommTitleView) finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.card_balance_tv, "field 'card_balance_tv'");
    target.card_balance_tv = (TextView) finder.castView(view, R.id.card_balance_tv, "field 'card_balance_tv'");
    view = finder.findRequiredView(source, R.id.card_verify_tv, "field 'card_verify_tv'");
    target.card_verify_tv = (TextView) finder.castView(view, R.id.card_verify_tv, "field 'card_verify_tv'");
    view = finder.findRequiredView(source, R.id.card_no_tv, "field 'card_no_tv'");
    target.card_no_tv = (TextView) finder.castView(view, R.id.card_no_tv, "field 'card_no_tv'");
    view = finder.findRequiredView(source, R.id.read_card_layout, "field 'read_card_layout'");
    target.read_card_layout = (LinearLayout) finder.castView(view, R.id.read_card_layout, "field 'read_card_layout'");
    // The id check_record_ll fills the field check_record_llLayout; the quoted name follows the
    // field so lookup and cast errors point at it.
    view = finder.findRequiredView(source, R.id.check_record_ll, "field 'check_record_llLayout'");
    target.check_record_llLayout = (LinearLayout) finder.castView(view, R.id.check_record_ll, "field 'check_record_llLayout'");
    view = finder.findRequiredView(source, R.id.go_charge_tv, "field 'go_charge_tv'");
    target.go_charge_tv = (TextView) finder.castView(view, R.id.go_charge_tv, "field 'go_charge_tv'");
    view = finder.findRequiredView(source, R.id.read_describe_tv, "field 'read_describe_tv'");
    target.read_describe_tv = (TextView) finder.castView(view, R.id.read_describe_tv, "field 'read_describe_tv'");
    view = finder.findRequiredView(source, R.id.card_layout, "field 'card_layout'");
    target.card_layout = (RelativeLayout) finder.castView(view, R.id.card_layout, "field 'card_layout'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is nulled here, so a field added to bind needs a matching line
    // in unbind.
    target.commTitleView = null;
    target.card_balance_tv = null;
    target.card_verify_tv = null;
    target.card_no_tv = null;
    target.read_card_layout = null;
    target.check_record_llLayout = null;
    target.go_charge_tv = null;
    target.read_describe_tv = null;
    target.card_layout = null;
  }
}
