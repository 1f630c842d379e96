/*
 * Envelope for a list of JMSDKReleaseCoupon entries with string retCode, retMsg and retState.
 * getApiResult returns the stored list itself, so adding or removing entries through it changes
 * this wrapper's contents. The list is null until setApiResult is called.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class ReleaseCouponWrap {
    private List<JMSDKReleaseCoupon> apiResult;
    private String retCode;
    private String retMsg;
    private String retState;

    public List<JMSDKReleaseCoupon> getApiResult() {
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

    public void setApiResult(List<JMSDKReleaseCoupon> apiResult) {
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
