/*
 * A serializable row for one line at a nearby station. It holds the distance, the line and station
 * ids, the line name and the next station's name, an int direction code, and the favourite state.
 * It has no constructor, so every string starts as null, upDown as 0 and collFlag as false until
 * its setter runs.
 */
package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;

public class NearbyStationLineInfo implements Serializable {

    /**
     * Distance is a string, so sorting by it here would be by text and not by number.
     */
    String distance;
    String lineId;
    String lineName;
    String nextStationName;
    String stationId;
    int upDown;// 13 上行 14 下行 50 往返
    boolean collFlag;// 是否收藏
    String collId;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getNextStationName() {
        return nextStationName;
    }

    public void setNextStationName(String nextStationName) {
        this.nextStationName = nextStationName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * No check limits the value to the codes listed on the field.
     */
    public int getUpDown() {
        return upDown;
    }

    public void setUpDown(int upDown) {
        this.upDown = upDown;
    }

    public boolean isCollFlag() {
        return collFlag;
    }

    public void setCollFlag(boolean collFlag) {
        this.collFlag = collFlag;
    }

    /**
     * collId is a string here, while BusLineInfoItem keeps the same value as an int.
     */
    public String getCollId() {
        return collId;
    }

    public void setCollId(String collId) {
        this.collId = collId;
    }
}
