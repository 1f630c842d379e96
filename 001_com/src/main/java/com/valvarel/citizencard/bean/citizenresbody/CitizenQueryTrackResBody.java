/*
 * Response body for a card transaction track query. apiResult holds one CitizenQueryTrackListBean
 * per transaction, and retMsg, retState and retCode are declared here as status strings.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.CitizenQueryTrackListBean;
import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenQueryTrackResBody extends BaseBean implements Serializable{

    /**
     * apiResult : [{"transAmount":-156,"transTypeName":"非联乘消费","transDate":"2017-01-15","transTime":"17:15:01","balance":2297,"mistGetQty":97059,"rechargeAmount":0,"payAmount":156}]
     * retMsg : 查询成功
     * retState : 0
     * retCode : 00000
     */

    public ArrayList<CitizenQueryTrackListBean> apiResult;

    public String retMsg;
    public String retState;
    public String retCode;
}
