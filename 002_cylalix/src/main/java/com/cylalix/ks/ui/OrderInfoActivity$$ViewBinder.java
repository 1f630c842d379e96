/*
 * Connects each @Bind-annotated view field of OrderInfoActivity to its view, following
 * ButterKnife's ViewBinder contract. bind looks up every id under source through the finder, casts
 * the result to the field's declared type and assigns it straight into the target's
 * package-visible fields. unbind later sets those same eighteen fields back to null. The ids and
 * fields here must stay in step with the annotations in the activity and with the layout it
 * inflates.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class OrderInfoActivity$$ViewBinder<T extends OrderInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_line_mid2, "field 'tv_line_mid2'");
    // castView converts the found View to the field's type taken from the assignment, which is
    // TextView or CommTitleView here.
    target.tv_line_mid2 = finder.castView(view, R.id.tv_line_mid2, "field 'tv_line_mid2'");
    view = finder.findRequiredView(source, R.id.tv_charge_time, "field 'tv_charge_time'");
    target.tv_charge_time = finder.castView(view, R.id.tv_charge_time, "field 'tv_charge_time'");
    view = finder.findRequiredView(source, R.id.tv_line_end, "field 'tv_line_end'");
    target.tv_line_end = finder.castView(view, R.id.tv_line_end, "field 'tv_line_end'");
    // Field names do not always follow ids: item_pay_source_tv feeds paySourceTv, and below
    // item_btn1_tv feeds btn_payGoOn, item_btn2_tv feeds tv_cancel_btn and common_head feeds
    // commTitleView.
    view = finder.findRequiredView(source, R.id.item_pay_source_tv, "field 'paySourceTv'");
    target.paySourceTv = finder.castView(view, R.id.item_pay_source_tv, "field 'paySourceTv'");
    view = finder.findRequiredView(source, R.id.item_pay_type_tv, "field 'item_pay_type_tv'");
    target.item_pay_type_tv = finder.castView(view, R.id.item_pay_type_tv, "field 'item_pay_type_tv'");
    view = finder.findRequiredView(source, R.id.tv_qc_time, "field 'tv_qc_time'");
    target.tv_qc_time = finder.castView(view, R.id.tv_qc_time, "field 'tv_qc_time'");
    view = finder.findRequiredView(source, R.id.tv_line_start, "field 'tv_line_start'");
    target.tv_line_start = finder.castView(view, R.id.tv_line_start, "field 'tv_line_start'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.item_btn2_tv, "field 'tv_cancel_btn'");
    target.tv_cancel_btn = finder.castView(view, R.id.item_btn2_tv, "field 'tv_cancel_btn'");
    view = finder.findRequiredView(source, R.id.order_status_tv, "field 'order_status_tv'");
    target.order_status_tv = finder.castView(view, R.id.order_status_tv, "field 'order_status_tv'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tv_create_time'");
    target.tv_create_time = finder.castView(view, R.id.tv_create_time, "field 'tv_create_time'");
    view = finder.findRequiredView(source, R.id.item_order_date_tv, "field 'item_order_date_tv'");
    target.item_order_date_tv = finder.castView(view, R.id.item_order_date_tv, "field 'item_order_date_tv'");
    view = finder.findRequiredView(source, R.id.order_card_num_tv, "field 'order_card_num_tv'");
    target.order_card_num_tv = finder.castView(view, R.id.order_card_num_tv, "field 'order_card_num_tv'");
    view = finder.findRequiredView(source, R.id.item_order_num_tv, "field 'item_order_num_tv'");
    target.item_order_num_tv = finder.castView(view, R.id.item_order_num_tv, "field 'item_order_num_tv'");
    view = finder.findRequiredView(source, R.id.tv_line_mid1, "field 'tv_line_mid1'");
    target.tv_line_mid1 = finder.castView(view, R.id.tv_line_mid1, "field 'tv_line_mid1'");
    view = finder.findRequiredView(source, R.id.item_trade_money_tv, "field 'item_trade_money_tv'");
    target.item_trade_money_tv = finder.castView(view, R.id.item_trade_money_tv, "field 'item_trade_money_tv'");
    view = finder.findRequiredView(source, R.id.item_btn1_tv, "field 'btn_payGoOn'");
    target.btn_payGoOn = finder.castView(view, R.id.item_btn1_tv, "field 'btn_payGoOn'");
    view = finder.findRequiredView(source, R.id.tv_pay_time, "field 'tv_pay_time'");
    target.tv_pay_time = finder.castView(view, R.id.tv_pay_time, "field 'tv_pay_time'");
  }

  @Override
  public void unbind(T target) {
    target.tv_line_mid2 = null;
    target.tv_charge_time = null;
    target.tv_line_end = null;
    target.paySourceTv = null;
    target.item_pay_type_tv = null;
    target.tv_qc_time = null;
    target.tv_line_start = null;
    target.commTitleView = null;
    target.tv_cancel_btn = null;
    target.order_status_tv = null;
    target.tv_create_time = null;
    target.item_order_date_tv = null;
    target.order_card_num_tv = null;
    target.item_order_num_tv = null;
    target.tv_line_mid1 = null;
    target.item_trade_money_tv = null;
    target.btn_payGoOn = null;
    target.tv_pay_time = null;
  }
}
