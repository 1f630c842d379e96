/*
 * Wraps a package-private apiResult list of ShoppingOrderDetail behind a getter and setter. The
 * list starts as null.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingOrderBean implements Serializable {
    List<ShoppingOrderDetail> apiResult;

    public List<ShoppingOrderDetail> getApiResult() {
        return apiResult;
    }

    public void setApiResult(List<ShoppingOrderDetail> apiResult) {
        this.apiResult = apiResult;
    }
}
