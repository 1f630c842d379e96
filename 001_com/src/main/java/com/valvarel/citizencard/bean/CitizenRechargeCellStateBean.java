/*
 * Pairs a label text with an int state code, both set by the constructor.
 */
package com.valvarel.citizencard.bean;

public class CitizenRechargeCellStateBean {
    public String mText;
    public int mState;

    public CitizenRechargeCellStateBean(String text, int state) {
        this.mText = text;
        this.mState = state;
    }
}
