/*
 * Wraps a package-private apiResult list of RechargeOrderDetail behind a getter and setter. The
 * list starts as null.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

public class RechargeOrderBean implements Serializable {
    List<RechargeOrderDetail> apiResult;

    public List<RechargeOrderDetail> getApiResult() {
        return apiResult;
    }

    public void setApiResult(List<RechargeOrderDetail> apiResult) {
        this.apiResult = apiResult;
    }
}
