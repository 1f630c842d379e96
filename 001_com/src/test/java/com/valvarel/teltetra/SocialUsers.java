package com.valvarel.teltetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.jmdbutils.JMSDKDBContactZSCGUtils;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import standin.citizencard.CitizenCardServer;
import standin.citizencard.SocialUserPaths;

/** The stand-in server ({@link SocialServer}) with its user paths' data fresh and user 1 (林晓) bound. */
public class SocialUsers implements AutoCloseable {

    public final CitizenCardServer server;

    public SocialUsers() throws Exception {
        server = SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        SocialUserPaths.reset(server);
        // the friend-request cache lives in a file that outlasts the run: start it empty, as a
        // log-out leaves it (HttpRequest)
        JMSDKDBContactZSCGUtils.jmsdk_Create_Database(new File("data/data/"
                + RuntimeEnvironment.getApplication().getPackageName()), "db_jmsdk_contacts_list_db");
        JMSDKDBContactZSCGUtils.jmsdk_Delete_All_Contact();
    }

    /** The user paths' data as the server now holds it. */
    public JsonObject state() {
        return SocialUserPaths.state(server);
    }

    /** The class name of the activity the screen started last, or null. */
    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Override
    public void close() {
    }
}
