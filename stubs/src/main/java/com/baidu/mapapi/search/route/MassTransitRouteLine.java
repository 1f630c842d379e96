package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

/** Stand-in for the Baidu route search's cross-city transit route (this stand-in plans none). */
public class MassTransitRouteLine extends RouteLine<RouteStep> {
    MassTransitRouteLine() {
        super(null, null, new java.util.ArrayList<RouteStep>());
    }
}
