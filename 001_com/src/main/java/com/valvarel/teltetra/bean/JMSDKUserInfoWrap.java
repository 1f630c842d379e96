/*
 * Carries one JMSDKUserInfo as apiResult, together with string retCode, retMsg and retState. On a
 * new instance getApiResult returns null, so the profile must be null-checked before its fields
 * are read.
 */
package com.valvarel.teltetra.bean;

public class JMSDKUserInfoWrap {
    private JMSDKUserInfo apiResult;
    private String retCode;
    private String retMsg;
    private String retState;

    public JMSDKUserInfo getApiResult() {
        return apiResult;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getRetState() {
        return retState;
    }

    public void setApiResult(JMSDKUserInfo apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }
}
