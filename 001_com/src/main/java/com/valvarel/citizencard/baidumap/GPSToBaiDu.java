package com.valvarel.citizencard.baidumap;

/** Coordinate conversions between Baidu's BD-09 and the GCJ-02 that Amap takes. */
public class GPSToBaiDu {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** A BD-09 point as GCJ-02, "longitude,latitude". */
    public static String bd_decrypt(double bd_lon, double bd_lat) {
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return (z * Math.cos(theta)) + "," + (z * Math.sin(theta));
    }
}
