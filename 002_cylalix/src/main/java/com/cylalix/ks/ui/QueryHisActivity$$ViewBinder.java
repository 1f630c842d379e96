/*
 * Assigns QueryHisActivity's title view and history list from the source by id, casting each to
 * its field type. unbind clears both fields so the activity stops holding its views.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class QueryHisActivity$$ViewBinder<T extends QueryHisActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.qcHistoryList, "field 'qcHistoryList'");
    target.qcHistoryList = finder.castView(view, R.id.qcHistoryList, "field 'qcHistoryList'");
  }

  @Override public void unbind(T target) {
    target.commTitleView = null;
    target.qcHistoryList = null;
  }
}
