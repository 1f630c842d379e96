/*
 * Holds the four string fields of a close-order reply: state, result, code and message. apiResult
 * is a single String here, not a list or an object.
 */
package com.valvarel.citizencard.bean.bus;

public class BeanCardEcardOrderClose {
    private String retState;
    private String apiResult;
    private String retCode;
    private String retMsg;


    /**
     * It has no constructor, so all four fields stay null until their setters run.
     */
    public void setRetState(String retState) {
        this.retState = retState;
    }

    public void setApiResult(String apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetState() {
        return retState;
    }

    public String getApiResult() {
        return apiResult;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

}
