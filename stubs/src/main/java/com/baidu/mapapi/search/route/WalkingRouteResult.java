package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu route search's walking answer: its routes. */
public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> lines;

    WalkingRouteResult(List<WalkingRouteLine> lines) {
        this.lines = lines;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }

    /** Suggested places for an ambiguous end point: none, as ends are always points here. */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return null;
    }
}
