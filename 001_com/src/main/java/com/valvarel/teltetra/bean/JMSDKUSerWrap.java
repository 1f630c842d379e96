/*
 * Wraps one JMSUser in apiResult together with status fields. apiResult is null until setApiResult
 * is called.
 */
package com.valvarel.teltetra.bean;

public class JMSDKUSerWrap {
    private JMSUser apiResult;
    /**
     * An int here, while the other wrappers in this package keep retCode as a String. Code
     * comparing codes across wrappers must convert, and an unset value reads 0.
     */
    private int retCode;
    private String retMsg;
    private String retState;

    public JMSUser getApiResult() {
        return apiResult;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getRetState() {
        return retState;
    }

    public void setApiResult(JMSUser apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }
}
