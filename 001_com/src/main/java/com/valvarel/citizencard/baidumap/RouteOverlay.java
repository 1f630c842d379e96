package com.valvarel.citizencard.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.valvarel.citizencard.util.OverlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A route on the map: its start and terminal markers and a line of the route's colour through
 * its steps' points. Subclasses give the route (setData) and may give their own marker images.
 */
abstract class RouteOverlay extends OverlayManager {

    private RouteLine<? extends RouteStep> line;
    private final int color;

    RouteOverlay(BaiduMap baiduMap, int color) {
        super(baiduMap);
        this.color = color;
    }

    void setLine(RouteLine<? extends RouteStep> line) {
        this.line = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (line == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        for (RouteStep step : line.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        if (points.size() > 1) {
            options.add(new PolylineOptions().points(points).color(color).width(8));
        }
        options.add(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker()).zIndex(10));
        options.add(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker()).zIndex(10));
        return options;
    }
}
