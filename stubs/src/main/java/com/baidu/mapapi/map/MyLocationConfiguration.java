package com.baidu.mapapi.map;

/** Stand-in for the Baidu map's own-location layer settings: its modes. */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
