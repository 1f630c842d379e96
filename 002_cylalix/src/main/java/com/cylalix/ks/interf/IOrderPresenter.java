/*
 * Contract for order handling: query one order by number, list orders by day and trade type, and
 * charge, cancel, refund or continue paying an OrderInfo.
 */
package com.cylalix.ks.interf;

import com.cylalix.ks.bean.result.OrderInfo;

public interface IOrderPresenter {

    void doQueryOrder(String orderNo);

    void doQueryList(String day, String tradeType);

    void chargeCard(OrderInfo orderInfo);

    void cancelOrder(OrderInfo orderInfo);

    void refund(OrderInfo orderInfo);

    void continuePay(OrderInfo orderInfo);
}
