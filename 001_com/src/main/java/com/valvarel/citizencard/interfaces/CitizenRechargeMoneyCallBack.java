package com.valvarel.citizencard.interfaces;

/**
 * Hands the recharge screen the amount typed into the recharge grid's "other amount" field.
 */
public interface CitizenRechargeMoneyCallBack {

    void setOtherMoneyFromEditText(String money);
}
