/*
 * Holds a transfer-plan reply. It has a status state, code and message, and an apiResult list of
 * TransferInfo plans. Each plan has a name and a list of TransferDetail legs, and each leg holds a
 * line name and the strings up, ride, down and walk. Both nested classes are inner, not static, so
 * the object chain runs from TransferPlanResults to TransferInfo to TransferDetail.
 */
package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;
import java.util.List;

public class TransferPlanResults implements Serializable {
    /**
     * All three status fields are strings and start as null; no value set is defined here.
     */
    String retState;
    String retCode;
    String retMsg;
    /**
     * Starts as null and is only assigned through setApiResult.
     */
    List<TransferInfo> apiResult;

    public String getRetState() {
        return retState;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<TransferInfo> getApiResult() {
        return apiResult;
    }

    public void setApiResult(List<TransferInfo> apiResult) {
        this.apiResult = apiResult;
    }

    /**
     * As an inner class, each TransferInfo is tied to one TransferPlanResults instance and needs
     * it to be created.
     */
    public class TransferInfo implements Serializable {
        /**
         * Package-private, like the other fields, so it is read and written through getList and
         * setList.
         */
        List<TransferDetail> list;
        String progName;

        public String getProgName() {
            return progName;
        }

        public void setProgName(String progName) {
            this.progName = progName;
        }

        public List<TransferDetail> getList() {
            return list;
        }

        public void setList(List<TransferDetail> list) {
            this.list = list;
        }

        /**
         * Nested inside the inner TransferInfo, so creating a TransferDetail needs a TransferInfo,
         * which in turn needs a TransferPlanResults.
         */
        public class TransferDetail implements Serializable {
            String lineName;
            /**
             * up, ride, down and walk are kept as text; no format or unit is checked here.
             */
            String up;
            String ride;
            String down;
            String walk;

            public String getLineName() {
                return lineName;
            }

            public void setLineName(String lineName) {
                this.lineName = lineName;
            }

            public String getUp() {
                return up;
            }

            public void setUp(String up) {
                this.up = up;
            }

            public String getRide() {
                return ride;
            }

            public void setRide(String ride) {
                this.ride = ride;
            }

            public String getDown() {
                return down;
            }

            public void setDown(String down) {
                this.down = down;
            }

            public String getWalk() {
                return walk;
            }

            public void setWalk(String walk) {
                this.walk = walk;
            }
        }
    }
}
