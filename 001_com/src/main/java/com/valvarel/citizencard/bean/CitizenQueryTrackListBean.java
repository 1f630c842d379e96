/*
 * Groups CitizenQueryTrackBean records under one month string; the list stays null until assigned.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenQueryTrackListBean implements Serializable {
    public String month;
    public ArrayList<CitizenQueryTrackBean> tradeResps;
}
