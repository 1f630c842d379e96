package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Stand-in for the Baidu geocoder (its place database can't be had here). A reverse geocode
 * answers, on the main thread, from the point given: the city is the nearest of the few city
 * centres below within 40 km (else RESULT_NOT_FOUND), the address that city and the point's
 * coordinates.
 */
public class GeoCoder {

    private static final Object[][] CITIES = {
            {"昆山市", 31.3856, 120.9807},
            {"苏州市", 31.2990, 120.5853},
            {"上海市", 31.2304, 121.4737},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        final LatLng p = option.location;
        String city = null;
        double best = 40000;
        for (Object[] c : CITIES) {
            double d = DistanceUtil.getDistance(p, new LatLng((Double) c[1], (Double) c[2]));
            if (d < best) {
                best = d;
                city = (String) c[0];
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(p, city,
                city == null ? null : String.format(java.util.Locale.ROOT, "%s北纬%.5f东经%.5f", city, p.latitude, p.longitude));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
