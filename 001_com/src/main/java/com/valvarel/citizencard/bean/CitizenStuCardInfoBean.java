/*
 * Wraps a package-private apiResult list of CitizenStuCardDetail behind a getter and setter. The
 * list starts as null.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

public class CitizenStuCardInfoBean implements Serializable {
    List<CitizenStuCardDetail> apiResult;

    public List<CitizenStuCardDetail> getApiResult() {
        return apiResult;
    }

    public void setApiResult(List<CitizenStuCardDetail> apiResult) {
        this.apiResult = apiResult;
    }
}
