/*
 * Binds OnLineBalanceActivity's card number input, title bar and query text to their layout views,
 * and clears them on unbind.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class OnLineBalanceActivity$$ViewBinder<T extends OnLineBalanceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The card number field reuses the change_psw_old_edt id, so this activity's layout must
        // contain that id as an AutoCompleteTextView or a subclass of it.
        view = finder.findRequiredView(source, R.id.change_psw_old_edt, "field 'change_psw_old_edt'");
        target.change_psw_old_edt = finder.castView(view, R.id.change_psw_old_edt, "field 'change_psw_old_edt'");
        view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
        target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
        view = finder.findRequiredView(source, R.id.online_balance_tv, "field 'online_balance_tv'");
        target.online_balance_tv = finder.castView(view, R.id.online_balance_tv, "field 'online_balance_tv'");
    }

    @Override
    public void unbind(T target) {
        // Releases the three view references.
        target.change_psw_old_edt = null;
        target.commTitleView = null;
        target.online_balance_tv = null;
    }
}
