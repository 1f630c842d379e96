package com.cylalix.ks;

import android.app.Activity;
import android.content.Intent;

import com.cylalix.ks.card.CardReader;
import com.cylalix.ks.ui.EntryActivity;

import cn.com.cylalix.lib_http.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Executor;

import stubs.ks.KsServer;

import standin.nfc.StandInCard;

import teststeps.Steps;

/**
 * Starts the app as its launcher would, under Robolectric: EntryActivity (or -Dks.activity, the
 * way another app starts it, with -Dks.extras="name=value,..."), then the steps given in
 * -Dks.steps, taken by the shared step engine (teststeps.Steps: "tap:view_id",
 * "type:view_id=text", "item:list_id=position", "back"), and this app's "card", which taps the
 * card of -Dks.card on the phone; the screen is printed and saved as target/ks-N.png after each.
 * The server stand-in runs on a free loopback port; typed "{authcode}" is the last code it
 * issued. Calls to it run on the tapping thread, so each step shows their answer. Runs no
 * assertions (README: "Start the apps").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KsStart {

    @Test
    public void start() throws Exception {
        CardReader.switchOn();
        final StandInCard card = StandInCard.parse(System.getProperty("ks.card", ""));
        final KsServer server = new KsServer(0);
        Api.setBaseUrl(server.url());
        Api.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Intent first = new Intent();
        for (String extra : System.getProperty("ks.extras", "").split(",")) {
            if (extra.contains("=")) {
                first.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Steps steps = new Steps("target/ks") {
            @Override
            protected boolean step(String name, String arg) throws Exception {
                if (!name.equals("card")) {
                    return false;
                }
                System.out.println("card on the reader: " + CardReader.tap(activity(), card));
                CardReader.idleUntil(() -> false, 3000);
                return true;
            }

            @Override
            protected String typed(String text) {
                return text.replace("{authcode}", String.valueOf(server.state.lastIssuedCode));
            }
        };
        steps.start(Class.forName(System.getProperty("ks.activity", EntryActivity.class.getName()))
                .asSubclass(Activity.class), first);
        steps.run(System.getProperty("ks.steps", ""));
        server.stop();
    }
}
