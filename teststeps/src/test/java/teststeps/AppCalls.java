package teststeps;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * Ends a Robolectric test only when the app has no call left in flight: an answer that came after
 * the test would be handled on the next test's main looper, over the screens of this one. A call
 * is in flight while a thread other than the main one runs an HTTP client's call (the answer is
 * posted to the main looper before that ends) or the app's own code.
 */
public class AppCalls extends ExternalResource {

    /** Frames of a call in flight: class or method name prefixes. */
    private static final String[] CALL = {
            "okhttp3.RealCall",                                      // OkHttp, also under the OSS SDK
            "org.xutils.common.task.TaskProxy",                      // xUtils' requests and pictures
            "com.android.volley.NetworkDispatcher.processRequest",
            "com.bumptech.glide.load.engine.EngineRunnable",         // Glide's pictures
            "com.alibaba.sdk.android.oss.network.OSSRequestTask",
            "com.valvarel.", "com.example."};                        // the app's own worker threads

    @Override
    protected void after() {
        settle();
    }

    /**
     * Runs what the main looper has due until no call has been in flight for five looks 20 ms
     * apart, 10 s at most.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            quiet = inFlight() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean inFlight() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName() + "." + frame.getMethodName();
                for (String call : CALL) {
                    if (name.startsWith(call)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
