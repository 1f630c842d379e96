package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery of an order, as order/{source}/logistics/{id} gives it: its status and tracking.
 */
public class LogisticsInfoBean implements Serializable {
    private String status;
    private LogisticsDetail logistics;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LogisticsDetail getLogistics() {
        return logistics;
    }

    public void setLogistics(LogisticsDetail logistics) {
        this.logistics = logistics;
    }

    /** The carrier's tracking of a parcel. */
    public static class LogisticsDetail implements Serializable {
        private List<LogisticsData> data;

        public List<LogisticsData> getData() {
            return data;
        }

        /** One step of the tracking: type 1 is the latest, time in epoch milliseconds. */
        public static class LogisticsData implements Serializable {
            private int type;
            private String context;
            private String time;

            public int getType() {
                return type;
            }

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
