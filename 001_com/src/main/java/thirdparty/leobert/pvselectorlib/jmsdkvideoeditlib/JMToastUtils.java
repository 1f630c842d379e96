package thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the JMSDK screens. */
public class JMToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
