package com.valvarel.citizencard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.teltetra.http.JMSDKAPI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import standin.citizencard.CitizenCardServer;

import teststeps.AppCalls;

/** The stand-in server on loopback for one test, the app pointed at it; its data is the test's to read. */
class Server implements AutoCloseable {

    final JsonObject data;
    final CitizenCardServer server;

    Server() throws Exception {
        data = CitizenCardServer.loadData();
        server = CitizenCardServer.start(0, data);
        JMSDKAPIConfigure.setServer(server.baseUrl());
        JMSDKAPI.baseUrl = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    /** The card-charging app installed on the phone. */
    static void installChargingApp() {
        PackageInfo ks = new PackageInfo();
        ks.packageName = "com.cylalix.ks";
        ks.applicationInfo = new ApplicationInfo();
        ks.applicationInfo.packageName = "com.cylalix.ks";
        ks.applicationInfo.nonLocalizedLabel = "云充值管理平台";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ks);
    }

    /** Logs the citizen in on the server and in the app, as the login screen does. */
    void logIn(String mobile) throws Exception {
        data.getAsJsonObject("sessions").addProperty("SESSION=t1", mobile);
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "citizencookie", "SESSION=t1");
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "mobile", mobile);
        com.valvarel.citizencard.bean.CitizenLoginInfoBean user = new com.google.gson.Gson().fromJson(
                "{\"retState\":\"SUCCESS\",\"retCode\":\"0000\",\"apiResult\":" + data.getAsJsonArray("users").get(0) + "}",
                com.valvarel.citizencard.bean.CitizenLoginInfoBean.class);
        com.valvarel.citizencard.util.CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    JsonObject accounts() {
        return standin.citizencard.AccountPaths.accounts(data);
    }

    /** Answers the picture-code dialog shown with the code the server drew for the app's session. */
    void answerPictureCode() throws Exception {
        HomeScreen.waitFor(() -> accounts().getAsJsonObject("captchas").has(
                SharedPrefUtils.getString(RuntimeEnvironment.getApplication(), "citizencookie", "")));
        String session = SharedPrefUtils.getString(RuntimeEnvironment.getApplication(), "citizencookie", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_verification_code_input))
                .setText(accounts().getAsJsonObject("captchas").get(session).getAsString());
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The SMS code the server sent to the mobile, once sent. */
    String smsCode(String mobile) throws Exception {
        HomeScreen.waitFor(() -> accounts().getAsJsonObject("smsCodes").has(mobile));
        return accounts().getAsJsonObject("smsCodes").get(mobile).getAsString();
    }

    @Override
    public void close() {
        AppCalls.settle();
        server.stop();
    }
}
