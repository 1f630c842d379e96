package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener (the SDK can't be had here): gets each fix. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
