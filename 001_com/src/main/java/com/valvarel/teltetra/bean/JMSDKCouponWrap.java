/*
 * Wraps a response as a state, code and message, all strings, plus a list of Coupon items; it only
 * stores and returns them through accessors, with no checks.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKCouponWrap {
    private String retState;
    private String retCode;
    private String retMsg;

    /**
     * Null until setApiResult is called.
     */
    private List<Coupon> apiResult;

    public List<Coupon> getApiResult() {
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

    public void setApiResult(List<Coupon> apiResult) {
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
