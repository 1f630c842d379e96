package thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the picture/video part.
 */
public class JMToastUtils {

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
