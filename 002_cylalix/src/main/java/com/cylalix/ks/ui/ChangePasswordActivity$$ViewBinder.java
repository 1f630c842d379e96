/*
 * Connects ChangePasswordActivity's five view fields to the views in its layout and releases them
 * again. bind looks up each view by resource id in source and casts it to the field's type, and
 * unbind clears the same fields.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails with the quoted field description if source has no view with
        // that id, so every id here must exist in the layout.
        view = finder.findRequiredView(source, R.id.change_psw_confirm, "field 'change_psw_confirm'");
        target.change_psw_confirm = finder.castView(view, R.id.change_psw_confirm, "field 'change_psw_confirm'");
        // The edit text ids end in _edt but the fields do not, so renaming an id or field means
        // changing it both here and in the activity's @Bind annotation.
        view = finder.findRequiredView(source, R.id.change_psw_new_edt, "field 'change_psw_new'");
        target.change_psw_new = finder.castView(view, R.id.change_psw_new_edt, "field 'change_psw_new'");
        view = finder.findRequiredView(source, R.id.change_psw_again_edt, "field 'change_psw_again'");
        target.change_psw_again = finder.castView(view, R.id.change_psw_again_edt, "field 'change_psw_again'");
        view = finder.findRequiredView(source, R.id.common_head, "field 'common_head'");
        target.common_head = finder.castView(view, R.id.common_head, "field 'common_head'");
        view = finder.findRequiredView(source, R.id.change_psw_old_edt, "field 'change_psw_old'");
        target.change_psw_old = finder.castView(view, R.id.change_psw_old_edt, "field 'change_psw_old'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields leaves the activity with no references to its views after unbinding.
        target.change_psw_confirm = null;
        target.change_psw_new = null;
        target.change_psw_again = null;
        target.common_head = null;
        target.change_psw_old = null;
    }
}
