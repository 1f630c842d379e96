package com.valvarel.teltetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import standin.citizencard.CitizenCardServer;
import standin.citizencard.SocialUserPaths;

/** The stand-in server on loopback with the social part's user 1 (林晓) bound, as after a login. */
public class SocialServer implements AutoCloseable {

    public final CitizenCardServer server;

    public SocialServer() throws Exception {
        server = CitizenCardServer.start(0);
        JMSDKAPIConfigure.setServer(server.baseUrl());
        BindUserInfo user = new BindUserInfo();
        user.setAppMemberId("M20001");
        user.setMo("13800000001");
        user.setUserId(1);
        JMSDKUserManager.saveBindUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** The social data the server holds now. */
    public JsonObject state() {
        return SocialUserPaths.state(server);
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The class name of the activity the screen started last, or null. */
    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Override
    public void close() {
        server.stop();
    }
}
