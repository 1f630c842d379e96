package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu geocoder's place-to-address answer: the address and its city. */
public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city;
    }

    private final String address;
    private final AddressComponent detail = new AddressComponent();
    private final LatLng location;

    ReverseGeoCodeResult(LatLng location, String city, String address) {
        this.location = location;
        this.address = address;
        detail.city = city;
        if (city == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    public LatLng getLocation() {
        return location;
    }
}
