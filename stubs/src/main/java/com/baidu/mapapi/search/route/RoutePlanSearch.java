package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu route search (its road and transit network can't be had here). Each
 * search answers, on the main thread, one route of one straight step between the two plan nodes:
 * its length the great-circle distance (m), its time that length at the mode's speed (walking
 * 1.2 m/s, transit 6 m/s, driving 11 m/s). Ends less than 10 m apart answer ST_EN_TOO_NEAR.
 */
public class RoutePlanSearch {

    static final double WALKING_SPEED = 1.2, TRANSIT_SPEED = 6, DRIVING_SPEED = 11;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption o) {
        final List<RouteStep> step = step(o.from, o.to, WALKING_SPEED);
        final WalkingRouteResult r = new WalkingRouteResult(step == null ? Collections.<WalkingRouteLine>emptyList()
                : Collections.singletonList(new WalkingRouteLine(node(o.from), node(o.to), step)));
        return answer(r, new Runnable() {
            public void run() {
                listener.onGetWalkingRouteResult(r);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption o) {
        final List<RouteStep> step = step(o.from, o.to, TRANSIT_SPEED);
        final TransitRouteResult r = new TransitRouteResult(step == null ? Collections.<TransitRouteLine>emptyList()
                : Collections.singletonList(new TransitRouteLine(node(o.from), node(o.to), step)));
        return answer(r, new Runnable() {
            public void run() {
                listener.onGetTransitRouteResult(r);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption o) {
        final List<RouteStep> step = step(o.from, o.to, DRIVING_SPEED);
        final DrivingRouteResult r = new DrivingRouteResult(step == null ? Collections.<DrivingRouteLine>emptyList()
                : Collections.singletonList(new DrivingRouteLine(node(o.from), node(o.to), step)));
        return answer(r, new Runnable() {
            public void run() {
                listener.onGetDrivingRouteResult(r);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private static RouteNode node(PlanNode n) {
        return new RouteNode(n.location);
    }

    /** The one straight step between the ends, or null when they are too near. */
    private static List<RouteStep> step(PlanNode from, PlanNode to, double speed) {
        LatLng a = from.location, b = to.location;
        double metres = DistanceUtil.getDistance(a, b);
        if (metres < 10) {
            return null;
        }
        return Collections.singletonList(new RouteStep((int) Math.round(metres), (int) Math.round(metres / speed),
                Arrays.asList(a, b)));
    }

    private boolean answer(com.baidu.mapapi.search.core.SearchResult r, final Runnable deliver) {
        if (destroyed) {
            return false;
        }
        boolean none = r instanceof WalkingRouteResult ? ((WalkingRouteResult) r).getRouteLines().isEmpty()
                : r instanceof TransitRouteResult ? ((TransitRouteResult) r).getRouteLines().isEmpty()
                : ((DrivingRouteResult) r).getRouteLines().isEmpty();
        if (none) {
            r.error = com.baidu.mapapi.search.core.SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        }
        handler.post(new Runnable() {
            public void run() {
                if (!destroyed && listener != null) {
                    deliver.run();
                }
            }
        });
        return true;
    }
}
