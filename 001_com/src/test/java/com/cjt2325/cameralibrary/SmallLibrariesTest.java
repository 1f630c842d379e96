package com.cjt2325.cameralibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.igexin.push.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera permission check and the push request's answer check. */
@RunWith(RobolectricTestRunner.class)
public class SmallLibrariesTest {

    @Test
    public void cameraCheckNeedsEveryPermissionOfTheList() {
        Application app = RuntimeEnvironment.getApplication();
        CheckPermissionsUtil check = new CheckPermissionsUtil(app);
        // Writing settings left to its permission, as on a phone where the user was never asked.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(check.checkPermissionCAMERA());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        assertTrue(check.checkPermissionCAMERA());
    }

    @Test
    public void pushRequestSucceedsOnlyOnOkAtBytesSixAndSeven() {
        BaseRequest request = new BaseRequest("r") {
        };
        request.checkResponse("00000ok".getBytes());
        assertTrue(request.succeeded);
        request.checkResponse("0000ok".getBytes());
        assertFalse(request.succeeded);
    }
}
