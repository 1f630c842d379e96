/*
 * Carries the reply to saving a station. It adds a single nested apiResult on top of BaseBean, and
 * that result holds only the int collId.
 */
package com.valvarel.citizencard.bean.bus;

public class BusStationSaveBean extends BaseBean {
    BusStationSaveItem apiResult;

    public BusStationSaveItem getApiResult() {
        return apiResult;
    }

    public void setApiResult(BusStationSaveItem apiResult) {
        this.apiResult = apiResult;
    }

    /**
     * Static nested, so it can be built without an outer instance; collId reads as 0 until set.
     */
    public static class BusStationSaveItem {
        int collId;

        public int getCollId() {
            return collId;
        }

        public void setCollId(int collId) {
            this.collId = collId;
        }

    }
}
