package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (GPS can't be had here): a position with its
 * accuracy, the result type (61 a GPS fix, 62 none) and, when asked for, street and city.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String street;
    private final String streetNumber;
    private final String city;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, float radius, String street,
                      String streetNumber, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.street = street;
        this.streetNumber = streetNumber;
        this.city = city;
        this.addrStr = street == null ? null : (city == null ? "" : city) + street + (streetNumber == null ? "" : streetNumber);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
