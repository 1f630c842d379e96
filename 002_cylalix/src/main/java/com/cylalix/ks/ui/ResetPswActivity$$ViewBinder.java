/*
 * Finds the seven views the password-reset screen keeps in fields and assigns each, cast to its
 * field type, to the target. unbind nulls the same seven fields. Apart from the shared common_head
 * title bar, its ids differ from the registration binder. The quoted field name labels the error
 * ButterKnife raises when a required id is absent from the layout.
 */
package com.cylalix.ks.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class ResetPswActivity$$ViewBinder<T extends ResetPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in a fixed order, so a layout lacking several ids reports only the first missing
    // one.
    view = finder.findRequiredView(source, R.id.new_psw_edt, "field 'new_psw_edt'");
    target.new_psw_edt = finder.castView(view, R.id.new_psw_edt, "field 'new_psw_edt'");
    view = finder.findRequiredView(source, R.id.forget_psw_tel_edt, "field 'forget_psw_tel_edt'");
    target.forget_psw_tel_edt = finder.castView(view, R.id.forget_psw_tel_edt, "field 'forget_psw_tel_edt'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.forget_psw_auth_code_edt, "field 'forget_psw_auth_code_edt'");
    target.forget_psw_auth_code_edt = finder.castView(view, R.id.forget_psw_auth_code_edt, "field 'forget_psw_auth_code_edt'");
    view = finder.findRequiredView(source, R.id.forget_psw_confirm, "field 'forget_psw_confirm'");
    target.forget_psw_confirm = finder.castView(view, R.id.forget_psw_confirm, "field 'forget_psw_confirm'");
    view = finder.findRequiredView(source, R.id.forget_psw_get_auth_code, "field 'forget_psw_get_auth_code'");
    target.forget_psw_get_auth_code = finder.castView(view, R.id.forget_psw_get_auth_code, "field 'forget_psw_get_auth_code'");
    view = finder.findRequiredView(source, R.id.new_psw_again_edt, "field 'new_psw_again_edt'");
    target.new_psw_again_edt = finder.castView(view, R.id.new_psw_again_edt, "field 'new_psw_again_edt'");
  }

  /**
   * Clears every field bind assigned, dropping the activity's view references.
   */
  @Override public void unbind(T target) {
    target.new_psw_edt = null;
    target.forget_psw_tel_edt = null;
    target.commTitleView = null;
    target.forget_psw_auth_code_edt = null;
    target.forget_psw_confirm = null;
    target.forget_psw_get_auth_code = null;
    target.new_psw_again_edt = null;
  }
}
