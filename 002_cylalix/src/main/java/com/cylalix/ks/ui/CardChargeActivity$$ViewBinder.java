/*
 * Binds CardChargeActivity's fragment container, title bar and step indicator to their layout
 * views through ButterKnife. It fails with the quoted field name when a view is missing or has the
 * wrong type, and unbind nulls all three fields again.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;
import com.cylalix.ks.view.StepView;

public class CardChargeActivity$$ViewBinder<T extends com.cylalix.ks.ui.CardChargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_charge_container, "field 'container'");
    target.container = (FrameLayout) finder.castView(view, R.id.card_charge_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = (CommTitleView) finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.step_view, "field 'stepView'");
    target.stepView = (StepView) finder.castView(view, R.id.step_view, "field 'stepView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the activity release its views after unbind.
    target.container = null;
    target.commTitleView = null;
    target.stepView = null;
  }
}
