/*
 * Generic response envelope: retCode, retMsg and retState describe the outcome, and apiResult
 * holds a list of T. Nothing is checked here, every field is null until set, and T is erased at
 * run time.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class BeanWrap<T> {
    private String retCode;//返回码
    private String retMsg;//返回信息
    private String retState;//结果标志
    private List<T> apiResult;//返回数据

    public List<T> getApiResult() {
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

    public void setApiResult(List<T> apiResult) {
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
