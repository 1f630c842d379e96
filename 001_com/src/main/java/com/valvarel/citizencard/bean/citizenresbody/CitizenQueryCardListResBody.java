/*
 * Response body for the card list query, where apiResult holds the bound cards as
 * CitizenBindListBean entries.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.CitizenBindListBean;
import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenQueryCardListResBody extends BaseBean implements Serializable {

    public ArrayList<CitizenBindListBean> apiResult;
}
