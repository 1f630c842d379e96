/*
 * Contract for starting an online payment from amount, card number, remark, owner and gateway.
 */
package com.cylalix.ks.interf;

public interface IOnlinePayPresenter {
    void doPay( String tradeMoney, String cardNo, String remark,  String owner, String gateway);
}
