package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map's controller (the map engine, a device-side renderer, can't be had
 * here): keeps the view state, the overlays and the own-location point that MapView draws, and
 * tells the listeners of status changes (an animated change ends 300 ms later), marker taps and
 * map taps.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    static final int ANIMATION_MS = 300;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();
    /** Baidu's start: Beijing at level 12. */
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, false);
    boolean myLocationEnabled;
    MyLocationData myLocation;
    boolean traffic;
    private Runnable animation;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        apply(update);
    }

    /** Moves the map there in ANIMATION_MS; a move asked for meanwhile takes over from it (one finish). */
    public void animateMapStatus(final MapStatusUpdate update) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        handler.removeCallbacks(animation);
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                apply(update);
            }
        };
        handler.postDelayed(animation, ANIMATION_MS);
    }

    private void apply(MapStatusUpdate update) {
        status = update.applyTo(status, width(), height());
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        o.map = this;
        overlays.add(o);
        view.invalidate();
        return o;
    }

    void remove(Overlay o) {
        overlays.remove(o);
        o.map = null;
        view.invalidate();
    }

    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    /** No info window is shown by this plain map, so there is none to hide. */
    public void hideInfoWindow() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** A map not laid out yet is taken as the screen's size. */
    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** A tap at (x, y): the topmost marker whose image covers it, else the map at that point. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        List<Overlay> byZ = view.sorted();
        for (int i = byZ.size() - 1; i >= 0; i--) {
            if (byZ.get(i) instanceof Marker) {
                Marker m = (Marker) byZ.get(i);
                android.graphics.Point p = projection.toScreenLocation(m.position);
                int[] size = view.markerSize(m);
                if (Math.abs(x - p.x) <= size[0] / 2f && Math.abs(y - p.y) <= size[1] / 2f) {
                    if (markerListener != null) {
                        markerListener.onMarkerClick(m);
                    }
                    return;
                }
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point((int) x, (int) y)));
        }
    }
}
