/*
 * Payment view that supplies card number, money and trade type, shows a progress dialog, and
 * receives a result map with an order number on complete.
 */
package com.cylalix.ks.interfv;

import android.content.Context;

import java.util.Map;

public interface IOnlinePayView extends IBaseView{
    String getCardNo();
    String getTradeMoney();
    String getTradeType();

    void showProgressDialog(Context context);

    void dissProgressDialog();

    void complete(Map<String, String> result, String orderNo);
}
