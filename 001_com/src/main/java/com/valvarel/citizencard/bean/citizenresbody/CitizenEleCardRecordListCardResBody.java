/*
 * Response body for a list of electronic bus card records. apiResult holds one
 * CitizenEleCardListBean per order, and each order carries its time, number, amount, status,
 * payment way and line as strings.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.util.ArrayList;

public class CitizenEleCardRecordListCardResBody extends BaseBean {

        /**
         * apiResult : [{"orderTime":"2017-01-20 11:49:56","statusDesc":"未支付","amount":"-1.40","status":"1","orderNo":"64105036D50BE3C443272A12FA3FD5D3","orderType":"电子公交卡","week":"20","payWay":"银行卡","lineName":"33路","id":1}]
         */

        public ArrayList<CitizenEleCardListBean> apiResult;

        /**
         * One order record. amount is a String, so a value such as "-1.40" in the sample keeps its
         * sign and two decimals as sent.
         */
        public static class CitizenEleCardListBean {
            /**
             * orderTime : 2017-01-20 11:49:56
             * orderNo : 47B956D048DCDF244E8505228E9A556B
             * amount : 3.40
             * status : 2
             * payWay : 支付宝
             * id : 1
             * lineName : 36路内圈
             */

            public String orderTime;
            public String orderNo;
            public String amount;
            public String status;
            public String payWay;
            /**
             * id is the only int field in the record.
             */
            public int id;
            public String lineName;
            public String statusDesc;
            public String orderType;
            public String week;
        }

}
