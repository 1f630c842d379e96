/*
 * Describes one bus line as an ordered list of station items, carried in apiResult on top of
 * whatever BaseBean adds. Each BusLineInfoItem gives a station's order, name and id, its favourite
 * state (collFlag and collId), and a list of BusInfoResponses. Each BusInfoResponses names a
 * vehicle and its distance as strings.
 */
package com.valvarel.citizencard.bean.bus;

import java.util.List;

public class BusLineInfoBean extends BaseBean {
    List<BusLineInfoItem> apiResult;

    public List<BusLineInfoItem> getApiResult() {
        return apiResult;
    }

    public void setApiResult(List<BusLineInfoItem> apiResult) {
        this.apiResult = apiResult;
    }

    /**
     * Static nested, so an item can be created without a BusLineInfoBean instance.
     */
    public static class BusLineInfoItem {

        /**
         * ord and stationId are ints, so unset values read as 0.
         */
        int ord;// 站点顺序
        String stationName;
        int stationId;
        /**
         * collId identifies the favourite record, and collFlag says whether one exists; nothing
         * here keeps the two in step.
         */
        int collId;
        boolean collFlag;// 是否收藏


        public boolean isCollFlag() {
            return collFlag;
        }

        public void setCollFlag(boolean collFlag) {
            this.collFlag = collFlag;
        }

        /**
         * Declared between the accessors, but it is an ordinary package-private field like the
         * ones above.
         */
        List<BusInfoResponses> busInfoResponses;

        public int getStationId() {
            return stationId;
        }

        public void setStationId(int stationId) {
            this.stationId = stationId;
        }

        public int getOrd() {
            return ord;
        }

        public void setOrd(int ord) {
            this.ord = ord;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public List<BusInfoResponses> getBusInfoResponses() {
            return busInfoResponses;
        }

        public void setBusInfoResponses(List<BusInfoResponses> busInfoResponses) {
            this.busInfoResponses = busInfoResponses;
        }

        public int getCollId() {
            return collId;
        }

        public void setCollId(int collId) {
            this.collId = collId;
        }
    }

    /**
     * Not static, so each instance holds a reference to an enclosing BusLineInfoBean and cannot be
     * created without one.
     */
    public class BusInfoResponses {
        /**
         * The distance is kept as a string, so no unit or numeric range is enforced here.
         */
        String nextStationDistance;
        String carNo;

        public String getNextStationDistance() {
            return nextStationDistance;
        }

        public void setNextStationDistance(String nextStationDistance) {
            this.nextStationDistance = nextStationDistance;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }
    }
}
