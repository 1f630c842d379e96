package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map's view state: the centre and the zoom level (3 to 21). */
public class MapStatus {

    public final LatLng target;
    public final float zoom;
    /** Built without a zoom: applying it keeps the map's zoom. */
    final boolean zoomUnset;

    MapStatus(LatLng target, float zoom, boolean zoomUnset) {
        this.target = target;
        this.zoom = Math.max(3f, Math.min(21f, zoom));
        this.zoomUnset = zoomUnset;
    }

    /** Unset parts keep the map's current ones when applied. */
    public static class Builder {
        private LatLng target;
        private float zoom = -1;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, zoom < 0);
        }
    }
}
