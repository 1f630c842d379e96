package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (a share and sign-in service that can't be had here): initialising only
 * notes that it was done; OnekeyShare records what is shared and reports it as not shared.
 */
public class ShareSDK {

    private static boolean initialised;

    public static void initSDK(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
