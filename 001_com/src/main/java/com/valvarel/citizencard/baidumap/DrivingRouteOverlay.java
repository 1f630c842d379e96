package com.valvarel.citizencard.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/** A driving route on the map (see RouteOverlay). */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xAAF57C00);
    }

    public void setData(DrivingRouteLine line) {
        setLine(line);
    }
}
