package com.baidu.mapapi.map;

/** Stand-in for something drawn on the Baidu map: drawn in zIndex order, removable. */
public class Overlay {

    BaiduMap map;
    int zIndex;

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
