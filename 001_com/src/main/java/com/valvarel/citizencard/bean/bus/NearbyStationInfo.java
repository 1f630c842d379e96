/*
 * A serializable holder for a nearby station's name, reached through a getter and setter.
 */
package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;

public class NearbyStationInfo implements Serializable {
    String stationName;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
