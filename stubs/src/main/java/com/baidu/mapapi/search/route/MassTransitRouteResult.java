package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu route search's cross-city transit answer (this stand-in plans no such routes). */
public class MassTransitRouteResult extends SearchResult {
}
