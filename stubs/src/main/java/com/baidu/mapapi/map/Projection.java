package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map's screen projection: spherical Mercator (radius 6378137 m) with
 * 2^(18 - zoom) metres a pixel, as Baidu's levels are, the map status's target at the map
 * view's centre.
 */
public class Projection {

    private static final double R = 6378137;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    static double mercatorX(double longitude) {
        return R * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - map.status.zoom);
    }

    public Point toScreenLocation(LatLng p) {
        LatLng c = map.status.target;
        double mpp = metresPerPixel();
        return new Point((int) Math.round(map.width() / 2.0 + (mercatorX(p.longitude) - mercatorX(c.longitude)) / mpp),
                (int) Math.round(map.height() / 2.0 - (mercatorY(p.latitude) - mercatorY(c.latitude)) / mpp));
    }

    public LatLng fromScreenLocation(Point p) {
        LatLng c = map.status.target;
        double mpp = metresPerPixel();
        double x = mercatorX(c.longitude) + (p.x - map.width() / 2.0) * mpp;
        double y = mercatorY(c.latitude) - (p.y - map.height() / 2.0) * mpp;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2), Math.toDegrees(x / R));
    }
}
