package com.valvarel.citizencard.bean.bus;

/** One bus in a station row's rolling banner: its number and how far it is. */
public class BusFliperBean {
    String name;
    String distance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
