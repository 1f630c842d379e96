package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;

/**
 * One saved bus line at a station (bus/coll/list): statusStr is the stops until the next bus
 * ("0" at the station) or "等待车辆始发".
 */
public class MyCollBusStationDetail implements Serializable {
    String collId;
    String lineId;
    String lineName;
    String stationId;
    String stationName;
    int upDown;
    String statusStr;

    public String getCollId() {
        return collId;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public int getUpDown() {
        return upDown;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
