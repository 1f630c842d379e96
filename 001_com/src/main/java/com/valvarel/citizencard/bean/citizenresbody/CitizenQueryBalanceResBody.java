/*
 * Response body for a card balance query. apiResult carries the balance, the recharge and payment
 * totals and their counts, while retMsg, retState and retCode are declared here as status strings.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;

public class CitizenQueryBalanceResBody extends BaseBean implements Serializable {

    /**
     * apiResult : {"money":2941,"rechargeTimes":10,"allRechargeMoney":100000,"cardNumber":"510100","allPayMoney":97059,"payTimes":57}
     * retMsg : 查询成功
     * retState : 0
     * retCode : 00000
     */

    public CitizenQueryBalanceBean apiResult;
    public String retMsg;
    public String retState;
    public String retCode;

    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing
     * CitizenQueryBalanceResBody instance.
     */
    public class CitizenQueryBalanceBean implements Serializable{
        /**
         * money : 2941.0
         * rechargeTimes : 10
         * allRechargeMoney : 100000.0
         * cardNumber : 510100
         * allPayMoney : 97059.0
         * payTimes : 57
         */

        public double money;
        /**
         * Counts are ints and money values are doubles. In the sample, allRechargeMoney 100000
         * minus allPayMoney 97059 equals money 2941.
         */
        public int rechargeTimes;
        public double allRechargeMoney;
        public String cardNumber;
        public double allPayMoney;
        public int payTimes;
    }
}
