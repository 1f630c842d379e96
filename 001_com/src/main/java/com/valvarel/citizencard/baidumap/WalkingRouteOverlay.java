package com.valvarel.citizencard.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/** A walking route on the map (see RouteOverlay). */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xAA16A34A);
    }

    public void setData(WalkingRouteLine line) {
        setLine(line);
    }
}
