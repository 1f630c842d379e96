/*
 * Checks and requests the permissions that camera and recording features need, and probes the
 * camera and microphone directly. The permission checks walk one fixed list of five entries. On
 * API 23 and later, WRITE_SETTINGS is tested through Settings.System.canWrite rather than the
 * runtime permission system. requestAllPermission asks only for the entries that fail that check.
 * isCameraPermission and checkRecorderPermission do not look at granted permissions at all; they
 * try to open the device and report whether that worked.
 */
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsUtil {
    public static final String TAG = "CheckPermissionsUtil";

    /**
     * The list walked by both check methods and by requestAllPermission; a false from any one
     * entry makes the whole check fail.
     */
    private String[] needPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS
    };
    private String[] needPermissions_CAMERA = {
            Manifest.permission.CAMERA
    };

    Context mContext;

    public CheckPermissionsUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 检查所需的全部权限是否已授予
     */
    public boolean checkPermissionCAMERA() {
        // Stops at the first entry that fails, so the remaining entries are not tested.
        for (String permission : needPermissions) {
            boolean checkResult = checkPermission(permission);
            //如果有没通过的 直接返回false
            if (!checkResult) {
                return false;
            }
        }
        return true;
    }



    /**
     * 检查权限
     */
    private boolean checkPermission(String... permissions) {
        // With several arguments, the result is true only if each one passes. An empty argument
        // list returns true.
        for (String permission : permissions) {
            // On API 23 and later, WRITE_SETTINGS is not granted through the normal runtime grant,
            // so it is tested with Settings.System.canWrite instead.
            if (Build.VERSION.SDK_INT >= 23 && Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                if (!Settings.System.canWrite(mContext)) {
                    return false;
                }
                // Skips checkSelfPermission for WRITE_SETTINGS, which would otherwise be checked a
                // second time through the normal runtime route.
                continue;
            }
            if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the same result as checkPermissionCAMERA: true only when every entry in
     * needPermissions passes.
     */
    public boolean checkPermissionXuShao() {
        for (String permission : needPermissions) {
            boolean checkResult = checkPermission(permission);
            //如果有没通过的 直接返回false
            if (!checkResult) {
                return false;
            }
        }
        return true;
    }


    /**
     * 申请 （请求）权限
     */
    private void requestPermission(Activity activity, int requestCode,
                                   String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * 申请 全部权限
     */
    public void requestAllPermission(Activity activity) {
        // Below API 23 nothing is requested, because permissions there are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> missing = new ArrayList<>();
            for (String permission : needPermissions) {
                boolean checkResult = checkPermission(permission);
                if (!checkResult) {
                    // All missing permissions are requested together in one call with request
                    // code 0, so the callback fires once for the set.
                    missing.add(permission);
                }
            }
            // Skips the system request when every permission already passes.
            if (!missing.isEmpty()) {
                requestPermission(activity, 0, missing.toArray(new String[0]));
            }
        }
    }


    /**
     * 判断是否能打开照相机，即是看是否能得到Camera对象
     */
    public boolean isCameraPermission() {
        boolean canUse = true;
        try {
            // Camera.open throws when the camera cannot be obtained. The camera is released
            // straight away so the probe does not keep hold of it.
            Camera mCamera = Camera.open();
            mCamera.release();
        } catch (Exception e) {
            canUse = false;
        }
        return canUse;
    }


    /**
     * 判断是否能进行录音
     */
    public boolean checkRecorderPermission(Context context) {
        // The audio source, channel configuration and format are passed as raw ints; the buffer
        // size is then derived from them by getMinBufferSize.
        boolean canOK = false;
        int audioSource = 1;
        int sampleRateInHz = 44100;
        int channelConfig = 12;
        int audioFormat = 2;

        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        System.out.println("bufferSizeInBytes = " + bufferSize);

        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        // A failed start is only logged here; the recording state checked next decides the result.
        try {
            audioRecord.startRecording();//开始录音
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // If recording did not actually start, the recorder is released and the microphone is
        // treated as unusable.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            canOK = false;
            audioRecord.release();
        } else {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                canOK = true;
            } else {
                // Reads up to 1024 bytes as a test. Zero, a negative count or
                // ERROR_INVALID_OPERATION counts as no access, while any positive count counts as
                // access.
                byte[] buffers = new byte[1024];
                int readSize = audioRecord.read(buffers, 0, buffers.length);
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize <= 0) {
                    System.out.println("checkRecorderPermission:--readSize illegal :" + readSize);//readSize:-3
                    // Both outcomes stop and release the recorder, so the microphone is freed for
                    // the real recording.
                    audioRecord.stop();
                    audioRecord.release();
                    canOK = false;
                } else {
                    //读取成功，收尾工作
                    audioRecord.stop();
                    audioRecord.release();
                    canOK = true;
                }
            }
        }

        return canOK;
    }



}
