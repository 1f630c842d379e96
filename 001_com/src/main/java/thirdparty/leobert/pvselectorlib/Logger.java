package thirdparty.leobert.pvselectorlib;

import android.util.Log;

/** The picture selector's log. */
public class Logger {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
