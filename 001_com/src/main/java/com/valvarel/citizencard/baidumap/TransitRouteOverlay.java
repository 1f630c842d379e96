package com.valvarel.citizencard.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/** A transit route on the map (see RouteOverlay). */
public class TransitRouteOverlay extends RouteOverlay {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xAA1E69F5);
    }

    public void setData(TransitRouteLine line) {
        setLine(line);
    }
}
