/*
 * Response body whose apiResult holds one electronic bus card order, with its route, amounts,
 * payment, status and card fields.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;

public class CitizenEleCardDetailResBody extends BaseBean {

    public CitizenEleCardDetailBean apiResult;

    public static class CitizenEleCardDetailBean implements Serializable{
        public String lineName;
        public String disCount;
        public String payAmt;
        public String payWay;
        public String errMessage;
        public String txnAmt;
        public String orderDesc;
        public String downStation;
        public String orderNo;
        public String goodName;
        /**
         * The only numeric field in the bean; every other field is a String.
         */
        public long orderTime;
        public String status;
        public String statusDesc;
        public String cardNo;
        public String upStatio;
        public String cardType;
    }
}
