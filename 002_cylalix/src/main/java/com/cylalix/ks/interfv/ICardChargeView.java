/*
 * View for card charging that receives the selected step, card balance, overdraw and a detail
 * string array, optionally with a QCHistory list, plus a recharge path with URL parameters.
 */
package com.cylalix.ks.interfv;

import com.cylalix.ks.bean.QCHistory;

import java.util.List;

public interface ICardChargeView {
    void selectStep(int balanceStep);

    void setCardInfo(String balance, String overdraw, String[] strings);

    void setCardInfo(String balance, String overdraw, String[] strings, List<QCHistory> listHistory);

    void setRechargeInfo(String path, String[] urlParms);

    void setStep(int i);
}
