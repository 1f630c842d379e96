package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map view (its tiles and renderer, device-side, can't be had here): a
 * plain view that draws, on a blank ground, the lines and markers added to its BaiduMap and the
 * own-location point, each where the map status projects its coordinates (see Projection);
 * markers are centred on their points. A tap reports the marker under it, else the map point.
 * Its children are the ground, the logo and the zoom buttons, as the SDK's are.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("map");
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.START));
        zoomControls = new ZoomControls(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    List<Overlay> sorted() {
        List<Overlay> list = new ArrayList<>(map.overlays);
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return list;
    }

    private Drawable icon(Marker m) {
        return m.icon == null ? null : getResources().getDrawable(m.icon.resourceId, null);
    }

    /** Width and height (px) of a marker's image, 24 dp when it has none of its own. */
    int[] markerSize(Marker m) {
        Drawable d = icon(m);
        int dflt = (int) (24 * getResources().getDisplayMetrics().density);
        int w = d == null || d.getIntrinsicWidth() <= 0 ? dflt : d.getIntrinsicWidth();
        int h = d == null || d.getIntrinsicHeight() <= 0 ? dflt : d.getIntrinsicHeight();
        return new int[]{w, h};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Overlay o : sorted()) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    Point a = projection.toScreenLocation(line.points.get(i - 1));
                    Point b = projection.toScreenLocation(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                Point p = projection.toScreenLocation(m.position);
                int[] size = markerSize(m);
                Drawable d = icon(m);
                if (d != null) {
                    d.setBounds(p.x - size[0] / 2, p.y - size[1] / 2, p.x + size[0] - size[0] / 2, p.y + size[1] - size[1] / 2);
                    d.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y, size[0] / 2f, paint);
                }
            }
        }
        MyLocationData me = map.myLocation;
        if (map.myLocationEnabled && me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            float metresPerPixel = (float) Math.pow(2, 18 - map.status.zoom);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x330000FF);
            canvas.drawCircle(p.x, p.y, me.accuracy / metresPerPixel, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    map.tap(ev.getX(), ev.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
