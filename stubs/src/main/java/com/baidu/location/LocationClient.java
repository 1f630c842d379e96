package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the phone's GPS can't be had here). start()
 * hands the registered listeners, on the main thread, the device's position: the one set by
 * setDevicePosition, else the system property standin.location
 * ("latitude,longitude[,street[,streetNumber[,city]]]"); with neither the device has no fix
 * (type 62). While started, a scan span above 0 repeats the fix at that interval; stop() ends it.
 * Street, number and city come only when the option asks for the address.
 */
public class LocationClient {

    private static String devicePosition;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Where the device stands ("latitude,longitude[,street[,streetNumber[,city]]]"); null for no fix. */
    public static void setDevicePosition(String position) {
        devicePosition = position;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix now, as the SDK's requestLocation does while started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(deliver);
        return 0;
    }

    BDLocation currentFix() {
        String p = devicePosition != null ? devicePosition : System.getProperty("standin.location");
        if (p == null || p.trim().isEmpty()) {
            return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, 0f, null, null, null);
        }
        String[] f = p.split(",", -1);
        boolean address = option.needAddress;
        return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), 30f,
                address && f.length > 2 && !f[2].isEmpty() ? f[2] : null,
                address && f.length > 3 && !f[3].isEmpty() ? f[3] : null,
                address && f.length > 4 && !f[4].isEmpty() ? f[4] : null);
    }
}
