/*
 * A serializable row for one bus line passing a station. It holds the line id and name, the next
 * station's name, the station id and the favourite state, plus an int upDown direction code. Ids
 * are strings here, where BusLineInfoBean uses ints.
 */
package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;

public class LineInfoByStationBean implements Serializable {

    String lineId;
    String lineName;// 线路名
    String nextStationName;// 下一站名称
    boolean collFlag;// 是否收藏
    String stationId;//站点id
    String collId;//收藏id
    /**
     * It is not among the constructor's parameters.
     */
    int upDown;// 13 上行 14 下行 50 往返

    /**
     * Sets six fields. upDown is left at 0, which is none of the codes listed on the field, until
     * setUpDown is called.
     */
    public LineInfoByStationBean(String lineId, String lineName, String nextStationName, boolean collFlag, String stationId, String collId) {
        this.lineId = lineId;
        this.lineName = lineName;
        this.nextStationName = nextStationName;
        this.collFlag = collFlag;
        this.stationId = stationId;
        this.collId = collId;
    }

    /**
     * Each getter and setter reads or writes one field and does no checks, so null names or ids
     * pass through unchanged.
     */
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

    /**
     * collFlag and collId are set separately, so a caller that toggles the favourite has to update
     * both.
     */
    public boolean isCollFlag() {
        return collFlag;
    }

    public void setCollFlag(boolean collFlag) {
        this.collFlag = collFlag;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getCollId() {
        return collId;
    }

    public void setCollId(String collId) {
        this.collId = collId;
    }

    public int getUpDown() {
        return upDown;
    }

    public void setUpDown(int upDown) {
        this.upDown = upDown;
    }
}
