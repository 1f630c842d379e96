/*
 * Response body that keeps its apiResult payload as an untyped Object, so callers must cast it.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;

public class CitizenCommonResBody extends BaseBean implements Serializable {

    public Object apiResult;

}
