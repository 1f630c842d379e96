package com.valvarel.citizencard;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.model.LatLng;
import com.valvarel.citizencard.http.HttpRequest;

import org.xutils.x;

/**
 * The citizen card app: hands its context to the network layers before any screen posts.
 */
public class CitizenApplication extends Application {

    /** The home screen while it is open. */
    public static Activity demoActivity;
    /** Push payloads received so far. */
    public static StringBuilder payloadData = new StringBuilder();

    private static CitizenApplication instance;

    /** The last place the location service fixed, its address and city. */
    private LatLng locations;
    private String location_address;
    private String city;

    public static CitizenApplication getInstance() {
        return instance;
    }

    public LatLng getLocations() {
        return locations;
    }

    public void setLocations(LatLng locations) {
        this.locations = locations;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpRequest.init(this);
        x.Ext.init(this);
    }
}
