/*
 * Response envelope holding a return code, a message and a result flag, with apiResult as a list
 * of JMSBalance months. It has the same fields as BeanWrap with the element type fixed to
 * JMSBalance, and apiResult is null until set.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class BalanceWrap {
    private String retCode;//返回码
    private String retMsg;//返回信息
    private String retState;//结果标志
    private List<JMSBalance> apiResult;//返回数据

    public List<JMSBalance> getApiResult() {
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

    public void setApiResult(List<JMSBalance> apiResult) {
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
