/*
 * Result of adding to the shopping cart. It holds the status strings retMsg, retState and retCode
 * and a boolean apiResult, all private and reached only through their getters and setters.
 */
package com.valvarel.citizencard.bean.shopping;

public class ApiCartAdd {

    /**
     * retMsg : 成功
     * retState : 0
     * retCode : 00000
     * apiResult : true
     */

    private String retMsg;
    private String retState;
    private String retCode;
    private boolean apiResult;

    public void setApiResult(boolean apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }


    /**
     * The boolean getter uses the is prefix, so bean-style tools see the property under the name
     * apiResult.
     */
    public boolean isApiResult() {
        return apiResult;
    }

    public String getRetState() {
        return retState;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
