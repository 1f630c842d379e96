package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;
import java.util.List;

/** Results of one bus search (bus/search): lines, stations and transfer places. */
public class MyBusSearchResults implements Serializable {
    List<LineInfo> line;
    List<StationInfo> station;
    List<transferInfo> transfer;

    public List<LineInfo> getLine() {
        return line;
    }

    public List<StationInfo> getStation() {
        return station;
    }

    public List<transferInfo> getTransfer() {
        return transfer;
    }

    public static class LineInfo implements Serializable {
        String lineId;
        String lineName;

        public String getLineId() {
            return lineId;
        }

        public String getLineName() {
            return lineName;
        }
    }

    public static class StationInfo implements Serializable {
        String stationName;

        public String getStationName() {
            return stationName;
        }
    }

    public static class transferInfo implements Serializable {
        String stationId;
        String stationName;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }
    }
}
