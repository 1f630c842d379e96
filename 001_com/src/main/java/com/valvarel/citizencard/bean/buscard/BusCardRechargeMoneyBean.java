/*
 * Holds the text and integer state of one recharge amount item, both set once by the constructor.
 */
package com.valvarel.citizencard.bean.buscard;

public class BusCardRechargeMoneyBean { 

// item的文本
    public String mText;

    public int mState;

    public BusCardRechargeMoneyBean(String text, int state) {
        mText = text;
        mState = state;
    }

}
