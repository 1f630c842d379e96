package thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib;

/**
 * Times of the picture/video part.
 */
public class JMProUtils {

    /** Seconds as "mm:ss" (hours counted in the minutes): 75 gives "01:15". */
    public static String secToTimeRetain(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
