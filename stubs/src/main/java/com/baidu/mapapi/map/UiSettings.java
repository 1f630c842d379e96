package com.baidu.mapapi.map;

/** Stand-in for the Baidu map's gesture settings: kept as set (this plain map takes only taps). */
public class UiSettings {

    boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, compass = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
