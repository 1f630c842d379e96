/*
 * Sends auth-code, registration and password-reset requests. Each method first runs the bean's own
 * check and sends only when it returns 0. Registration and reset report IReView.success on a
 * server success and IReView.fail with code and message otherwise. Any non-zero check result sends
 * nothing and tells the view nothing.
 */
package com.cylalix.ks.presenter;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;

import com.cylalix.ks.bean.Authcode;
import com.cylalix.ks.bean.Register;
import com.cylalix.ks.bean.ResetPsw;
import com.cylalix.ks.interf.IRePresenter;
import com.cylalix.ks.interfv.IReView;

import org.json.JSONObject;

public class RePresenter implements IRePresenter{
	
	private IReView iReView;
	
	/**
	 * Created once in the constructor and reused, so each auth-code request overwrites mobilePhone
	 * and type on the same object.
	 */
	private Authcode authcode;
	
	private Register register;
	
	
	public RePresenter(IReView iReview){
		this.iReView = iReview;
		authcode = new Authcode();
	}
	
	/**
	 * Sends the type argument as given; only the phone number is validated.
	 */
	@Override
	public void doGetAuthCode(String phone,String type) {
		int code = authcode.check(phone);
		if(code != -1){//输入正确
			if(code ==0){
				authcode.mobilePhone = phone;
				authcode.type = type;
				String data = Api.obj2data(authcode);
				Api.getAuthCode(data , false,getAuthCodeCallBack);
			}
		}
	}
	private HttpCallBack getAuthCodeCallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(JSONObject jObject) {

		}

		@Override
		public void onFail(int statusCode,String msg) {

		}

	};
	
	@Override
	public void doRegist(String phone, String psw, String psw1, String authcode) {
		// Unlike authcode, a new Register is created on every call, so no field carries over from
		// an earlier attempt.
		register = new Register();
		int code = register.check(phone, psw, psw1, authcode);
		if(code != -1){//输入正确
			if(code ==0){
				register.mobilePhone = phone;
				register.passWord = psw;
				register.authCode = authcode;
				// Registration sends type "01"; doResetPsw sends "02" for the same kind of phone,
				// password and auth-code payload.
				register.type = "01";
				String data = Api.obj2data(register);
				Api.register(data , false,registerCallBack);
			}
		}
	}
	
	private HttpCallBack registerCallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(JSONObject jObject) {
			iReView.success();
		}

		@Override
		public void onFail(int statusCode,String msg) {
			iReView.fail(statusCode,msg);
		}

	};
	

	/**
	 * Checks username, both password entries and the auth code, then sends the username as
	 * mobilePhone.
	 */
	@Override
	public void doResetPsw(String username, String psw, String psw1, String authcode) {
		ResetPsw resetPsw = new ResetPsw();
		int code = resetPsw.check(username, psw, psw1, authcode);
		if(code != -1 ){//输入正确
			if(code==0){
				resetPsw.mobilePhone = username;
				resetPsw.passWord = psw;
				resetPsw.authCode = authcode;
				resetPsw.type = "02";
				String data = Api.obj2data(resetPsw);
				Api.resetPsw(data , false,resetCallBack);
			}
		}
	}
	
	private HttpCallBack resetCallBack = new HttpCallBack() {
		
		@Override
		public void onSuccess(JSONObject jObject) {
			iReView.success();
		}

		@Override
		public void onFail(int statusCode,String msg) {
			iReView.fail(statusCode,msg);
		}

	};

}
