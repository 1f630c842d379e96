package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for a change of the Baidu map's view state: a new status, a zoom, or bounds to fit. */
public class MapStatusUpdate {

    final MapStatus status;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, float zoom, LatLngBounds bounds) {
        this.status = status;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after this change, on a map of width x height pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    status.zoomUnset ? current.zoom : status.zoom, false);
        }
        if (bounds != null) {
            // The largest zoom at which the box fits the map.
            double w = Projection.mercatorX(bounds.northeast.longitude) - Projection.mercatorX(bounds.southwest.longitude);
            double h = Projection.mercatorY(bounds.northeast.latitude) - Projection.mercatorY(bounds.southwest.latitude);
            double metresPerPixel = Math.max(Math.max(w / Math.max(width, 1), h / Math.max(height, 1)), 1e-3);
            float z = (float) Math.floor(18 - Math.log(metresPerPixel) / Math.log(2));
            return new MapStatus(bounds.getCenter(), z, false);
        }
        return new MapStatus(current.target, zoom, false);
    }
}
