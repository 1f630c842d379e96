/*
 * Full-screen capture screen that hands its outcome back to the caller through
 * `setResult(RESULT_OK)` with a "type" and a "url" extra. A photo returns type "1" with the path
 * from `FileUtil.saveBitmap`, and a recording returns type "2" with the recorded path. A failure
 * in the camera calls returns type "110" with an empty url. Recording is capped at ten seconds and
 * saved under the external storage root. Quitting finishes without setting a result, so the caller
 * sees `RESULT_CANCELED`.
 */
package com.valvarel.teltetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.cjt2325.cameralibrary.CheckPermissionsUtil;
import com.cjt2325.cameralibrary.FileUtil;
import com.cjt2325.cameralibrary.JCameraView;
import com.valvarel.teltetra.R;

public class JMSDK_Activity_Video_Shoot extends Activity {

    private JCameraView cameraView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_video_shoot);
        // 全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CheckPermissionsUtil cpu = new CheckPermissionsUtil(this);
        // Permissions are requested before the camera view is configured below.
        cpu.requestAllPermission(this);
        cameraView = (JCameraView) findViewById(R.id.cameraview);
        cameraView.setAutoFoucs(true);

        // 录像时长上限 10 秒
        cameraView.setVodeoShowTime(10 * 1000);

        // Recorded videos go to the root of external storage, and that path is what
        // `recordSuccess` receives.
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath());

        // 拍照/录像结果以 type 和 url 返回给调用方
        cameraView.setCameraViewListener(new JCameraView.CameraViewListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The photo is written to a file first, and its path rather than the bitmap is
                // what the caller receives.
                String imageUrl = FileUtil.saveBitmap(bitmap);
                Intent intent = new Intent();
                intent.putExtra("type", "1");
                intent.putExtra("url", imageUrl);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void quit() {
                finish();
            }

            @Override
            public void recordSuccess(String url) {
                Intent intent = new Intent();
                intent.putExtra("type", "2");
                intent.putExtra("url", url);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // On Android 6.0 and later `btnReturn` is called at startup; if it throws, the screen
        // closes at once with result type "110".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                cameraView.btnReturn();
            }catch (Exception e){
                Intent intent = new Intent();
                intent.putExtra("type", "110");
                intent.putExtra("url", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the camera view, and a failure in either is reported
        // as type "110" and closes the screen.
        try {
            if (cameraView!=null) {
                cameraView.onPause();
            }
        }catch (Exception e){
            Intent intent = new Intent();
            intent.putExtra("type", "110");
            intent.putExtra("url", "");
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (cameraView!=null) {
                cameraView.onResume();
            }
        }catch (Exception e){
            Intent intent = new Intent();
            intent.putExtra("type", "110");
            intent.putExtra("url", "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
