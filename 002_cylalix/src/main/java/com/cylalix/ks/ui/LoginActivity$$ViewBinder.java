/*
 * Binds LoginActivity's two link texts, its two input fields, the title bar and the login button
 * to their layout views, and clears them on unbind.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.view.CommTitleView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is found by id in source and then cast to the field's declared type. A missing
        // id or a type mismatch makes binding fail with the quoted field name.
        view = finder.findRequiredView(source, R.id.forget_psw_tv, "field 'forgetPsw'");
        target.forgetPsw = finder.castView(view, R.id.forget_psw_tv, "field 'forgetPsw'");
        view = finder.findRequiredView(source, R.id.regist_tv, "field 'regist'");
        target.regist = finder.castView(view, R.id.regist_tv, "field 'regist'");
        view = finder.findRequiredView(source, R.id.login_psw_edt, "field 'password'");
        target.password = finder.castView(view, R.id.login_psw_edt, "field 'password'");
        view = finder.findRequiredView(source, R.id.login_user_edt, "field 'username'");
        target.username = finder.castView(view, R.id.login_user_edt, "field 'username'");
        view = finder.findRequiredView(source, R.id.common_head, "field 'commTitleView'");
        target.commTitleView = finder.castView(view, R.id.common_head, "field 'commTitleView'");
        view = finder.findRequiredView(source, R.id.login_tv, "field 'login'");
        target.login = finder.castView(view, R.id.login_tv, "field 'login'");
    }

    @Override
    public void unbind(T target) {
        // Clearing all six fields leaves the activity holding no view references after unbind. Any
        // field added to bind needs a matching line here.
        target.forgetPsw = null;
        target.regist = null;
        target.password = null;
        target.username = null;
        target.commTitleView = null;
        target.login = null;
    }
}
