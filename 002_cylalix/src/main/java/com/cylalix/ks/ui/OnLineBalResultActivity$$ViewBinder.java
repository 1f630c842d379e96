/*
 * Attaches OnLineBalResultActivity's title bar and its balance and card number text views to the
 * layout, and nulls them on unbind.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class OnLineBalResultActivity$$ViewBinder<T extends OnLineBalResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each id must exist in the result layout and hold a view that fits the field type, or
        // binding fails naming that field.
        view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
        target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
        view = finder.findRequiredView(source, R.id.card_balance_tv, "field 'card_balance_tv'");
        target.card_balance_tv = finder.castView(view, R.id.card_balance_tv, "field 'card_balance_tv'");
        view = finder.findRequiredView(source, R.id.card_no_tv, "field 'card_no_tv'");
        target.card_no_tv = finder.castView(view, R.id.card_no_tv, "field 'card_no_tv'");
    }

    @Override
    public void unbind(T target) {
        // Clears the three fields that bind set.
        target.commTitleView = null;
        target.card_balance_tv = null;
        target.card_no_tv = null;
    }
}
