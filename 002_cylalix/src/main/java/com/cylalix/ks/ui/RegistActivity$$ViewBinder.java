/*
 * Looks up each of the seven views the registration screen keeps in fields, casts it to the
 * field's type and stores it in that field of the target. unbind sets the same seven fields back
 * to null. Each lookup is by layout id. The quoted field name goes into the error ButterKnife
 * raises when a required view is missing, so bind stops at the first absent id.
 */
package com.cylalix.ks.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object views are searched from. Each pair of lines reuses view for one lookup
   * and one cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.regist_tel_edt, "field 'regist_tel_edt'");
    target.regist_tel_edt = finder.castView(view, R.id.regist_tel_edt, "field 'regist_tel_edt'");
    view = finder.findRequiredView(source, R.id.psw_edt, "field 'psw_edt'");
    target.psw_edt = finder.castView(view, R.id.psw_edt, "field 'psw_edt'");
    view = finder.findRequiredView(source, R.id.regist_get_auth_code, "field 'regist_get_auth_code'");
    target.regist_get_auth_code = finder.castView(view, R.id.regist_get_auth_code, "field 'regist_get_auth_code'");
    view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
    target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
    view = finder.findRequiredView(source, R.id.psw_again_edt, "field 'psw_again_edt'");
    target.psw_again_edt = finder.castView(view, R.id.psw_again_edt, "field 'psw_again_edt'");
    view = finder.findRequiredView(source, R.id.regist_auth_code_edt, "field 'regist_auth_code_edt'");
    target.regist_auth_code_edt = finder.castView(view, R.id.regist_auth_code_edt, "field 'regist_auth_code_edt'");
    view = finder.findRequiredView(source, R.id.regist_confirm, "field 'regist_confirm'");
    target.regist_confirm = finder.castView(view, R.id.regist_confirm, "field 'regist_confirm'");
  }

  /**
   * Clears every field set in bind, so the activity holds no view reference after unbinding.
   */
  @Override public void unbind(T target) {
    target.regist_tel_edt = null;
    target.psw_edt = null;
    target.regist_get_auth_code = null;
    target.commTitleView = null;
    target.psw_again_edt = null;
    target.regist_auth_code_edt = null;
    target.regist_confirm = null;
  }
}
