package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu route search's biking answer (this stand-in plans no such routes). */
public class BikingRouteResult extends SearchResult {
}
