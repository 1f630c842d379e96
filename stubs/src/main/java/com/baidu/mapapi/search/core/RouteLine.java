package com.baidu.mapapi.search.core;

import java.util.List;

/** Stand-in for the Baidu search SDK's route: its ends and steps; length and time are the steps' sums. */
public class RouteLine<T extends RouteStep> {

    private RouteNode starting;
    private RouteNode terminal;
    private List<T> steps;

    protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        int d = 0;
        for (T s : steps) {
            d += s.getDistance();
        }
        return d;
    }

    public int getDuration() {
        int d = 0;
        for (T s : steps) {
            d += s.getDuration();
        }
        return d;
    }
}
