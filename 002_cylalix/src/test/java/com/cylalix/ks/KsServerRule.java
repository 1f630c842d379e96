package com.cylalix.ks;

import android.app.Dialog;
import android.widget.TextView;

import cn.com.cylalix.lib_http.Api;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Executor;

import stubs.ks.KsServer;

/**
 * Runs the server stand-in on a free loopback port for one test and points lib_http's Api at it;
 * calls run on the caller's thread, so idle() delivers their answers.
 */
public class KsServerRule extends ExternalResource {

    public KsServer server;

    @Override
    protected void before() throws Throwable {
        server = new KsServer(0);
        Api.setBaseUrl(server.url());
        Api.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The message of the notice dialog shown last. */
    public static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).getText().toString();
    }
}
