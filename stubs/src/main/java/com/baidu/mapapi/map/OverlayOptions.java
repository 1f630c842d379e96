package com.baidu.mapapi.map;

/** Stand-in for the Baidu map's overlay description: makes the overlay BaiduMap.addOverlay draws. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
