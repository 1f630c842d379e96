package com.valvarel.teltetra.utils;

import android.hardware.Camera;

/**
 * Permission checks of the JMSDK part.
 */
public class JMSDKPermissionUtils {

    /** True when the camera can be opened (the permission granted and the camera free). */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
