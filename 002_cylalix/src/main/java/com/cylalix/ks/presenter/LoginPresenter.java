/*
 * Validates login input through User.checkInput and, only when the check does not return -1, posts
 * the user as JSON to the login endpoint; the shared loginCallBack then reports the outcome to the
 * view.
 */
package com.cylalix.ks.presenter;

import android.util.Log;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;

import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.bean.User;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.interf.ILoginPresenter;
import com.cylalix.ks.interfv.ILoginView;
import com.cylalix.ks.util.CommonMethods;

import org.json.JSONObject;

/**
 * Sends the login request once the input check passes; on success the number becomes the user's
 * number (Appcons.phoneNum and pref "mobilePhone", which the other presenters read).
 */
public class LoginPresenter implements ILoginPresenter {
	private ILoginView iLoginView;
	/**
	 * Reused for every attempt; doLogin overwrites its fields before the check, so the callback
	 * stores the number from the latest attempt.
	 */
	private User user;

	public LoginPresenter(ILoginView iLoginView) {
		this.iLoginView = iLoginView;
		user = new User();
	}

	@Override
	public void doLogin(String mobilePhone, String password) {
		user.mobilePhone = mobilePhone;
		user.passWord = password;
		// A -1 result sends nothing, and the view is not notified from here.
		if (user.checkInput(mobilePhone, password) != -1) {
			String data = Api.obj2data(user);
			Api.login(data, false, loginCallBack);
		}
	}

	private HttpCallBack loginCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(JSONObject jObject) {
			Log.e("LoginPresenter", jObject.toString());
			Appcons.phoneNum = user.mobilePhone;
			CommonMethods.setPreferenceValue(BaseApplication.context, "mobilePhone", user.mobilePhone, 2);
			iLoginView.success();
		}

		@Override
		public void onFail(int statusCode, String msg) {
			iLoginView.fail(statusCode, msg);
		}
	};

}
