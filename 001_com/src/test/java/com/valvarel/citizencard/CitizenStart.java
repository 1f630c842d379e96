package com.valvarel.citizencard;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valvarel.primarylibrary.httpok.OkHttpFinal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import okhttp3.Dispatcher;
import standin.citizencard.CitizenCardServer;
import teststeps.Steps;

/**
 * Starts the citizen card app (README "Citizen card app (001_com)"): the stand-in server on
 * loopback, then CitizenMainActivity (or the screen -Dcitizen.activity names), then the steps of -Dcitizen.steps taken by the shared step
 * engine (teststeps.Steps: "tap:view_id", "tap:view_id#n", "type:view_id=text",
 * "item:list_id=position", "back", "press:", "touch:", "action:", "open:"); prints the texts on
 * screen and saves target/citizen-N.png after each, and at the end the social module's profile the
 * app keeps (cover and avatar URLs). -Dcitizen.apps="package/.Launcher=label,..." are other apps installed on the phone.
 * Each step waits until the app's calls are answered. Checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
public class CitizenStart {

    @Test
    public void start() throws Exception {
        com.google.gson.JsonObject data = CitizenCardServer.loadData();
        CitizenCardServer server = CitizenCardServer.start(0, data);
        JMSDKAPIConfigure.setServer(server.baseUrl());
        System.out.println("stand-in server: " + server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // the phone's user allows what the manifest asks, and the phone's storage is mounted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String entry : System.getProperty("citizen.apps", "").split(",")) {
            if (entry.contains("=")) {
                ComponentName launcher = ComponentName.unflattenFromString(entry.substring(0, entry.indexOf('=')));
                PackageInfo info = new PackageInfo();
                info.packageName = launcher.getPackageName();
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = launcher.getPackageName();
                info.applicationInfo.nonLocalizedLabel = entry.substring(entry.indexOf('=') + 1);
                pm.installPackage(info);
                IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                pm.addActivityIfNotPresent(launcher);
                pm.addIntentFilterForActivity(launcher, main);
            }
        }
        for (String entry : System.getProperty("citizen.files", "").split(",")) {   // "DCIM/Camera/a.jpg=host file": put on the phone's storage
            if (entry.contains("=")) {
                java.io.File to = new java.io.File(android.os.Environment.getExternalStorageDirectory(), entry.substring(0, entry.indexOf('=')));
                to.getParentFile().mkdirs();
                java.nio.file.Files.copy(java.nio.file.Paths.get(entry.substring(entry.indexOf('=') + 1)), to.toPath());
            }
        }
        Steps steps = new Steps("target/citizen") {
            /** Runs the main looper with the real clock until no call has been open for 1.5 s (10 s at most): the photo edit screens poll for their layout once a second. */
            @Override
            protected void settle() throws Exception {
                Dispatcher calls = OkHttpFinal.getInstance().getOkHttpClient().dispatcher();
                long end = System.currentTimeMillis() + 10_000;
                int quiet = 0;
                while (quiet < 30 && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                    quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
                }
            }

            /**
             * "{captcha}": the social module's picture code last issued; "{sms}": its SMS code last sent;
             * "{card.captcha}", "{card.sms}": the citizen account's; "{pay.sms}": the pay password's SMS code.
             */
            @Override
            protected String typed(String text) {
                com.google.gson.JsonObject social = standin.citizencard.SocialUserPaths.state(server);
                com.google.gson.JsonObject accounts = standin.citizencard.AccountPaths.accounts(data);
                return text.replace("{captcha}", last(social.getAsJsonObject("captchas"))).replace("{sms}", last(social.getAsJsonObject("smsCodes")))
                        .replace("{card.captcha}", last(accounts.getAsJsonObject("captchas"))).replace("{card.sms}", last(accounts.getAsJsonObject("smsCodes")))
                        .replace("{pay.sms}", last(social.getAsJsonObject("payCodes")));
            }

            private String last(com.google.gson.JsonObject codes) {
                String code = "";
                for (String key : codes.keySet()) {
                    code = codes.get(key).getAsString();
                }
                return code;
            }
        };
        Intent first = new Intent();
        for (String extra : System.getProperty("citizen.extras", "").split(",")) {
            if (extra.contains("=")) {
                first.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        steps.start(Class.forName(System.getProperty("citizen.activity", CitizenMainActivity.class.getName()))
                .asSubclass(android.app.Activity.class), first);
        steps.run(System.getProperty("citizen.steps", ""));
        com.valvarel.teltetra.bean.JMSDKUserInfo member = com.valvarel.teltetra.utils.JMSDKUserManager.getUserInfo(app);
        if (member.getUserId() != 0) { // the social module's profile as the app last kept it
            System.out.println("-- social profile: " + member.getNick() + ", cover " + member.getBgImg() + ", avatar " + member.getHeadImg());
        }
        server.stop();
    }
}
