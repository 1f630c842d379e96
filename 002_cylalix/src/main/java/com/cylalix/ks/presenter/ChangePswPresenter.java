/*
 * Validates three password entries, then sends the old and new password to the server through
 * Api.changePsw and reports the outcome to IChangePswView. The ChangePsw bean is created once and
 * reused across calls. The HTTP callback checks the view for null, so results that arrive after
 * onDestroy are dropped.
 */
package com.cylalix.ks.presenter;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;

import com.cylalix.ks.bean.ChangePsw;
import com.cylalix.ks.interf.IChangePswPresenter;
import com.cylalix.ks.interfv.IChangePswView;

import org.json.JSONObject;

public class ChangePswPresenter implements IChangePswPresenter {
    private IChangePswView iChangePswView;
    private ChangePsw changePsw;
    public ChangePswPresenter(IChangePswView iChangePswView) {
        this.iChangePswView=iChangePswView;
        init();
    }

    /**
     * Fills the bean from the view during construction, so the view's getters must already work by
     * then; changePsw later overwrites both fields from its arguments.
     */
    private void init() {
        changePsw=new ChangePsw();
        changePsw.password = iChangePswView.getOldPsw();
        changePsw.newPassword=iChangePswView.getNewPsw();
    }

    @Override
    public void changePsw(String oldPsw, String newPsw, String againPsw) {
        // Code -1 shows the empty-password message and -2 the mismatch message; any other code
        // lets the request go out.
        int code = changePsw.checkPsw(oldPsw, newPsw, againPsw);
        if(code==-1){
            iChangePswView.setError("密码不能为空");
            return;
        }else if(code==-2){
            iChangePswView.setError("两次输入密码不一致");
            return;
        }

         changePsw.password = oldPsw;
         changePsw.newPassword = newPsw;
         String data = Api.obj2data(changePsw);
            Api.changePsw(data,true,httpCallBack);
    }

    @Override
    public void onDestroy() {
       // After this, callbacks find a null view and do nothing.
       iChangePswView=null;
    }

    private HttpCallBack httpCallBack=new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            if (iChangePswView != null) {
                iChangePswView.changeSuccess();
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            if (iChangePswView != null) {
                iChangePswView.setError(errMsg);
            }

        }
    };
}
